/*
 * Decoded construct whose getLength tells the caller how many source characters it spans.
 */
package realmax.graphics.api.expression;

public interface SpecialText {
	
	int getLength();
	
}
