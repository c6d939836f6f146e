/*
 * A single no-argument callback for expression changes.
 */
package realmax.math.common;

public interface ExpressionChangeListener {
	public void onExpressionChanged();
}
