/*
 * Holds the x where a draw pass placed the cursor, or -1.
 */
package realmax.core.common.v2.lcd.expression;

public class DrawingResult {
    public int cursorDrawnX;

    public DrawingResult(int cursorDrawnX) {
        this.cursorDrawnX = cursorDrawnX;
    }
}
