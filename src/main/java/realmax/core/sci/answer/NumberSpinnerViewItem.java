/*
 * Draws one list row for an AnswerFormat: an index box on the left, then the format label. For
 * formats with digits, it also draws a left and a right arrow box with the digit count between
 * them. onDraw works out all geometry from the view height on every draw and stores the arrow
 * rectangles, which onTouch then hit-tests. The colour fields are shared state: onTouch changes
 * them and calls invalidate, and onDraw paints with them. A press on an arrow steps the shared
 * AnswerFormat's digits, which the owning dialog reads when an item is selected.
 */
package realmax.core.sci.answer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import realmax.ServiceFactory;
import realmax.common.ThemeProvider;
import realmax.core.common.listview.ViewItem;

public class NumberSpinnerViewItem extends ViewItem implements View.OnTouchListener {
    private Paint bgPaint = new Paint();
    private Paint fgPaint = new Paint();
    private Paint boxPaint = new Paint();
    private int bgColor = Color.GRAY;
    private int fgColor = Color.WHITE;
    private int leftRectColor = Color.DKGRAY;
    private int rightRectColor = Color.DKGRAY;
    private int leftArrowColor = Color.WHITE;
    private int rightArrowColor = Color.WHITE;
    /**
     * Set by onDraw only for rows with digits; onTouch reads them only when isNoDigits is false.
     */
    private Rect leftRect;
    private Rect rightRect;
    private ThemeProvider themeProvider = ServiceFactory.getThemeProvider();

    public NumberSpinnerViewItem(Context context, AnswerFormatWrapper itemWrapper) {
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

        int right;
        int bottom;
        // Sizes scale against an 80 px reference height. A 160 px row gives a padding of 60 and a
        // text size of 80.
        int padding = getScaledSize(30);
        fgPaint.setTextSize(getScaledSize(40));
        fgPaint.setTypeface(themeProvider.getConstDialogTypeFace());

        // The background is inset 1 px at the top and left and 2 px at the right and bottom.
        int left = 1;
        int top = 1;
        right = -2 + getWidth();
        bottom = -2 + getHeight();

        canvas.drawRect(left, top, right, bottom, bgPaint);

        // square box side: the item height minus 8% margin on each side
        int boxSize = getHeight() - getHeight() * 16 / 100;
        // Example: with a height of 80, boxSize is 80 - 12 = 68 and the margin is 6 (6.4
        // truncated), so the box spans 6..74.
        int boxLeft = getHeight() * 8 / 100;
        int boxTop = getHeight() * 8 / 100;
        int boxRight = boxLeft + boxSize;
        int boxBottom = boxTop + boxSize;

        canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, boxPaint);

        float fontWidth;
        float x;
        float y;

        // draw text
        AnswerFormatWrapper itemWrapper = (AnswerFormatWrapper) this.itemWrapper;
        AnswerFormat answerFormat = (AnswerFormat) itemWrapper.getValue();
        fontWidth = fgPaint.measureText(itemWrapper.getIndex());
        x = boxLeft + (boxSize - fontWidth) / 2;
        // This baseline is shared by every piece of text in the row. With a height of 80: 6 + 30 +
        // (68 - 30) / 2 = 55.
        y = boxTop + padding + (boxSize - padding) / 2;
        canvas.drawText(itemWrapper.getIndex(), x, y, fgPaint);

        fgPaint.setColor(fgColor);
        // The label starts one margin past the box's right edge, because the box ends at boxTop +
        // boxSize.
        canvas.drawText(answerFormat.getFormat().toString(), boxSize + 2 * boxTop, y, fgPaint);

        // Rows without digits stop here, so leftRect and rightRect stay unset for them.
        if (answerFormat.isNoDigits()) {
            return;
        }

        // draw left rect
        left = -boxSize * 3 + getWidth();
        top = boxTop;
        bottom = top + boxSize;
        right = left + boxSize;
        leftRect = new Rect(left, top, right, bottom);
        boxPaint.setColor(leftRectColor);
        canvas.drawRect(left, boxTop, right, bottom, boxPaint);

        //draw left triangle
        fontWidth = fgPaint.measureText("◀");
        x = left + (boxSize - fontWidth) / 2;
        fgPaint.setColor(leftArrowColor);
        canvas.drawText("◀", x, y, fgPaint);

        left = -boxSize * 1 + getWidth() - boxTop;
        right = left + boxSize;
        rightRect = new Rect(left, top, right, bottom);
        boxPaint.setColor(rightRectColor);
        canvas.drawRect(left, boxTop, right, bottom, boxPaint);

        //draw right triangle
        fontWidth = fgPaint.measureText("▶");
        x = left + (boxSize - fontWidth) / 2;
        fgPaint.setColor(rightArrowColor);
        canvas.drawText("▶", x, y, fgPaint);

        String digits = String.valueOf(answerFormat.getDigits());
        fontWidth = fgPaint.measureText(digits);
        // Centres the digit count in the gap between the two boxes, 364..426 in the example above.
        x = leftRect.right + (rightRect.left - leftRect.right - fontWidth) / 2;
        fgPaint.setColor(fgColor);
        canvas.drawText(digits, x, y, fgPaint);
    }

    private int getScaledSize(int size) {
        // Integer arithmetic: a 100 px row turns 30 into 37.
        return size * getHeight() / 80;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AnswerFormat answerFormat = (AnswerFormat) ((AnswerFormatWrapper) itemWrapper).getValue();
        // Release or cancel resets the arrow and row colours, wherever the finger is lifted.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            leftRectColor = rightRectColor = Color.DKGRAY;
            leftArrowColor = rightArrowColor = Color.WHITE;
            bgColor = Color.GRAY;
            fgColor = Color.WHITE;
            // A release on either arrow keeps the reset colours and returns true. A release on the
            // left half, or anywhere on a row without digits, returns false, so the view's own
            // touch handling runs as well.
            if (!answerFormat.isNoDigits() && isInRect(leftRect, event.getX(), event.getY())) {
                leftRectColor = Color.DKGRAY;
                leftArrowColor = Color.WHITE;
            } else if (!answerFormat.isNoDigits() && isInRect(rightRect, event.getX(), event.getY())) {
                rightRectColor = Color.DKGRAY;
                rightArrowColor = Color.WHITE;
            } else if (answerFormat.isNoDigits() || event.getX() < getWidth() / 2) {
                bgColor = Color.GRAY;
                fgColor = Color.WHITE;
                invalidate();
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press on an arrow inverts that arrow's colours, steps the digits, vibrates and
            // consumes the event.
            if (!answerFormat.isNoDigits() && isInRect(leftRect, event.getX(), event.getY())) {
                leftRectColor = Color.WHITE;
                leftArrowColor = Color.DKGRAY;
                decreaseValue();
                ServiceFactory.getSensorService().vibrate(15);
            } else if (!answerFormat.isNoDigits() && isInRect(rightRect, event.getX(), event.getY())) {
                rightRectColor = Color.WHITE;
                rightArrowColor = Color.DKGRAY;
                increaseValue();
                ServiceFactory.getSensorService().vibrate(15);
            } else if (answerFormat.isNoDigits() || event.getX() < getWidth() / 2) {
                bgColor = Color.WHITE;
                fgColor = Color.GRAY;
                invalidate();
                return false;
            }
        }
        invalidate();
        return true;
    }

    private void increaseValue() {
        AnswerFormat answerFormat = (AnswerFormat) ((AnswerFormatWrapper) itemWrapper).getValue();
        // The count stops at max: a Fix row at 11 stays at 11.
        if (answerFormat.getDigits() < answerFormat.getMax()) {
            answerFormat.setDigits(answerFormat.getDigits() + 1);
        }
    }

    private void decreaseValue() {
        AnswerFormat answerFormat = (AnswerFormat) ((AnswerFormatWrapper) itemWrapper).getValue();
        // The count stops at min: a Fix row at 1 stays at 1.
        if (answerFormat.getDigits() > answerFormat.getMin()) {
            answerFormat.setDigits(answerFormat.getDigits() - 1);
        }
    }

    private boolean isInRect(Rect rect, float x, float y) {
        // The inequalities are strict, so a touch exactly on an edge counts as outside.
        return x > rect.left && x < rect.right && y > rect.top && y < rect.down;
    }
}
