/*
 * Paints complex answers in rectangular form, as real part, sign, imaginary part, then " i". Each
 * number is formatted with the shared scientific formatter. A value whose imaginary part is zero
 * is shown as its real part alone in drawing, measuring and text. Drawing places each piece at the
 * width returned by the piece before it. Values that are not Complex go to NormalAnswerPainter.
 */
package realmax.core.common.v2.lcd.answer;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.apache.commons.math3.complex.Complex;

import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;
import realmax.math.common.TenthPoweredNumber;

public class RectangularComplexAnswerPainter extends NormalAnswerPainter {

    @Override
    public void drawAnswer(Object value, ANSWER_TYPE type, Canvas canvas, PaintInfo paintInfo, Paint paint, int offsetX, int offsetY) {
        if (!(value instanceof Complex)) {
            super.drawAnswer(value, type, canvas, paintInfo, paint, offsetX, offsetY);
            return;
        }

        Complex complex = (Complex) value;

        // Also true for an imaginary part of -0.0, since it compares equal to 0.
        if (complex.getImaginary() == 0) {
            TenthPoweredNumber real = scientificNumberFormatter.format(complex.getReal() + "");
            measureForTenthPoweredNumber(real, paint);
            drawTenthPoweredNumber(real, canvas, paint, offsetX, offsetY);
        } else {
            drawNormAnswer(canvas, paint, offsetX, offsetY, complex);
        }
    }

    private void drawNormAnswer(Canvas canvas, Paint paint, float offsetX, float offsetY, Complex complex) {
        // A negative imaginary part keeps its own minus in the formatted number. So 3-4i draws as
        // "3", " ", "-4", " i", while 3+4i uses " + ".
        String sign = complex.getImaginary() < 0 ? " " : " + ";
        TenthPoweredNumber r = scientificNumberFormatter.format(complex.getReal() + "");
        TenthPoweredNumber i = scientificNumberFormatter.format(complex.getImaginary() + "");
        drawComplexNumberOneLine(r, sign, i, canvas, offsetX, offsetY, paint);
    }

    private void drawComplexNumberOneLine(TenthPoweredNumber real, String sign, TenthPoweredNumber imaginary, Canvas canvas, float offsetX, float offsetY, Paint paint) {
        float realWidth = drawTenthPoweredNumber(real, canvas, paint, offsetX, offsetY);
        float signWidth = paint.measureText(sign);
        canvas.drawText(sign, offsetX + realWidth, offsetY, paint);
        float imaginaryWidth = drawTenthPoweredNumber(imaginary, canvas, paint, offsetX + realWidth + signWidth, offsetY);
        // " i" is drawn after the imaginary number's width, on the same baseline.
        canvas.drawText(" i", offsetX + realWidth + signWidth + imaginaryWidth, offsetY, paint);
    }

    @Override
    public Size measure(Object value, Paint paint, ANSWER_TYPE type) {
        if (!(value instanceof Complex)) {
            return super.measure(value, paint, type);
        }

        Complex complex = (Complex) value;
        String sign = complex.getImaginary() < 0 ? " " : " + ";
        TenthPoweredNumber r = scientificNumberFormatter.format(complex.getReal() + "");
        TenthPoweredNumber i = scientificNumberFormatter.format(complex.getImaginary() + "");

        float widthSign = paint.measureText(sign);
        float realWidth = measureForTenthPoweredNumber(r, paint);
        float imaginaryWidth = measureForTenthPoweredNumber(i, paint);
        float widthI = paint.measureText(" i");
        float width = widthSign + realWidth + imaginaryWidth + widthI;
        // For a zero imaginary part, the width is reduced to the real part alone, to match what
        // drawAnswer draws.
        if (complex.getImaginary() == 0) {
            widthSign = 0;
            imaginaryWidth = 0;
            widthI = 0;
            width = realWidth + imaginaryWidth + widthI;

        }

        return new Size(width, 0, paint.getTextSize());
    }

    @Override
    public String getTextAnswer(Object value) {
        if (!(value instanceof Complex)) {
            return super.getTextAnswer(value);
        }

        Complex complex = (Complex) value;
        if (complex.getImaginary() == 0) {
            // A purely real value prints like a plain number, with no sign or " i".
            return getTextAnswerForTenthPowerNumber(scientificNumberFormatter.format(complex.getReal() + ""));
        } else {
            TenthPoweredNumber r = scientificNumberFormatter.format(complex.getReal() + "");
            TenthPoweredNumber i = scientificNumberFormatter.format(complex.getImaginary() + "");
            // As drawn, a negative imaginary part shows its own minus in place of the plus.
            String sign = complex.getImaginary() < 0 ? " " : " + ";
            // For 3+4i this gives "3 + 4 i", and for 3-4i it gives "3 -4 i".
            return getTextAnswerForTenthPowerNumber(r) + sign + getTextAnswerForTenthPowerNumber(i) + " i";
        }
    }
}
