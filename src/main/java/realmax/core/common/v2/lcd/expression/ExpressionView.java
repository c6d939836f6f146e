/*
 * Shows an expression with a cursor, sized and drawn through ExpressionHandlerUtil starting at x =
 * textSize/4, y = 0. After each draw it stores where the cursor landed and notifies the draw
 * listener. A touch-down is mapped to a cursor index, falling back to 0 or the end by which half
 * of the view was touched, and is reported to the view listener. The view registers with the
 * shared CursorUpdater and redraws when it calls updateCursor.
 */
package realmax.core.common.v2.lcd.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

import realmax.core.common.v2.lcd.CursorUpdateListener;
import realmax.core.common.v2.lcd.CursorUpdater;
import realmax.core.common.v2.lcd.SizeUtil;

public class ExpressionView extends View implements View.OnTouchListener, CursorUpdateListener {

    private String expression = "";

    private Paint paint;

    private ExpressionViewListener expressionViewListener;

    /**
     * Index between characters, 0 to expression.length().
     */
    private int cursor = 0;

    private PaintInfo paintInfo;

    private CursorUpdater cursorUpdater;

    /**
     * Copied from the last onDraw; -1 when no cursor was drawn.
     */
    private int cursorDrawnX;

    private ExpressionDrawListener expressionDrawListener;

    public ExpressionView(Context context) {
        super(context);
        paint = new Paint();
        paintInfo = new PaintInfo();
        cursorUpdater = CursorUpdater.getInstance();
        // Registers with the CursorUpdater.getInstance() instance, so cursor updates invalidate
        // this view.
        cursorUpdater.setCursorUpdateListener(this);

        paint.setAntiAlias(true);
        paint.setShadowLayer(1f, 1f, 1f, Color.GRAY);
        // Without this, onDraw would not be called for this view.
        super.setWillNotDraw(false);

        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is set here because applyToPaint only runs in onDraw.
        paint.setTextSize(paintInfo.textSize);
        Size size = ExpressionHandlerUtil.measureText(expression, paint);
        // Ignores the measure specs. With size 60, content width 200 and height 60, the view
        // measures 230 by 75.
        setMeasuredDimension((int) (size.getWidth() + paintInfo.textSize / 2), (int) (size.getHeight() + paintInfo.textSize / 4));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        System.out.println("SS");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.BLUE);

        paintInfo.applyToPaint(paint);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke settings stay on the paint for handlers; plain characters switch to fill in draw.
        paint.setStrokeWidth(SizeUtil.scale(4));
        DrawingResult drawingResult = ExpressionHandlerUtil.draw(canvas, paint, paintInfo, expression, cursor, paintInfo.textSize / 4, 0);
        cursorDrawnX = drawingResult.cursorDrawnX;
        if(expressionDrawListener != null) {
            expressionDrawListener.onExpressionDrawn();
        }
    }

    /**
     * Only stores the values; the view shows them after the next invalidate and changes size after
     * the next layout.
     */
    public void setExpression(String expression, int cursor) {
        this.expression = expression;
        this.cursor = cursor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (expressionViewListener == null) {
            return false;
        }

        // Only ACTION_DOWN is handled, and false is always returned so the event is not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int cursor = ExpressionHandlerUtil.getCursor(expression, paint, paintInfo, event.getX(), event.getY(), paintInfo.textSize / 4, 0);

            // A touch that misses every character is resolved by half of the view; touches on the
            // view's edges match neither half and report nothing.
            if (cursor < 0) {
                if (isWithinTheHead(event.getX(), event.getY())) {
                    cursor = 0;
                } else if (isWithinTheTail(event.getX(), event.getY())) {
                    cursor = expression.length();
                }

            }

            if (cursor >= 0) {
                expressionViewListener.onClicked(cursor);
            }
        }
        return false;
    }

    // Touch coordinates are the view's own, so the halves start at 0, not at the view's place in
    // its parent.
    private boolean isWithinTheTail(float x, float y) {
        return isWithinTheRect(x, y, getWidth() / 2, 0, getWidth(), getHeight());
    }

    private boolean isWithinTheHead(float x, float y) {
        return isWithinTheRect(x, y, 0, 0, getWidth() / 2, getHeight());
    }

    private boolean isWithinTheRect(float x, float y, int startX, int startY, int endX, int endY) {
        return x > startX && x < endX && y > startY && y < endY;
    }


    /**
     * Resets the shared cursor updater before redrawing.
     */
    public void setCursor(int cursor) {
        this.cursor = cursor;
        cursorUpdater.resetCursor();
        invalidate();
    }

    public void setExpressionViewListener(ExpressionViewListener expressionViewListener) {
        this.expressionViewListener = expressionViewListener;
    }

    public void setPaintInfo(PaintInfo paintInfo) {
        this.paintInfo = paintInfo;
    }

    public PaintInfo getPaintInfo() {
        return paintInfo;
    }

    public int getCursorDrawnX() {
        return cursorDrawnX;
    }

    public void setExpressionDrawListener(ExpressionDrawListener expressionDrawListener) {
        this.expressionDrawListener = expressionDrawListener;
    }

    @Override
    public void updateCursor() {
        invalidate();
    }

    /**
     * Renders the current view over white at its laid-out size, so it needs a non-zero width and
     * height.
     */
    public Bitmap getBitMap() throws IOException {
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        draw(c);
        return b;
    }
}
