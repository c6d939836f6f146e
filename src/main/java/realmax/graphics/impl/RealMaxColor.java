/*
 * Wraps an Android packed ARGB colour int as a RealColor, with factories for black, gray,
 * transparent and any int. RealMaxPaint unwraps it through getColor.
 */
package realmax.graphics.impl;

import android.graphics.Color;

import realmax.graphics.api.RealColor;

public class RealMaxColor implements RealColor{

    private int color;

    public RealMaxColor(int color) {
        this.color = color;
    }

    public static RealColor black(){
        return new RealMaxColor(Color.BLACK);
    }

    public static RealColor gray(){
        return new RealMaxColor(Color.GRAY);
    }

    public int getColor() {
        return color;
    }

    public static RealColor intColor(int color) {
        return new RealMaxColor(color);
    }

    public static RealColor transparent() {
        return new RealMaxColor(Color.TRANSPARENT);

    }
}
