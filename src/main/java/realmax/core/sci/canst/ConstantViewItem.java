/*
 * Draws one row of the constant list and flips its colours while it is pressed. onDraw lays out,
 * from the row height alone, a dark square holding the index, then the constant's short term in
 * the symbol colour, its value beside it and its description below. onTouch swaps the three colour
 * fields between a normal and a pressed palette and asks for a redraw, so onDraw always reads the
 * current palette.
 */
package realmax.core.sci.canst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import realmax.ServiceFactory;
import realmax.common.ThemeProvider;
import realmax.core.common.listview.ViewItem;

public class ConstantViewItem extends ViewItem implements View.OnTouchListener {
    private Paint bgPaint = new Paint();
    private Paint fgPaint = new Paint();
    private Paint boxPaint = new Paint();
    /**
     * The three colour fields are rewritten by onTouch and read on every onDraw; the initial
     * values are the unpressed palette.
     */
    private int bgColor = Color.GRAY;
    private int fgColor = Color.WHITE;
    private int symbolColor = Color.YELLOW;
    private ThemeProvider themeProvider = ServiceFactory.getThemeProvider();

    public ConstantViewItem(Context context, MathConstWrapper itemWrapper) {
        super(context, itemWrapper);
        setOnTouchListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bgPaint.setColor(bgColor);
        fgPaint.setColor(fgColor);
        fgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setColor(Color.DKGRAY);
        // All sizes scale with the row height against a base of 80, so at height 80 the line step
        // is 30 and the base text size 40.
        int scaleIntervel = getScaledSize(30);
        int baseTextSize = getScaledSize(40);
        fgPaint.setTextSize(baseTextSize);
        fgPaint.setTypeface(themeProvider.getConstDialogTypeFace());
        int height = getHeight();
        canvas.drawRect(1, 1, getWidth() - 2, height - 2, bgPaint);
        // At height 80 the inset is 6 and the box side 80 - 12 = 68, so the square spans 6..74,
        // centred vertically with equal margins.
        int box_inset = (height * 8) / 100;
        int box_height = (height - ((height * 16) / 100));
        canvas.drawRect(box_inset, box_inset, box_height + box_inset, box_height + box_inset, boxPaint);
        MathConstWrapper constWrapper = (MathConstWrapper) itemWrapper;
        float indexWidth = fgPaint.measureText(constWrapper.getIndex());
        // The index is centred horizontally in the box; at height 80 its baseline is 6 + 30 + (68
        // - 30) / 2 = 55.
        canvas.drawText(constWrapper.getIndex(), box_inset + (box_height - indexWidth) / 2, box_inset + scaleIntervel + (box_height - scaleIntervel) / 2, fgPaint);
        fgPaint.setColor(symbolColor);
        canvas.drawText(constWrapper.getMathConst().getShortTerm(), box_inset * 2 + box_height, box_inset + scaleIntervel, fgPaint);
        fgPaint.setColor(fgColor);
        // Measured while the paint still has the base text size, matching the size the short term
        // was drawn at, so the value starts just past it plus one more inset.
        float stLength = fgPaint.measureText(constWrapper.getMathConst().getShortTerm());
        // Value and description share the smaller size 25/80 of the height.
        fgPaint.setTextSize(getScaledSize(25));
        canvas.drawText("" + constWrapper.getMathConst().getValue(), box_inset * 3 + stLength + box_height, box_inset + scaleIntervel, fgPaint);
        canvas.drawText(constWrapper.getMathConst().getDescription(), box_inset * 2 + box_height, box_inset + scaleIntervel * 2, fgPaint);
    }

    private int getScaledSize(int size) {
        // Integer arithmetic: at height 40, size 30 gives 1200 / 80 = 15.
        return (getHeight() * size) / 80;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any other action, such as a move, leaves the colours unchanged but still triggers a
        // redraw.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            bgColor = Color.GRAY;
            fgColor = Color.WHITE;
            symbolColor = Color.YELLOW;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            bgColor = Color.WHITE;
            fgColor = Color.GRAY;
            symbolColor = Color.BLACK;
        }
        invalidate();
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
