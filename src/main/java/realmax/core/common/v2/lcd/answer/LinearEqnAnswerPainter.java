/*
 * Paints the answer of a linear equation as "name= " followed by the solved value, which is
 * formatted through the shared scientificNumberFormatter. The selected Fix/Sci setting is not used
 * for that value. Any value that is not a LinearValue goes to NormalAnswerPainter. Drawing,
 * measuring and text build the same label and number, so their widths and contents stay in step.
 */
package realmax.core.common.v2.lcd.answer;

import android.graphics.Canvas;
import android.graphics.Paint;

import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;
import realmax.math.common.TenthPoweredNumber;
import realmax.math.scientific.eqn.LinearValue;

public class LinearEqnAnswerPainter extends NormalAnswerPainter {

    @Override
    public void drawAnswer(Object value, ANSWER_TYPE type, Canvas canvas, PaintInfo paintInfo, Paint paint, int offsetX, int offsetY) {
        if (!(value instanceof LinearValue)) {
            super.drawAnswer(value, type, canvas, paintInfo, paint, offsetX, offsetY);
            return;
        }
        LinearValue linearValue = (LinearValue) value;
        // String.valueOf turns the numeric value into the text form the formatter parses.
        TenthPoweredNumber tenthPoweredNumber = scientificNumberFormatter.format(String.valueOf(linearValue.value));

        String printingVar = linearValue.variable.getName() + "= ";
        float widthVar = paint.measureText(printingVar);

        canvas.drawText(printingVar, offsetX, offsetY, paint);
        // The number starts where the label ends, on the same baseline.
        drawTenthPoweredNumber(tenthPoweredNumber, canvas, paint, offsetX + widthVar, offsetY);
    }

    @Override
    public Size measure(Object value, Paint paint, ANSWER_TYPE type) {
        if (!(value instanceof LinearValue)) {
            return super.measure(value, paint, type);
        }

        LinearValue linearValue = (LinearValue) value;
        TenthPoweredNumber tenthPoweredNumber = scientificNumberFormatter.format(String.valueOf(linearValue.value));

        String printingVar = linearValue.variable.getName() + "= ";
        float widthVar = paint.measureText(printingVar);
        float widthText = measureForTenthPoweredNumber(tenthPoweredNumber, paint);
        // Width is label plus number, with zero top height and the text size as bottom depth, like
        // the other painters here.
        return new Size(widthVar + widthText, 0f, paint.getTextSize());
    }

    @Override
    public String getTextAnswer(Object value) {
        if (!(value instanceof LinearValue)) {
            return super.getTextAnswer(value);
        }
        LinearValue linearValue = (LinearValue) value;
        TenthPoweredNumber tenthPoweredNumber = scientificNumberFormatter.format(String.valueOf(linearValue.value));
        // Gives the same label as drawing, followed by the number's text form, where an exponent
        // of zero is left out.
        return  linearValue.variable.getName() + "= " + getTextAnswerForTenthPowerNumber(tenthPoweredNumber);
    }
}
