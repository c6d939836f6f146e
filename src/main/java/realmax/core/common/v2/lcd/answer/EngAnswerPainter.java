/*
 * Renders calculator answers in engineering notation, as a mantissa times ten raised to an
 * exponent, both on an Android canvas and as plain text. Drawing, measuring and text output all
 * first turn the answer into a TenthPoweredNumber through convertToTenthPowerNumber. That method
 * takes its exponent from the power kept in AnswerFormatContext, so the three outputs agree while
 * that stored power stays the same. When engineering formatting throws, the answer falls back to
 * the normal painter's conversion.
 */
package realmax.core.common.v2.lcd.answer;

import android.graphics.Canvas;
import android.graphics.Paint;

import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;
import realmax.math.common.TenthPoweredNumber;
import realmax.math.scientific.EngNumberFormatter;
import realmax.math.service.Symbol;

public class EngAnswerPainter extends NormalAnswerPainter {

    private EngNumberFormatter engNumberFormatter = new EngNumberFormatter();

    @Override
    public void drawAnswer(Object value, ANSWER_TYPE type, Canvas canvas, PaintInfo paintInfo, Paint paint, int offsetX, int offsetY) {
        drawTenthPoweredNumber(convertToTenthPowerNumber(value), canvas, paint, offsetX, offsetY);
    }

    @Override
    public TenthPoweredNumber convertToTenthPowerNumber(Object value){
        try {
            // The first conversion, made while no power is stored, fixes the power from this
            // value's default power. Later calls reuse that stored power for any value until it is
            // set back to null.
            if (AnswerFormatContext.getLastEngPower() == null) {
                AnswerFormatContext.setLastEngPower(engNumberFormatter.defaultPower(value.toString()));
            }
            return engNumberFormatter.format(value.toString(), AnswerFormatContext.getLastEngPower());
        } catch (RuntimeException e){
        }
        // Reached after any RuntimeException from choosing or applying the power. The normal
        // conversion then follows the Fix/Sci setting and also accepts non-numeric answers.
        return super.convertToTenthPowerNumber(value);
    }

    @Override
    public Size measure(Object value, Paint paint, ANSWER_TYPE type) {
        float width = measureForTenthPoweredNumber(convertToTenthPowerNumber(value), paint);
        float height = paint.getTextSize();
        return new Size(width, 0, height);
    }

    @Override
    public String getTextAnswer(Object value) {
        return getTextAnswerForTenthPowerNumber(convertToTenthPowerNumber(value));
    }

    @Override
    public String getTextAnswerForTenthPowerNumber(TenthPoweredNumber tenthPoweredNumber){
        // Exponents "0" and "-0" are left out of the text. For example, value "12.5" with power
        // "3" gives "12.5x10^3", while power "0" gives just "12.5".
        return (!tenthPoweredNumber.tenthPower.equals("0") && !tenthPoweredNumber.tenthPower.equals("-0")) ?
                (tenthPoweredNumber.value + "x10^" + tenthPoweredNumber.tenthPower) : tenthPoweredNumber.value;
    }

    @Override
    protected float drawTenthPoweredNumber(TenthPoweredNumber tenthPoweredNumber, Canvas canvas, Paint paint, float offsetX, float offsetY){
        // The mantissa, the multiply sign and "10" are drawn on the baseline at full size, even
        // when the exponent is zero.
        canvas.drawText(tenthPoweredNumber.value + Symbol.MULTIPLY.getUiText() + "10", offsetX, offsetY, paint);
        float textSize = paint.getTextSize();
        float valueTextWidth = paint.measureText(tenthPoweredNumber.value + Symbol.MULTIPLY.getUiText() + "10");
        // the exponent is drawn raised and at two thirds of the text size
        offsetY = offsetY - paint.getTextSize() / 3;
        paint.setTextSize(2 * textSize / 3);
        canvas.drawText(tenthPoweredNumber.tenthPower, offsetX + valueTextWidth, offsetY, paint);
        float tenthTextWidth = paint.measureText(tenthPoweredNumber.tenthPower);
        // Restoring the size hands the caller's paint back unchanged, so later text is not drawn
        // small.
        paint.setTextSize(textSize);

        // With text size 30, the exponent is drawn at size 20 on a baseline 10 px higher. The
        // returned width lets callers place the next piece right after the exponent.
        return valueTextWidth + tenthTextWidth;
    }

    @Override
    protected float measureForTenthPoweredNumber(TenthPoweredNumber tenthPoweredNumber, Paint paint) {
        float textSize = paint.getTextSize();
        // Mantissa and separator are measured as two strings here, while drawing measures them as
        // one.
        float valueTextWidth = paint.measureText(tenthPoweredNumber.value) +
                paint.measureText(Symbol.MULTIPLY.getUiText() + "10");
        // The exponent is measured at the two thirds size it is drawn at.
        paint.setTextSize(2 * textSize / 3);
        float tenthTextWidth = paint.measureText(tenthPoweredNumber.tenthPower);
        paint.setTextSize(textSize);
        return valueTextWidth + tenthTextWidth;
    }
}
