/*
 * Called by ExpressionView after each onDraw when a listener is set.
 */
package realmax.core.common.v2.lcd.expression;

public interface ExpressionDrawListener {
    void onExpressionDrawn();
}
