/*
 * Holds text colour, cursor colour, text size (default 60) and typeface. The copy constructor
 * duplicates each field. applyToPaint sets only the typeface, the size and fake bold, so colours
 * are set elsewhere.
 */
package realmax.core.common.v2.lcd.expression;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class PaintInfo {
    public int textColor = Color.BLACK;
    public int cursorColor = Color.GRAY;
    public int textSize = 60;
    public Typeface typeface;

    public PaintInfo(PaintInfo paintInfo) {
        this.textColor = paintInfo.textColor;
        this.cursorColor = paintInfo.cursorColor;
        this.textSize = paintInfo.textSize;
        this.typeface = paintInfo.typeface;
    }

    public PaintInfo() {
    }

    public void applyToPaint(Paint paint) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
    }

}
