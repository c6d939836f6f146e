/*
 * Turns a fraction's text form (a start symbol, the numerator, a comma at the fraction's own
 * depth, the denominator and an end symbol) into a FractionSpecialText. It then measures the
 * fraction, draws its parts stacked around a horizontal line and maps touches back to cursor
 * positions. measure, draw and getCursor each remeasure the parts and centre them with the same
 * formula, so a layout change in one must be matched in the others.
 */
package realmax.graphics.api.expression.fraction;

import realmax.core.common.v2.lcd.expression.fraction.FractionSpecialText;
import realmax.graphics.api.PaintInfo;
import realmax.graphics.api.RealCanvas;
import realmax.graphics.api.RealPaint;
import realmax.graphics.api.expression.DrawingResult;
import realmax.graphics.api.expression.ExpressionHandlerUtil;
import realmax.graphics.api.expression.Size;
import realmax.graphics.api.expression.SpecialText;
import realmax.graphics.api.expression.SpecialTextHandler;
import realmax.math.service.Symbol;

public class FractionSpecialTextHandler implements SpecialTextHandler {

    public static final String DEFAULT_CHAR = "2"; // used if fraction is empty to determine minimal size

    /**
     * Counts every start symbol in level and every end symbol in closeBracketCount, so their
     * difference is the current depth, and stops when that depth returns to zero. Only the first
     * comma met at depth one becomes the separator, so commas inside nested brackets are skipped.
     * With S, C and E for the three symbols, "SaCbEx" gives numerator "a", denominator "b" and
     * length 5, leaving x unread.
     */
    @Override
    public SpecialText decode(String text) {
        int levelEndedPos = 0;
        int level = 0;
        int length = 0;
        int openBracketPos = 0;
        int firstLevelCommaPos = 0;
        int closeBracketCount = 0;
        for (int i = 0; i < text.length(); i++) {
            String next = text.substring(i, i + 1);
            if(next.equals(Symbol.COMP_FUNCTION_START.getUiText())){
                level++;
                if(level==1){
                    openBracketPos = i;
                }
            } else if(next.equals(Symbol.COMP_FUNCTION_END.getUiText())){
                closeBracketCount++;
            } else if(next.equals(Symbol.COMP_FUNCTION_COMMA.getUiText()) && firstLevelCommaPos == 0 && level-1 == closeBracketCount){
                firstLevelCommaPos = i;
            }
            // stop once the outermost bracket is closed
            if(level!=0 && level == closeBracketCount){
                length++;
                levelEndedPos = i;
                break;
            }
            length++;

        }
        String numerator = text.substring(openBracketPos + 1, firstLevelCommaPos);
        String denominator = text.substring(firstLevelCommaPos + 1, levelEndedPos);

        return new FractionSpecialText(numerator, denominator, length);
    }

    /**
     * At text size 60 this is 15, so measure adds 30 to the width and draw insets the fraction
     * line by 15 at each end.
     */
    private float getHorizontalPadding(RealPaint paint) {
        // a quarter of the text size on each side of the fraction line
        return paint.getTextSize() * 0.25f;
    }

    @Override
    public Size measure(SpecialText specialText, RealPaint paint) {
        FractionSpecialText fractionSpecialText = (FractionSpecialText) specialText;
        Size numeratorSize = ExpressionHandlerUtil.measureText(fractionSpecialText.getNumerator(), paint);
        Size denominatorSize = ExpressionHandlerUtil.measureText(fractionSpecialText.getDenominator(), paint);
        // The wider part sets the width, floored at the width of DEFAULT_CHAR so an empty part
        // keeps room for its box; parts 40 and 90 wide at text size 60 give 90 + 30 = 120.
        float fractionWidth = Math.max(numeratorSize.width, denominatorSize.width);
        float minimalCharacterSize = paint.measureText(FractionSpecialTextHandler.DEFAULT_CHAR);
        if(fractionWidth< minimalCharacterSize){
            fractionWidth = minimalCharacterSize;
        }
        fractionWidth += (getHorizontalPadding(paint)*2); // padding
        // The numerator's full height lies above the baseline and the denominator's full height
        // lies below it.
        float topHeight = numeratorSize.topHeight + numeratorSize.bottomDepth;
        float bottomDepth = denominatorSize.topHeight + denominatorSize.bottomDepth;
        return new Size(fractionWidth, topHeight, bottomDepth);
    }

    @Override
    public Size draw(RealCanvas canvas, RealPaint paint, PaintInfo paintInfo, SpecialText specialText, int relativeCursor, int left, int top) {
        Size size = measure(specialText, paint);
        int fractionLineBarLeftPos = (int) getHorizontalPadding(paint);
        FractionSpecialText fractionSpecialText = (FractionSpecialText) specialText;
        Size numeratorSize = ExpressionHandlerUtil.measureText(fractionSpecialText.getNumerator(), paint);
        Size denominatorSize = ExpressionHandlerUtil.measureText(fractionSpecialText.getDenominator(), paint);
        float minimalCharacterSize = paint.measureText(FractionSpecialTextHandler.DEFAULT_CHAR);
        DrawingResult numeratorDrawingInfo;
        DrawingResult denominatorDrawingInfo;
        // drawEmptyBox centres its box on the x passed here, the numerator's centred left edge,
        // and the box starts a quarter text size below top.
        if(fractionSpecialText.getNumerator().isEmpty()){
            drawEmptyBox(canvas, paint, paintInfo, minimalCharacterSize, left + (int) ((size.getWidth() - numeratorSize.getWidth()) / 2), top+(int)paint.getTextSize()/4);
        }
        // drawEmptyBox leaves the paint in STROKE style, so FILL is set back before the text is
        // drawn; the same is repeated before the denominator.
        paint.setStyle(RealPaint.Style.FILL);
        // The numerator is drawn with relativeCursor shifted by 2 and the denominator by 3 plus
        // the numerator length. These are the same offsets getCursor adds to a position within a
        // part.
        numeratorDrawingInfo = ExpressionHandlerUtil.draw(canvas, paint, paintInfo, fractionSpecialText.getNumerator(), relativeCursor-2,
                left + (int) ((size.getWidth() - numeratorSize.getWidth()) / 2), top);
        if(fractionSpecialText.getDenominator().isEmpty()){
            drawEmptyBox(canvas, paint, paintInfo, minimalCharacterSize, left + (int) ((size.getWidth() - denominatorSize.getWidth()) / 2), top+(int)size.getTopHeight()+(int)paint.getTextSize()/4);
        }
        paint.setStyle(RealPaint.Style.FILL);
        denominatorDrawingInfo = ExpressionHandlerUtil.draw(canvas, paint, paintInfo, fractionSpecialText.getDenominator(), relativeCursor - 3 - fractionSpecialText.getNumerator().length(),
                left + (int) ((size.getWidth() - denominatorSize.getWidth()) / 2), top + (int) size.getTopHeight());
        // The line sits an eighth of the text size below the numerator area, so at text size 60
        // the 7.5 offset is cast down to 7.
        int fractionLinePos = top + (int) size.getTopHeight() + (int) (paint.getTextSize() / 8f);
        paint.setStrokeWidth(ExpressionHandlerUtil.scale(4));
        paint.setStrokeCap(RealPaint.Cap.ROUND);
        paint.setColor(paintInfo.getTextColor());
        canvas.drawLine(left + fractionLineBarLeftPos, fractionLinePos,
                (left + size.getWidth()) - fractionLineBarLeftPos, fractionLinePos, paint);
        // When the numerator's result has cursorDrawnX of -1, the denominator's result is returned
        // instead, and it may itself be -1.
        if(numeratorDrawingInfo.cursorDrawnX !=-1){
            size.drawingResult =  numeratorDrawingInfo;
        } else {
            size.drawingResult = denominatorDrawingInfo;
        }
        return size;

    }

    /**
     * Within the fraction's height, a touch in the left padding strip gives 0 and one in the right
     * strip gives the decoded length. Otherwise the numerator is hit-tested before the
     * denominator, at the same centred left edges draw uses, and -1 means no hit.
     */
    @Override
    public int getCursor(float touchedX, float touchedY, SpecialText specialText, RealPaint paint, PaintInfo paintInfo
            , int left, int top) {
        int cursor = -1;
        FractionSpecialText fractionSpecialText = (FractionSpecialText) specialText;
        Size fractionSize = measure(specialText, paint);
        Size numeratorSize = ExpressionHandlerUtil.measureText(fractionSpecialText.getNumerator(), paint);
        Size denominatorSize = ExpressionHandlerUtil.measureText(fractionSpecialText.getDenominator(), paint);
        float width = fractionSize.getWidth();
        float horizontalPadding = getHorizontalPadding(paint);
        if(touchedY > top && touchedY < top + fractionSize.getHeight()) {
            if (touchedX >= left && touchedX <= left + horizontalPadding) {
                return 0;
            } else if (touchedX > (left + width) - horizontalPadding && touchedX < left + width) {
                return fractionSpecialText.getLength();
            }
        }

        if(touchedX >= left && touchedX <= left + width) {
            cursor = getCursorForFractioPart(touchedX, touchedY, paint, paintInfo, top, fractionSpecialText.getNumerator(),
                    left + (int) ((fractionSize.getWidth() - numeratorSize.getWidth()) / 2));
            if (cursor >= 0) {
                // Part positions get the offsets draw subtracts; with numerator "12", position 1
                // in the denominator becomes 3 + 2 + 1 = 6.
                return 2 + cursor;
            }
            cursor = getCursorForFractioPart(touchedX, touchedY, paint, paintInfo, top + (int) fractionSize.getTopHeight(), fractionSpecialText.getDenominator(),
                    left + (int) ((fractionSize.getWidth() - denominatorSize.getWidth()) / 2));
            if (cursor >= 0) {
                return 3 + fractionSpecialText.getNumerator().length() + cursor;
            }
        }

        return -1;
    }

    /**
     * An empty part's target is a box one DEFAULT_CHAR wide, centred on left and one text size
     * tall, which gives 0 on a hit or -1 on a miss.
     */
    private int getCursorForFractioPart(float touchedX, float touchedY,  RealPaint paint, PaintInfo paintInfo, int top,
                                        String fractionPart, int left){
        if(fractionPart.isEmpty()){
            if(touchedY > top && touchedY< top+paint.getTextSize() &&
                    touchedX > left - paint.measureText(FractionSpecialTextHandler.DEFAULT_CHAR)/2 &&
                    touchedX < left + paint.measureText(FractionSpecialTextHandler.DEFAULT_CHAR)/2){
                return 0;
            } else {
                return -1;
            }
        } else {
            return ExpressionHandlerUtil.getCursor(fractionPart, paint, paintInfo, touchedX, touchedY, left, top);

        }

    }

    /**
     * Outlines a box one minimalCharacterSize wide, centred on numeratorLeft, and textSize minus
     * textSize/4 tall, which is 45 at size 60. Only the stroke width is saved and restored, so the
     * style and colour stay changed for the caller.
     */
    private void drawEmptyBox(RealCanvas canvas, RealPaint paint, PaintInfo paintInfo, float minimalCharacterSize, int numeratorLeft, int top) {
        float boxLeft = numeratorLeft - minimalCharacterSize/2;
        paint.setStyle(RealPaint.Style.STROKE);
        paint.setColor(paintInfo.getTextColor());
        float strokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(ExpressionHandlerUtil.scale(2));
        canvas.drawRect(boxLeft, top, boxLeft + minimalCharacterSize, top+paint.getTextSize()-(int)paint.getTextSize()/4, paint);
        paint.setStrokeWidth(strokeWidth);
    }


}
