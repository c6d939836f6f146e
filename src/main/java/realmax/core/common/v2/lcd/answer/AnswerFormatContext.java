/*
 * Static answer formatting state shared by all painters: the last engineering power (null until
 * set) and the DMS toggle that DMSAnswerPainter reads.
 */
package realmax.core.common.v2.lcd.answer;

public class AnswerFormatContext {
    private static Integer lastEngPower = null;
    private static boolean dmsTrue = false;

    public static Integer getLastEngPower() {
        return lastEngPower;
    }

    public static void setLastEngPower(Integer lastEngPower) {
        AnswerFormatContext.lastEngPower = lastEngPower;
    }

    public static boolean isDmsTrue() {
        return dmsTrue;
    }

    public static void setDmsTrue(boolean dmsTrue) {
        AnswerFormatContext.dmsTrue = dmsTrue;
    }
}
