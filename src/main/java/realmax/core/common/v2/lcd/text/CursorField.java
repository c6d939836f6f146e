/*
 * Declares one callback, updateCursor, for text fields that keep a cursor.
 */
package realmax.core.common.v2.lcd.text;

public interface CursorField {
	
	void updateCursor();
}
