/*
 * Marker type for colors passed to RealPaint and returned by PaintInfo and CursorUpdater.
 */
package realmax.graphics.api;

public interface RealColor {

}
