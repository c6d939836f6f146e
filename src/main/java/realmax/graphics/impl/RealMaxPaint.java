/*
 * Adapts an Android Paint to RealPaint by forwarding measurement, text size, stroke and colour
 * calls. The library's style and cap enums are translated through two static maps that are filled
 * once when the class loads. The setters beyond the interface, such as typeface, text size,
 * anti-aliasing, shadow and fake bold, serve callers holding the concrete type, such as
 * RealMaxPaintInfo.applyToPaint. getPaint exposes the wrapped object for RealMaxCanvas to draw
 * with.
 */
package realmax.graphics.impl;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import realmax.graphics.api.RealColor;
import realmax.graphics.api.RealPaint;

public class RealMaxPaint implements RealPaint {

    private Paint paint;

    public RealMaxPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public float measureText(String text) {
        return paint.measureText(text);
    }

    @Override
    public float getTextSize() {
        return paint.getTextSize();
    }

    private static Map<Style, Paint.Style> styleMap = new HashMap<>();
    private static Map<Cap, Paint.Cap> capMap;

    static {
        styleMap.put(RealPaint.Style.STROKE, Paint.Style.STROKE);
        styleMap.put(RealPaint.Style.FILL, Paint.Style.FILL);
        styleMap.put(RealPaint.Style.FILL_AND_STROKE, Paint.Style.FILL_AND_STROKE);

        capMap = new HashMap<>();
        capMap.put(Cap.BUTT, Paint.Cap.BUTT);
        capMap.put(Cap.ROUND, Paint.Cap.ROUND);
        capMap.put(Cap.SQUARE, Paint.Cap.SQUARE);

    }

    @Override
    public void setStyle(Style style){
        paint.setStyle(styleMap.get(style));
    }

    @Override
    public void setColor(RealColor color){
        // The cast accepts only RealMaxColor, so any other RealColor throws ClassCastException.
        paint.setColor(((RealMaxColor)color).getColor());
    }

    @Override
    public void setStrokeWidth(float width){
        paint.setStrokeWidth(width);
    }

    @Override
    public float getStrokeWidth(){
        return paint.getStrokeWidth();
    }

    @Override
    public void setStrokeCap(Cap cap){
        paint.setStrokeCap(capMap.get(cap));
    }

    public void setTypeface(Typeface typeface){
        paint.setTypeface(typeface);
    }

    /**
     * The setter takes an int while the interface getter returns a float, so fractional sizes can
     * only be read, not set, through this wrapper.
     */
    public void setTextSize(int textSize){
        paint.setTextSize(textSize);
    }

    public void setAntiAlias(boolean enabled){
        paint.setAntiAlias(enabled);
    }

    /**
     * The values go straight to Android: a blurred shadow of the given radius and colour, offset
     * by wdx and wdy.
     */
    public void setShadowLayer(int radius, int wdx, int wdy, int color)    {
        paint.setShadowLayer(radius, wdx, wdy, color);
    }

    public void setFakeBoldText(boolean enabled){
        paint.setFakeBoldText(enabled);
    }

    public Paint getPaint() {
        return paint;
    }
}
