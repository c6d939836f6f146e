/*
 * Carries the x at which a draw placed the cursor, or -1 when none was drawn.
 */
package realmax.graphics.api.expression;

public class DrawingResult {
	
	public int cursorDrawnX;
	
	public DrawingResult(int cursorDrawnX) {
		this.cursorDrawnX = cursorDrawnX;
	}
	
}
