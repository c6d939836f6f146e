/*
 * Holds public, mutable drawing settings whose defaults are black text, a gray cursor and size 60.
 * applyToPaint copies the typeface and text size onto a RealMaxPaint, while the colours are read
 * back through the getters.
 */
package realmax.graphics.impl;

import android.graphics.Typeface;

import realmax.graphics.api.PaintInfo;
import realmax.graphics.api.RealColor;
import realmax.graphics.api.RealPaint;

public class RealMaxPaintInfo implements PaintInfo {

    public Typeface typeface;
    public RealColor textColor = RealMaxColor.black();
    public RealColor cursorColor = RealMaxColor.gray();
    public int textSize = 60;

    @Override
    public void applyToPaint(RealPaint mPaint) {
        // The cast means only a RealMaxPaint can be configured; any other RealPaint throws
        // ClassCastException.
        RealMaxPaint paint = (RealMaxPaint) mPaint;
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);

    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    @Override
    public RealColor getTextColor() {
        return textColor;
    }

}
