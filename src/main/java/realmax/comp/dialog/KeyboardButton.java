/*
 * Custom-drawn key face used by KeyBoard. It draws a rectangle inset slightly from the view's
 * edges, with optional centred text. While the key is touched the colours invert (white on black
 * instead of white on gray), and the touch is then passed on so that normal click handling still
 * runs.
 */
package realmax.comp.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import realmax.ServiceFactory;
import realmax.common.ThemeProvider;

public class KeyboardButton extends View implements View.OnTouchListener {
    private int bgColor;
    private int fgColor;
    private ThemeProvider themeProvider;
    private String text;
    public KeyboardButton(Context context) {
        super(context);
        bgColor = Color.GRAY;
        fgColor = Color.WHITE;
        themeProvider = ServiceFactory.getThemeProvider();
        setOnTouchListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(bgColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        int keyboardButtonHeight = getHeight();
        int keyboardButtonWidth = getWidth();
        // The inset is 4% of the height, and it is used for all four sides, including left and
        // right. For a 200x100 key, top = 4, and the rectangle runs from (4,4) to (196,96), so the
        // inner height is 92.
        int top = (keyboardButtonHeight * 4)/100;
        int left = top;
        int height = keyboardButtonHeight - (top*2);
        int width = keyboardButtonWidth - (top*2);
        canvas.drawRect(left, top, left+width, top + height, paint);

        if (text != null) {
            paint.setColor(fgColor);
            // Continuing the 200x100 example: textSize = 40*100/80 = 50 and textY = 50 + (92 -
            // 50)/2 = 71. The text x position comes from the measured text width, so the text is
            // centred horizontally across the full view width.
            int textSize = getScalledValue(40);
            paint.setTypeface(themeProvider.getConstDialogTypeFace());
            paint.setTextSize(textSize);
            float charLength = paint.measureText(text);
            float textX = (keyboardButtonWidth - charLength) / 2.0F;
            int textY = textSize + (height - textSize) / 2;
            canvas.drawText(text, textX, textY, paint);
        }
    }

    private int getScalledValue(int actual) {
        // Scales a value by height/80. 40 therefore means half the height.
        return (actual * getHeight()) / 80;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // This does not invalidate the view. The new text shows on the next redraw.
        this.text = text;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A down event inverts the colours, and an up or cancel event restores them. Other
        // actions, such as a move, leave the colours as they are but still trigger a redraw.
        if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
            this.bgColor = Color.GRAY;
            this.fgColor = Color.WHITE;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.bgColor = Color.WHITE;
            this.fgColor = Color.BLACK;
        }

        invalidate();
        // Returning false does not consume the event. The view's own touch handling then still
        // runs and fires the click listener that KeyBoard attached.
        return false;
    }
}
