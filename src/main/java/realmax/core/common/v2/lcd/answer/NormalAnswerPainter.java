/*
 * Default answer painter: converts any answer into a TenthPoweredNumber and draws, measures or
 * prints it. Numeric answers are formatted according to the Fix or Sci answer setting, or the
 * scientific formatter otherwise. Other answers are kept as plain text with exponent "0".
 * Subclasses reuse the protected formatter and the conversion for their own parts and call back
 * here for values they do not handle.
 */
package realmax.core.common.v2.lcd.answer;

import android.graphics.Canvas;
import android.graphics.Paint;

import realmax.calc.settings.SettingService;
import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;
import realmax.core.sci.answer.FORMAT;
import realmax.math.common.TenthPoweredNumber;
import realmax.math.scientific.FixNumberFormatter;
import realmax.math.scientific.Matrix;
import realmax.math.scientific.SciNumberFormatter;
import realmax.math.scientific.ScientificNumberFormatter;

public class NormalAnswerPainter extends AbstractAnswerPainter {

    /**
     * Shared with the complex and equation subclasses, which format their numbers through it
     * directly.
     */
    protected ScientificNumberFormatter scientificNumberFormatter = new ScientificNumberFormatter();

    @Override
    public void drawAnswer(Object value, ANSWER_TYPE type, Canvas canvas, PaintInfo paintInfo, Paint paint, int offsetX, int offsetY) {
        drawTenthPoweredNumber(convertToTenthPowerNumber(value), canvas, paint, offsetX, offsetY);
    }

    public TenthPoweredNumber convertToTenthPowerNumber(Object value){
        TenthPoweredNumber poweredNumber;
        try {
            // Parsing is only a check. Text that is not a number throws here and goes to the catch
            // before any formatter sees it.
            Double.parseDouble(value.toString());
            // The setting is read on each conversion, so a change takes effect on the next draw,
            // measure or text call.
            if (SettingService.getNumberAnswerFormat() == FORMAT.Fix) {
                poweredNumber = FixNumberFormatter.format(value.toString());
            } else if (SettingService.getNumberAnswerFormat() == FORMAT.Sci) {
                poweredNumber = SciNumberFormatter.format(value.toString());
            } else {
                poweredNumber = scientificNumberFormatter.format(value.toString());
            }
        } catch (NumberFormatException e) {
            // non-numeric answers are shown as text, matrices as empty text
            if (!(value instanceof Matrix)) {
                // An exponent of "0" makes the text form show the value alone.
                poweredNumber = new TenthPoweredNumber(value.toString(), "0");
            } else {
                // A Matrix is given empty text, so it draws and measures as nothing here.
                poweredNumber = new TenthPoweredNumber("", "0");
            }
        }
        return poweredNumber;
    }

    @Override
    public Size measure(Object value, Paint paint, ANSWER_TYPE type) {
        float width = measureForTenthPoweredNumber(convertToTenthPowerNumber(value), paint);
        return new Size(width, 0, paint.getTextSize());
    }

    @Override
    public String getTextAnswer(Object value) {
        return getTextAnswerForTenthPowerNumber(convertToTenthPowerNumber(value));
    }

    public String getTextAnswerForTenthPowerNumber(TenthPoweredNumber tenthPoweredNumber){
        // Exponents "0" and "-0" are dropped. Value "3.2" with power "-5" gives "3.2x10^-5".
        return (!tenthPoweredNumber.tenthPower.equals("0") && !tenthPoweredNumber.tenthPower.equals("-0")) ?
                (tenthPoweredNumber.value + "x10^" + tenthPoweredNumber.tenthPower) : tenthPoweredNumber.value;
    }
}
