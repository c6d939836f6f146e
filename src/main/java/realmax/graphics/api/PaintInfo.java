/*
 * Gives a text size and color, and applies its settings to a RealPaint.
 */
package realmax.graphics.api;

public interface PaintInfo {
	float getTextSize();
	RealColor getTextColor();
	void applyToPaint(RealPaint paint);
}
