/*
 * Registry contract that stores ButtonData under a string key and returns it by key.
 */
package realmax.common;

public interface ButtonActionProvider {

	void registerAction(String id, ButtonData buttonData);
	
	ButtonData getAction(String tag);
	
}
