/*
 * Shows a numeric answer as a fraction by building a fraction expression from the parts
 * FractionViewUtil gives for the value. That expression is drawn and measured through
 * ExpressionHandlerUtil at 80% of the given text size. The scaling is applied to copies of the
 * paint settings, so the caller's Paint and PaintInfo are not changed. Any NumberFormatException,
 * such as from an answer whose text is not a number, hands the work to NormalAnswerPainter.
 * Subclasses change which fraction is used by overriding getFractionNumber.
 */
package realmax.core.common.v2.lcd.answer;

import android.graphics.Canvas;
import android.graphics.Paint;

import realmax.core.common.v2.lcd.SizeUtil;
import realmax.core.common.v2.lcd.expression.ExpressionHandlerUtil;
import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;
import realmax.math.service.Symbol;
import realmax.math.view.FractionNumber;
import realmax.math.view.FractionViewUtil;

public class FractionAnswerPainter extends NormalAnswerPainter {

    @Override
    public void drawAnswer(Object value, ANSWER_TYPE answerType, Canvas canvas, PaintInfo paintInfo, Paint paint, int offsetX, int offsetY) {
        try {
            FractionNumber fractionNumber = getFractionNumber(value);
            // The same expression string is built in measure, so both must change together or
            // drawn and measured widths will drift apart.
            String fractionExpression = fractionNumber.fullValue +
                    Symbol.COMP_FUNCTION_FRACTION.getUiText() +
                    Symbol.COMP_FUNCTION_START +
                    fractionNumber.numerator + Symbol.COMP_FUNCTION_COMMA +
                    fractionNumber.denominator +
                    Symbol.COMP_FUNCTION_END;

            Paint p = new Paint(paint);
            // At text size 40, the fraction is laid out at size 32.
            p.setTextSize(p.getTextSize() * 0.8f);
            PaintInfo pi = new PaintInfo(paintInfo);
            pi.textSize = (int) (pi.textSize * 0.8f);
            p.setStrokeWidth(SizeUtil.scale(4));

            // offsetY is a text baseline, while draw takes the top of the fraction, which fills
            // the view measured for it; so only offsetX is passed on.
            ExpressionHandlerUtil.draw(canvas, p, pi, fractionExpression, -1, offsetX, 0);

        } catch (NumberFormatException e) {
            // Falls back with the original paint and offsets, so the plain answer keeps full size
            // and its own baseline.
            super.drawAnswer(value, answerType, canvas, paintInfo, paint, offsetX, offsetY);
        }
    }

    @Override
    public Size measure(Object value, Paint paint, ANSWER_TYPE answerType) {
        try {
            Paint p = new Paint(paint);
            // Only the Paint is scaled here, because measureText takes no PaintInfo.
            p.setTextSize(p.getTextSize() * 0.8f);
            FractionNumber fractionNumber = getFractionNumber(value);
            String fractionExpression = fractionNumber.fullValue +
                    Symbol.COMP_FUNCTION_FRACTION.getUiText() +
                    Symbol.COMP_FUNCTION_START +
                    fractionNumber.numerator + Symbol.COMP_FUNCTION_COMMA +
                    fractionNumber.denominator +
                    Symbol.COMP_FUNCTION_END;
            return ExpressionHandlerUtil.measureText(fractionExpression, p);
        } catch (NumberFormatException e) {
            return super.measure(value, paint, answerType);
        }
    }

    protected FractionNumber getFractionNumber(Object value) {
        // Double.valueOf throws NumberFormatException for text that is not a number, which is what
        // sends callers to their fallback.
        return FractionViewUtil.getFractionNumber(Double.valueOf(value.toString()));
    }

    @Override
    public String getTextAnswer(Object value) {
        try {
            FractionNumber fractionNumber = getFractionNumber(value);
            // The text form gives only numerator and denominator, without the full part that
            // drawing includes.
            return fractionNumber.numerator + " / " + fractionNumber.denominator;
        } catch (NumberFormatException e) {
            return super.getTextAnswer(value);
        }
    }
}
