/*
 * Shared drawing and measuring for numbers shown as a value times a power of ten. When the power
 * is "0" or "-0", only the value is drawn. Otherwise the value, the multiply symbol and "10" are
 * drawn at full size, and then the power is drawn as a raised exponent at two thirds of that size.
 * The measure method follows the same layout, so measured and drawn widths match.
 */
package realmax.core.common.v2.lcd.answer;

import android.graphics.Canvas;
import android.graphics.Paint;

import realmax.math.common.TenthPoweredNumber;
import realmax.math.service.Symbol;

abstract class AbstractAnswerPainter implements AnswerViewPainter {


    /**
     * Returns the drawn width so the caller can place the next part. With a text size of 30, the
     * exponent is drawn at size 20 with its baseline 10 px higher. The paint's size is restored
     * afterwards, so the caller's paint is left unchanged.
     */
    protected float drawTenthPoweredNumber(TenthPoweredNumber tenthPoweredNumber, Canvas canvas, Paint paint, float x, float y) {
        float width;
        if(tenthPoweredNumber.tenthPower.equals("-0") || tenthPoweredNumber.tenthPower.equals("0")) {
            canvas.drawText(tenthPoweredNumber.value, x, y, paint);
            width = paint.measureText(tenthPoweredNumber.value);
        }else {
            canvas.drawText(tenthPoweredNumber.value + Symbol.MULTIPLY.getUiText() + "10" , x, y, paint);
            width = paint.measureText(tenthPoweredNumber.value + Symbol.MULTIPLY.getUiText() + "10" );
            float origTextSize = paint.getTextSize();
            y = y - paint.getTextSize() / 3;
            paint.setTextSize(2*paint.getTextSize()/3);
            canvas.drawText(tenthPoweredNumber.tenthPower, x + width, y, paint);
            float topTextWidth = paint.measureText(tenthPoweredNumber.tenthPower);
            width = width + topTextWidth;
            paint.setTextSize(origTextSize);
        }
        return width;
    }

    protected float measureForTenthPoweredNumber(TenthPoweredNumber tenthPoweredNumber, Paint paint) {
        float width;
        if(tenthPoweredNumber.tenthPower.equals("-0") || tenthPoweredNumber.tenthPower.equals("0")) {
            width = paint.measureText(tenthPoweredNumber.value);
        }else {
            width = paint.measureText(tenthPoweredNumber.value) + paint.measureText(Symbol.MULTIPLY.getUiText() + "10");
            // The exponent is measured at the two thirds size it is drawn at.
            float origTextSize = paint.getTextSize();
            paint.setTextSize(2*origTextSize/3);
            float topTextWidth = paint.measureText(tenthPoweredNumber.tenthPower);
            paint.setTextSize(origTextSize);
            width = width + topTextWidth;
        }
        return width;
    }

}
