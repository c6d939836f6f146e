/*
 * Measures, draws and hit-tests a one-line expression string in which some characters start
 * constructs handled by registered SpecialTextHandlers. Each pass walks the string left to right:
 * a trigger character and the rest of the string go to its handler, and the characters the decoded
 * construct spans are skipped, while plain characters are measured with the paint. measureText
 * yields the row's middle line, which draw and getCursor use to align plain text and constructs
 * vertically. State is static and shared: the handler map, the cursor color source (which must be
 * set before a cursor is drawn) and the scale factor.
 */
package realmax.graphics.api.expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import realmax.graphics.api.CursorUpdater;
import realmax.graphics.api.PaintInfo;
import realmax.graphics.api.RealCanvas;
import realmax.graphics.api.RealPaint;
import realmax.graphics.api.expression.fraction.FractionSpecialTextHandler;
import realmax.math.service.Symbol;

public class ExpressionHandlerUtil {

	/**
	 * Keyed by a one-character string; the static block registers the fraction handler under the
	 * fraction symbol's UI text.
	 */
	private static Map<String, SpecialTextHandler> specialTextHandlers = new HashMap<>();
	private static CursorUpdater cursorUpdater;
	private static float scaleFactor = 1;
	
	static {
		specialTextHandlers.put(Symbol.COMP_FUNCTION_FRACTION.getUiText(), new FractionSpecialTextHandler());
	}
	
	/**
	 * Truncates toward zero: 4 at factor 2.5 gives 10, and at 1.3 gives 5.
	 */
	public static int scale(int value) {
		return (int) (value * scaleFactor);
	}
	
	public static void setCursorUpdater(CursorUpdater cursorUpdater) {
		ExpressionHandlerUtil.cursorUpdater = cursorUpdater;
	}
	
	public static void setScaleFactor(float scaleFactor) {
		ExpressionHandlerUtil.scaleFactor = scaleFactor;
	}
	
	/**
	 * Only constructs add entries to sizes, so plain text gets its height from the half-text-size
	 * floor in calculateTotalSize; the width gets scale(4) extra.
	 */
	public static Size measureText(String text, RealPaint paint) {
		List<Size> sizes = new ArrayList<>();
		
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			float charWidth = 0;
			String charString = text.substring(i, i + 1);
			if (specialTextHandlers.containsKey(charString)) {
				SpecialTextHandler specialTextHandler = specialTextHandlers.get(charString);
				SpecialText specialText = specialTextHandler.decode(text.substring(i, text.length()));
				// The loop adds one more, so a construct of length 5 found at index 3 resumes the
				// scan at index 8.
				i += specialText.getLength() - 1;
				Size specialTextSize = specialTextHandler.measure(specialText, paint);
				sizes.add(specialTextSize);
				charWidth = specialTextSize.getWidth();
			} else {
				charWidth = paint.measureText(charString);
			}
			
			width += charWidth;
		}
		
		return calculateTotalSize(sizes, width + ExpressionHandlerUtil.scale(4), paint.getTextSize());
	}
	
	/**
	 * Takes the tallest top and the deepest bottom over the sizes; with text size 40 and no sizes,
	 * both become 20.
	 */
	public static Size calculateTotalSize(List<Size> sizes, float width, float textSize) {
		float maxTopHeight = 0;
		float maxBottomDepth = 0;
		
		for (Size curResult : sizes) {
			if (curResult.topHeight > maxTopHeight) {
				maxTopHeight = curResult.topHeight;
			}
			if (curResult.bottomDepth > maxBottomDepth) {
				maxBottomDepth = curResult.bottomDepth;
			}
		}
		
		// Both halves of a line are at least half the text size high
		float defaultLineHeight = textSize / 2;
		if (maxTopHeight < defaultLineHeight) {
			maxTopHeight = defaultLineHeight;
		}
		
		if (maxBottomDepth < defaultLineHeight) {
			maxBottomDepth = defaultLineHeight;
		}
		
		return new Size(width, maxTopHeight, maxBottomDepth);
	}
	
	/**
	 * Returns the x where the cursor was drawn, or -1 if none was; cursor == i puts it before
	 * character i, and cursor == text.length() puts it at the end.
	 */
	public static DrawingResult draw(RealCanvas canvas, RealPaint paint, PaintInfo previewPaint, String text, int cursor, int x, int y) {
		int cursorDrawn = -1;
		Size size = measureText(text, paint);
		
		for(int i=0; i < text.length(); i++){
			if (cursor == i) {
				// The cursor's reference y is half a text size above the middle line; with text
				// size 40, top height 20 and y 0, the line runs from 10 to the baseline at 40.
				drawCursor(x, (int)size.getTopHeight() + y - ((int) paint.getTextSize()) / 2, canvas, paint, previewPaint);
				cursorDrawn = x;
			}

			float width;
			String charString = text.substring(i, i+1);
			if (specialTextHandlers.containsKey(charString)) {
				SpecialTextHandler specialTextHandler = specialTextHandlers.get(charString);
				SpecialText specialText = specialTextHandler.decode(text.substring(i, text.length()));
				
				Size specialTextSize = specialTextHandler.measure(specialText, paint);
				
				// Relative to the construct's first character, and negative when the cursor lies
				// before it.
				int relativeCursor = cursor - i;
				// The construct is shifted down so its own middle line meets the row's: y + row
				// top height - construct top height.
				Size result = specialTextHandler.draw(canvas, paint, previewPaint, specialText,
						relativeCursor, x, (int) (y + size.getTopHeight() - specialTextSize.getTopHeight()));
				
				if (result.drawingResult.cursorDrawnX != -1) {
					cursorDrawn = result.drawingResult.cursorDrawnX;
				}
				
				i += specialText.getLength() - 1;
				width = result.getWidth();
			} else {
				paint.setStyle(RealPaint.Style.FILL);
				paint.setColor(previewPaint.getTextColor());
				// The baseline sits half a text size below the middle line.
				canvas.drawText(charString, x, (int)size.getTopHeight() + y + ((int) paint.getTextSize()) / 2, paint);
				width = paint.measureText(charString);
			}
			
			x += width;
		}
		
		if (cursor == text.length()) {
			drawCursor(x, (int)size.getTopHeight() + y - ((int) paint.getTextSize()) / 2, canvas, paint, previewPaint);
			cursorDrawn = x;
		}
		
		return new DrawingResult(cursorDrawn);
	}
	
	/**
	 * The line runs from a quarter of the text size to the full text size below y, drawn in the
	 * cursor color at width scale(4).
	 */
	private static void drawCursor(float x, int y, RealCanvas canvas, RealPaint paint, PaintInfo previewPaint){
		paint.setColor(cursorUpdater.getCursorColor());
		paint.setStrokeWidth(ExpressionHandlerUtil.scale(4));
		float textSize = paint.getTextSize();
		canvas.drawLine(x, y + textSize - 3 * textSize / 4, x, y + textSize, paint);
		
	}

	/**
	 * Maps a touch at (tx, ty) to a cursor index for text drawn from (x, y), or returns -1 when
	 * nothing is hit.
	 */
	public static int getCursor(String text, RealPaint paint, PaintInfo previewPaint, float tx, float ty, int x, int y) {
		Size size = measureText(text, paint);
		if (tx >= x && tx <= x) {
			return 0;
		} else if (tx >= size.getWidth() && tx <= size.getWidth()) {
			return text.length();
		}
			
		for(int i=0; i < text.length(); i++){
			String charString = text.substring(i, i+1);
			if (specialTextHandlers.containsKey(charString)) {
				SpecialTextHandler specialTextHandler = specialTextHandlers.get(charString);
				SpecialText specialText = specialTextHandler.decode(text.substring(i, text.length()));

				Size specialTextSize = specialTextHandler.measure(specialText, paint);
				
				// A non-negative handler result is an index inside the construct, so the
				// construct's start index i is added.
				int cursor = specialTextHandler.getCursor(tx, ty, specialText, paint, previewPaint, x, (int) (y + size.getTopHeight() - specialTextSize.getTopHeight()));
				if (cursor >= 0) {
					return i + cursor;
				}
				x += specialTextSize.getWidth();
				
				i += specialText.getLength() - 1;
			} else {
				int baseY = (int) size.getTopHeight() + y + ((int) paint.getTextSize()) / 2;
				float charWidth = paint.measureText(charString);

				// A touch below the baseline or above the line's top misses the character.
				if(ty >= baseY || ty <= baseY - paint.getTextSize() || tx <= x || tx >= x + charWidth){
					x += charWidth;
					continue;
				}
				// The left half of a character puts the cursor before it and the right half after
				// it: with width 20 at x 100, tx 105 gives i and tx 115 gives i + 1.
				if(tx < x + charWidth / 2){
					return i;
				}else if(tx < x + charWidth){
					return i + 1;
				}
				x += charWidth;
			}
		}
		
		return -1;
	}
	
	/**
	 * A quarter of the text size; the PaintInfo overload truncates, so text size 30 gives 7.5 here
	 * and 7 there.
	 */
	public static float getHorizontalTextPadding(RealPaint paint) {
		return paint.getTextSize() * 0.25f;
	}
	
	public static int getHorizontalTextPadding(PaintInfo paint) {
		return (int) (paint.getTextSize() * 0.25f);
	}
	
}
