/*
 * Paints a polynomial root as a "name = " label followed by its value. The value is handed to
 * RectangularComplexAnswerPainter, so a complex root shows in a + b i form. Anything else passes
 * through to the inherited painters unchanged. Measuring adds the label width to the size measured
 * for the bare value.
 */
package realmax.core.common.v2.lcd.answer;

import android.graphics.Canvas;
import android.graphics.Paint;

import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;
import realmax.math.scientific.eqn.polynomial.PolynomialValue;

public class PolynomialAnswerPainter extends RectangularComplexAnswerPainter {

    @Override
    public void drawAnswer(Object value, ANSWER_TYPE type, Canvas canvas, PaintInfo paintInfo, Paint paint, int offsetX, int offsetY) {
        if (!(value instanceof PolynomialValue)) {
            super.drawAnswer(value, type, canvas, paintInfo, paint, offsetX, offsetY);
            return;
        }

        PolynomialValue polynomialValue = (PolynomialValue) value;
        String labelStr = polynomialValue.getVarName() + " = ";
        canvas.drawText(labelStr, offsetX, offsetY, paint);
        // The label width is truncated to int because drawAnswer takes int offsets, so the value
        // may start up to a pixel left of the measured width.
        offsetX = (int) (offsetX + paint.measureText(labelStr));

        // The unwrapped value goes through the parent, which handles Complex or falls further back
        // to the normal painter.
        super.drawAnswer(polynomialValue.getValue(), type, canvas, paintInfo, paint, offsetX, offsetY);
    }

    @Override
    public Size measure(Object value, Paint paint, ANSWER_TYPE type) {
        if (!(value instanceof PolynomialValue)) {
            return super.measure(value, paint, type);
        }

        PolynomialValue polynomialValue = (PolynomialValue) value;
        String labelStr = polynomialValue.getVarName() + " = ";
        float labelStrWidth = paint.measureText(labelStr);

        Size valueSize = super.measure(polynomialValue.getValue(), paint, type);

        // The value's own top height and depth are kept, since the label is drawn on the same
        // baseline.
        return new Size(valueSize.getWidth() + labelStrWidth, valueSize.getTopHeight(), valueSize.getBottomDepth());
    }
}
