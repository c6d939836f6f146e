/*
 * Receives the cursor index picked by a touch on ExpressionView.
 */
package realmax.core.common.v2.lcd.expression;

public interface ExpressionViewListener {
    void onClicked(int cursor);
}
