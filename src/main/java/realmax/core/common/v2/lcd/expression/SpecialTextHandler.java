/*
 * Contract for a multi-character span: decode it from the text at its start, then measure, draw
 * and hit-test it with the cursor relative to its start.
 */
package realmax.core.common.v2.lcd.expression;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface SpecialTextHandler {

    SpecialText decode( String input);

    Size measure(SpecialText specialText, Paint paint);

    Size draw(Canvas canvas, Paint paint, PaintInfo paintInfo, SpecialText specialText, int cursor, int startX, int startY);

    int getCursor(float x, float y, SpecialText specialText, Paint paint, PaintInfo paintInfo, int startX, int startY);

}
