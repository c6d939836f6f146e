/*
 * Draws one line of white, anti-aliased text on a view. The text size and offsets are fractions of
 * the view's own height, so the text scales with whatever height the parent gives it.
 */
package realmax.comp.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import realmax.ServiceFactory;
import realmax.common.ThemeProvider;

public class Header extends View {
    private String text;
    private ThemeProvider themProvider;

    public Header(Context context, String text) {
        super(context);
        this.text = text;
        themProvider = ServiceFactory.getThemeProvider();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int textSize = getScaledValue(40);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTypeface(themProvider.getDefaultTypeFace());
        paint.setTextSize(textSize);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        int headerBarHeight = getHeight();
        int textX = getScaledValue(30);
        canvas.drawText(text, textX, textSize + (headerBarHeight - textSize) / 2, paint);
    }

    int getScaledValue(int actual) {
        // Returns `actual` percent of the height, using integer division, so small heights round
        // down. A height of 0 gives 0.
        return actual * getHeight() / 100;
    }

    public void setText(String text) {
        // Calling invalidate makes the new text appear on the next draw.
        this.text = text;
        invalidate();
    }
}
