/*
 * Paint abstraction with text size and measurement, color, stroke width, and style and cap
 * settings taken from its own enums.
 */
package realmax.graphics.api;

public interface RealPaint {
	public enum Style {
		FILL, FILL_AND_STROKE, STROKE
	}
	
	public enum Cap {
		BUTT, ROUND, SQUARE
	}
	
	float getTextSize();
	float measureText(String text);
	void setColor(RealColor color);
	float getStrokeWidth();
	void setStrokeWidth(float width);
	void setStyle(Style style);
	void setStrokeCap(Cap cap);
}
