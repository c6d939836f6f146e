/*
 * Adapts an Android Canvas to RealCanvas by forwarding each line, text and rectangle call
 * unchanged. Each paint is cast to RealMaxPaint to reach its Android Paint, so any other RealPaint
 * type throws ClassCastException.
 */
package realmax.graphics.impl;

import android.graphics.Canvas;

import realmax.graphics.api.RealCanvas;
import realmax.graphics.api.RealPaint;

public class RealMaxCanvas implements RealCanvas {

    private Canvas canvas;

    public RealMaxCanvas(Canvas canvas){
        this.canvas = canvas;
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, RealPaint paint) {
        canvas.drawLine(startX, startY, stopX, stopY,((RealMaxPaint)paint).getPaint());
    }

    @Override
    public void drawText(String text, float x, float y, RealPaint paint) {
        canvas.drawText(text, x, y, ((RealMaxPaint)paint).getPaint());
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, RealPaint mPaint) {
        canvas.drawRect(left, top, right, bottom, ((RealMaxPaint)mPaint).getPaint());
    }

}
