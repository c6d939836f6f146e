/*
 * Shows answers in the base mode set in BaseSettingService. The answer's text is parsed as a
 * double, truncated to a long and formatted by NumberFormater. The result is wrapped with power
 * "0", so it is drawn as plain text with no exponent. Any exception in parsing, the service lookup
 * or formatting falls back to the inherited normal conversion.
 */
package realmax.core.common.v2.lcd.answer;

import android.graphics.Canvas;
import android.graphics.Paint;

import realmax.ServiceFactory;
import realmax.core.base.BaseSettingService;
import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;
import realmax.math.base.NumberFormater;
import realmax.math.common.TenthPoweredNumber;

public class BaseAnswerPainter extends NormalAnswerPainter {

    @Override
    public Size measure(Object answer, final Paint paint, ANSWER_TYPE answerType) {
        float width = measureForTenthPoweredNumber(convertBaseToTenthPowerNumber(answer), paint);
        return new Size(width, 0, paint.getTextSize());
    }

    @Override
    public void drawAnswer(Object answer, ANSWER_TYPE answerType, Canvas canvas, PaintInfo paintInfo, Paint paint, int leftMargin, int bottomMargin) {
        drawTenthPoweredNumber(convertBaseToTenthPowerNumber(answer), canvas, paint, leftMargin, bottomMargin);
    }

    private TenthPoweredNumber convertBaseToTenthPowerNumber(Object answer){
        try {
            BaseSettingService baseSettingService = ServiceFactory.getService(BaseSettingService.class);
            // The cast to long truncates toward zero, so "-3.9" is formatted as -3 and "10.7" as
            // 10.
            String baseUiNumber = NumberFormater.format((long)Double.parseDouble(answer.toString()), baseSettingService.getBaseMode());
            return new TenthPoweredNumber(baseUiNumber, "0");
        } catch (Exception e) {
            return convertToTenthPowerNumber(answer);
        }
    }

    /**
     * Builds the text form through the same conversion and falls back to the inherited text on any
     * exception.
     */
    @Override
    public String getTextAnswer(Object answer) {
        try {
            BaseSettingService baseSettingService = ServiceFactory.getService(BaseSettingService.class);
            String baseUiNumber = NumberFormater.format((long)Double.parseDouble(answer.toString()), baseSettingService.getBaseMode());
            return getTextAnswerForTenthPowerNumber(new TenthPoweredNumber(baseUiNumber, "0"));
        } catch (Exception e) {
            return super.getTextAnswer(answer);
        }
    }
}
