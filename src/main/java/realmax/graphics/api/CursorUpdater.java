/*
 * Supplies the color ExpressionHandlerUtil uses each time it draws the cursor.
 */
package realmax.graphics.api;

public interface CursorUpdater {
	RealColor getCursorColor();
}
