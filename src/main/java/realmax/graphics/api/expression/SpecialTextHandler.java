/*
 * Handles one construct that begins with a trigger character: decode parses from that character
 * on, and measure, draw and getCursor work on the decoded result.
 */
package realmax.graphics.api.expression;

import realmax.graphics.api.PaintInfo;
import realmax.graphics.api.RealCanvas;
import realmax.graphics.api.RealPaint;

public interface SpecialTextHandler {
	
	SpecialText decode(String expression);
	Size measure(SpecialText specialText, RealPaint paint);

	int getCursor(float tx, float ty, SpecialText specialText,
			RealPaint paint, PaintInfo previewPaint, int startX, int startY);

	/**
	 * The cursor is relative to the construct's start; the returned Size must carry a
	 * drawingResult.
	 */
	Size draw(RealCanvas canvas, RealPaint paint, PaintInfo previewPaint,
			SpecialText specialText, int relativeCursor, int x, int y);
	
}
