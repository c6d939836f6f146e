/*
 * Draws one row of the unit-conversion list and highlights it while pressed. onMeasure fixes each
 * row's height at one sixth of its width, and onDraw derives every size from that height: a dark
 * square with the centred index, then the conversion's short term on the same baseline. onTouch
 * swaps the three colour fields between a normal and a pressed palette and requests a redraw, so
 * the next onDraw picks up the change.
 */
package realmax.core.sci.conv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import realmax.ServiceFactory;
import realmax.common.ThemeProvider;
import realmax.core.common.listview.ViewItem;

public class ConversionViewItem extends ViewItem implements View.OnTouchListener {
        private Paint bgPaint = new Paint();
        private Paint fgPaint = new Paint();
        private Paint boxPaint = new Paint();
        private int bgColor = Color.GRAY;
        private int fgColor = Color.WHITE;
        private int symbolColor = Color.YELLOW;
        /**
         * Holds the same wrapper as the base class, already typed, so onDraw needs no cast.
         */
        private UnitConvWrapper conversion;
        private ThemeProvider themeProvider;

        public ConversionViewItem(Context context, UnitConvWrapper itemWrapper) {
            super(context, itemWrapper);
            this.conversion = itemWrapper;
            themeProvider = ServiceFactory.getThemeProvider();
            setOnTouchListener(this);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            bgPaint.setColor(bgColor);
            fgPaint.setColor(fgColor);
            fgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            boxPaint.setColor(Color.DKGRAY);
            // Sizes scale with row height against a base of 80; a 480-wide row is 80 tall, giving
            // a step of 30 and text size 40.
            int scaleIntervel = getScaledSize(30);
            int baseTextSize = getScaledSize(40);
            fgPaint.setTextSize(baseTextSize);
            fgPaint.setTypeface(themeProvider.getConstDialogTypeFace());
            int height = getHeight();
            canvas.drawRect(1, 1, getWidth() - 2, height - 2, bgPaint);
            // For an 80-tall row the inset is 6 and the square side 68, so the box spans 6..74.
            int box_inset = (height * 8) / 100;
            int box_height = (height - ((height * 16) / 100));
            canvas.drawRect(box_inset, box_inset, box_height + box_inset, box_height + box_inset, boxPaint);
            float indexWidth = fgPaint.measureText(conversion.getIndex());
            // Centred horizontally within the box; at height 80 the baseline is 6 + 30 + (68 - 30)
            // / 2 = 55.
            canvas.drawText(conversion.getIndex(), box_inset + (box_height - indexWidth) / 2, box_inset + scaleIntervel + (box_height - scaleIntervel) / 2, fgPaint);
            fgPaint.setColor(symbolColor);
            // Uses the same baseline as the index, so both sit on one line, the short term
            // starting one inset past the box.
            canvas.drawText(conversion.getMathConv().getShortTerm(), box_inset * 2 + box_height, box_inset + scaleIntervel + (box_height - scaleIntervel) / 2, fgPaint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The requested height spec is ignored; a width of 600 gives rows 100 tall.
            int height = width/6;
            setMeasuredDimension(width, height);
        }

        private int getScaledSize(int size) {
            // Integer division truncates: at height 100, size 25 gives 2500 / 80 = 31.
            return (getHeight() * size) / 80;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Other actions such as moves keep the current colours but still redraw.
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
            // The event is left unconsumed so normal view touch handling continues.
            return false;
        }
    }
