/*
 * Drawing surface for text, lines and rectangles, each drawn with a RealPaint, used by the
 * expression drawing code.
 */
package realmax.graphics.api;

public interface RealCanvas {
	void drawText(String text, float x, float y, RealPaint paint);
	void drawLine(float startX, float startY, float stopX, float stopY, RealPaint paint);
	void drawRect(float left, float top, float right, float bottom, RealPaint paint);
}
