/*
 * When AnswerFormatContext's DMS flag is set, the answer is parsed as a double and shown as a
 * DMSToggleValue for the current angle unit, with no exponent. If the flag is off or a
 * RuntimeException occurs, the normal conversion is used.
 */
package realmax.core.common.v2.lcd.answer;

import realmax.calc.settings.SettingService;
import realmax.math.common.DMSToggleValue;
import realmax.math.common.TenthPoweredNumber;

public class DMSAnswerPainter extends NormalAnswerPainter {

    @Override
    public TenthPoweredNumber convertToTenthPowerNumber(Object answer) {
        if (AnswerFormatContext.isDmsTrue()){
            try{
                double dmsNum  = Double.parseDouble(answer.toString());
                DMSToggleValue dmsToggleValue = new DMSToggleValue(dmsNum,  SettingService.getAngleUnit() );
                return new TenthPoweredNumber(dmsToggleValue.toString(), "0");
            }catch(RuntimeException e) {
                return super.convertToTenthPowerNumber(answer);
            }


        }else {
            return super.convertToTenthPowerNumber(answer);
        }
    }
}
