/*
 * Paints complex answers in polar form, as modulus, separator, then angle. The angle is converted
 * from radians to the angle unit currently selected in SettingService. Both parts are formatted
 * with the shared scientific formatter. Drawing chains the parts by using the width each draw call
 * returns as the next x offset. Measuring adds the same three widths. Values that are not Complex
 * go to NormalAnswerPainter, and an unknown angle unit makes every path throw.
 */
package realmax.core.common.v2.lcd.answer;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.apache.commons.math3.complex.Complex;

import realmax.calc.settings.SettingService;
import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;
import realmax.math.common.AngleUnit;
import realmax.math.common.TenthPoweredNumber;
import realmax.math.service.Symbol;

public class PolarComplexAnswerPainter extends NormalAnswerPainter {
    /**
     * Separator placed between modulus and angle when drawing and measuring. The text form uses
     * Symbol.COMPLEX_POLAR instead.
     */
    public final static String ANGLE_TEXT = " \u2220 ";

    @Override
    public void drawAnswer(Object value, ANSWER_TYPE type, Canvas canvas, PaintInfo paintInfo, Paint paint, int offsetX, int offsetY) {
        if (!(value instanceof Complex)) {
            super.drawAnswer(value, type, canvas, paintInfo, paint, offsetX, offsetY);
            return;
        }

        Complex complex = (Complex) value;
        TenthPoweredNumber r = scientificNumberFormatter.format(complex.abs() + "");
        // The angle is Complex.getArgument in radians, converted before formatting.
        TenthPoweredNumber i = scientificNumberFormatter.format(getAngleAccoredingToSetting(complex.getArgument()) + "");

        drawPolarComplexNumberOneLine(r, ANGLE_TEXT, i, canvas, offsetX, offsetY, paint);
    }

    private void drawPolarComplexNumberOneLine(TenthPoweredNumber real, String sign, TenthPoweredNumber imaginary, Canvas canvas, float offsetX, float offsetY, Paint paint) {
          float realWidth = drawTenthPoweredNumber(real, canvas, paint, offsetX, offsetY);
          float signWidth = paint.measureText(sign);
          // The separator is drawn at full size on the same baseline as both numbers.
          canvas.drawText(sign, offsetX + realWidth, offsetY, paint);
          drawTenthPoweredNumber(imaginary, canvas, paint, offsetX + realWidth + signWidth, offsetY);
    }

    public Double getAngleAccoredingToSetting(double angle) {
        AngleUnit unit = SettingService.getAngleUnit();
        if (unit.equals(AngleUnit.RADIAN)) {
            return angle;
        } else if (unit.equals(AngleUnit.DEGREES)) {
            // Dividing 180 by pi/angle equals angle times 180/pi. With angle pi/2, c is 2, giving
            // 90 degrees. An angle of 0 gives c as infinity, and the result is 0.
            double c = Math.PI / angle;
            return 180/c;
        } else if (unit.equals(AngleUnit.GRADIAN)) {
            double c = Math.PI / angle;
            // Same scaling with 200 in place of 180, so pi/2 gives 100 gradians.
            return 200/c;
        } else {
            // Thrown out of drawAnswer, measure and getTextAnswer alike, since each converts the
            // angle.
            throw new RuntimeException("Unknown angle unit in settings");
        }
    }

    @Override
    public Size measure(Object value, Paint paint, ANSWER_TYPE type) {
        if (!(value instanceof Complex)) {
            return super.measure(value, paint, type);
        }

        Complex complex = (Complex) value;
        TenthPoweredNumber r = scientificNumberFormatter.format(complex.abs() + "");
        TenthPoweredNumber i = scientificNumberFormatter.format(getAngleAccoredingToSetting(complex.getArgument()) + "");

        float realWidth = measureForTenthPoweredNumber(r, paint);
        float imaginaryWidth = measureForTenthPoweredNumber(i, paint);
        float widthSign = paint.measureText(ANGLE_TEXT);
        // Matches the three pieces drawn, in the same order.
        float width = realWidth + imaginaryWidth + widthSign;

        return new Size(width, 0, paint.getTextSize());
    }

    @Override
    public String getTextAnswer(Object value) {
        if (!(value instanceof Complex)) {
            return super.getTextAnswer(value);
        }

        Complex complex = (Complex) value;
        TenthPoweredNumber r = scientificNumberFormatter.format(complex.abs() + "");
        TenthPoweredNumber i = scientificNumberFormatter.format(getAngleAccoredingToSetting(complex.getArgument()) + "");
        return getTextAnswerForTenthPowerNumber(r) + " " + Symbol.COMPLEX_POLAR.getUiText() + " " + getTextAnswerForTenthPowerNumber(i);
    }
}
