/*
 * Uses the fraction with its full part taken from FractionViewUtil.getFractionNumberWithFull. Its
 * text form shows full part, numerator and denominator, each separated by " / ".
 */
package realmax.core.common.v2.lcd.answer;

import realmax.math.view.FractionNumber;
import realmax.math.view.FractionViewUtil;

public class FractionFullAnswerPainter extends FractionAnswerPainter {
    @Override
    protected FractionNumber getFractionNumber(Object value) {
        return FractionViewUtil.getFractionNumberWithFull(Double.valueOf(value.toString()));
    }

    @Override
    public String getTextAnswer(Object value) {
        try {
            FractionNumber fractionNumber = getFractionNumber(value);
            return fractionNumber.fullValue + " / " + fractionNumber.numerator + " / " + fractionNumber.denominator;
        } catch (NumberFormatException e) {
            // The fallback goes to FractionAnswerPainter, which will call this class's
            // getFractionNumber again and fail again before reaching the normal text.
            return super.getTextAnswer(value);
        }
    }

}
