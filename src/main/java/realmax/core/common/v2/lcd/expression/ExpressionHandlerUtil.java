/*
 * Lays out, paints and hit-tests an expression string one character at a time. A character that
 * keys a SpecialTextHandler starts a multi-character span that the handler decodes, sizes, draws
 * and hit-tests, while any other character is plain text. Both draw and getCursor call measureText
 * first, so every piece shares one vertical band. The handler map and the cursor switch are static
 * and shared by all callers.
 */
package realmax.core.common.v2.lcd.expression;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import realmax.core.common.v2.lcd.CursorUpdater;
import realmax.core.common.v2.lcd.SizeUtil;
import realmax.core.common.v2.lcd.expression.fraction.FractionSpecialTextHandler;
import realmax.core.common.v2.lcd.expression.sigma.SigmaSpecialTextHandler;
import realmax.math.service.Symbol;

public class ExpressionHandlerUtil {

    /**
     * Looked up with one-character substrings, so a handler is reached only when its key is a
     * single character.
     */
    private static Map<String, SpecialTextHandler> specialTextHandlers = new HashMap<>();
    private static boolean drawCursor = true;
    private static CursorUpdater cursorUpdater;

    static {
        specialTextHandlers.put(Symbol.COMP_FUNCTION_FRACTION.getUiText(), new FractionSpecialTextHandler());
        specialTextHandlers.put(Symbol.COMP_FUNCTION_SIGMA.getUiText(), new SigmaSpecialTextHandler());
        cursorUpdater = CursorUpdater.getInstance();
    }


    /**
     * Only special texts add heights to the list, so plain text gets the default band from
     * calculateTotalSize.
     */
    public static Size measureText(String target, Paint paint) {
        List<Size> sizes = new ArrayList<>();
        float width = 0;
        for (int i = 0; i < target.length(); i++) {
            String sub = target.substring(i, i + 1);
            if (specialTextHandlers.containsKey(sub)) {
                SpecialTextHandler specialTextHandler = specialTextHandlers.get(sub);
                SpecialText specialText = specialTextHandler.decode(target.substring(i, target.length()));
                // Jumps to the span's last character so the loop's i++ lands just after it: a span
                // of length 3 at index 2 resumes at 5.
                i = i + specialText.getLength() - 1;
                Size size = specialTextHandler.measure(specialText, paint);
                sizes.add(size);
                width += size.getWidth();
            } else {
                width += paint.measureText(sub);
            }
        }
        return calculateTotalSize(sizes, width + SizeUtil.scale(4), paint.getTextSize());
    }

    /**
     * Uses the tallest top and deepest bottom, each at least half the text size. At size 60 with
     * no special texts this gives 30 and 30, and a span reporting 70 and 50 gives 70 and 50.
     */
    public static Size calculateTotalSize(List<Size> sizes, float width, float textSize) {
        float top = 0;
        float bottom = 0;
        for (Size size : sizes) {
            if (size.getTopHeight() > top) {
                top = size.getTopHeight();
            }
            if (size.getBottomDepth() > bottom) {
                bottom = size.getBottomDepth();
            }
        }

        float textDepth = textSize / 2;

        if (top < textDepth) {
            top = textDepth;
        }

        if (bottom < textDepth) {
            bottom = textDepth;
        }

        return new Size(width, top, bottom);
    }

    public static DrawingResult draw(Canvas canvas, Paint paint, PaintInfo paintInfo, String input, int cursor, int startX, int startY) {

        // Measured once so every piece aligns to the tallest part; the plain-text baseline sits
        // textSize/2 below that top.
        Size size = measureText(input, paint);

        int cursorDrawnX = -1;
        for (int i = 0; i < input.length(); i++) {

            if (cursor == i) {
                // The y is half the text size above the baseline, and drawCursor adds the full
                // size. With startY 0, top 30 and size 60, the bar runs from 15 to 60 and ends on
                // the baseline.
                drawCursor(startX, startY + (int) size.getTopHeight() - (int) paint.getTextSize() / 2, canvas, paint, paintInfo);
                cursorDrawnX = startX;
            }

            String sub = input.substring(i, i + 1);
            if (specialTextHandlers.containsKey(sub)) {
                SpecialTextHandler specialTextHandler = specialTextHandlers.get(sub);
                SpecialText specialText = specialTextHandler.decode(input.substring(i, input.length()));
                Size specialTextSize = specialTextHandler.measure(specialText, paint);
                // The handler gets the cursor relative to its span and a y shifted so its own top
                // meets the expression's top.
                Size newSize = specialTextHandler.draw(canvas, paint, paintInfo, specialText, cursor - i, startX, (int) (startY + size.getTopHeight() - specialTextSize.getTopHeight()));
                // -1 means the handler drew no cursor, so an x recorded earlier is kept.
                if (newSize.getDrawingResult().cursorDrawnX != -1) {
                    cursorDrawnX = newSize.getDrawingResult().cursorDrawnX;
                }
                i = i + specialText.getLength() - 1;
                startX += newSize.getWidth();
            } else {
                paint.setStyle(Paint.Style.FILL);
                int textY = startY + (int) size.getTopHeight() + (int) paint.getTextSize() / 2;
                // Set per character because drawCursor recolours the paint.
                paint.setColor(paintInfo.textColor);
                canvas.drawText(sub, startX, textY, paint);
                startX += paint.measureText(sub);
            }

        }

        // A cursor equal to input.length() goes after the last piece. Any other cursor not inside
        // the text leaves -1 unless a handler drew it.
        if (cursor == input.length()) {
            drawCursor(startX, startY + (int) size.getTopHeight() - (int) paint.getTextSize() / 2, canvas, paint, paintInfo);
            cursorDrawnX = startX;
        }
        return new DrawingResult(cursorDrawnX);
    }

    /**
     * Uses the updater's colour rather than PaintInfo.cursorColor and draws up three quarters of
     * the text size from endY.
     */
    private static void drawCursor(float startX, int startY, Canvas canvas, Paint paint, PaintInfo paintInfo) {
        if (!drawCursor) {
            return;
        }

        paint.setColor(cursorUpdater.getCursorColor());
        paint.setStrokeWidth(SizeUtil.scale(4));
        float paddingVertical = paint.getTextSize();
        float endY = startY + paddingVertical;
        canvas.drawLine(startX, endY - paddingVertical * 3 / 4, startX, endY, paint);
    }


    /**
     * Walks the layout the same way draw does, so startX and startY must match draw's arguments.
     * Returns -1 when nothing is hit.
     */
    public static int getCursor(String expression, Paint paint, PaintInfo paintInfo, float x, float y, int startX, int startY) {

        Size size = measureText(expression, paint);

        if ((x >= startX && x <= startX)) {
            return 0;
        }

        if ((x >= size.getWidth() && x <= size.getWidth())) {
            return expression.length();
        }

        for (int i = 0; i < expression.length(); i++) {
            String sub = expression.substring(i, i + 1);
            if (specialTextHandlers.containsKey(sub)) {
                SpecialTextHandler specialTextHandler = specialTextHandlers.get(sub);
                SpecialText specialText = specialTextHandler.decode(expression.substring(i, expression.length()));
                Size specialTextSize = specialTextHandler.measure(specialText, paint);
                // A non-negative result is an index within the span, offset by i; a negative
                // result skips the span's width and length.
                int cursor = specialTextHandler.getCursor(x, y, specialText, paint, paintInfo, startX, (int) (startY + size.getTopHeight() - specialTextSize.getTopHeight()));
                if (cursor >= 0) {
                    return i + cursor;
                } else {
                    startX += specialTextSize.getWidth();
                    i = i + specialText.getLength() - 1;
                }
                continue;
            }

            int textY = startY + (int) size.getTopHeight() + (int) paint.getTextSize() / 2;
            float width = paint.measureText(sub);

            // Only touches between the line's top and the text baseline hit a plain character
            if ((y >= textY) || (y <= (textY - paint.getTextSize()))) {
                startX += width;
                continue;
            }

            // With startX 10 and width 20, x 15 puts the cursor before the character (i) and x 25
            // after it (i + 1); exact edges miss.
            if (x > startX && x < startX + width) {
                if (x < startX + width / 2) {
                    return i;
                } else if (x < startX + width) {
                    return i + 1;
                }
            }
            startX += width;
        }
        return -1;
    }


    /**
     * A quarter of the text size, 15 for size 60; the int overload truncates.
     */
    public static float getHorizontalTextPadding(Paint paint) {
        return paint.getTextSize() * 0.25f;
    }

    public static int getHorizontalTextPadding(PaintInfo paintInfo) {
        return (int) (paintInfo.textSize * 0.25f);
    }

    public static void setDrawCursor(boolean drawCursor) {
        ExpressionHandlerUtil.drawCursor = drawCursor;
    }
}
