/*
 * Measures and draws one answer by handing it to the painter for its answer type. Measuring first
 * applies paintInfo to the paint and takes the painter's size. With no answer or no type set, the
 * view measures as 0 by 0 and draws nothing. getBitMap renders the view onto a white bitmap, and
 * the view handles no touch events.
 */
package realmax.core.common.v2.lcd.answer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;
import realmax.math.service.Symbol;
import realmax.math.view.FractionNumber;

public class AnswerView extends View {

    private Object answer;
    private Paint paint = new Paint();
    private PaintInfo paintInfo = new PaintInfo();
    private boolean appendEqual = false;
    private ANSWER_TYPE answerType = ANSWER_TYPE.NORMAL;
    private AnswerPainterProvider painterProvider = AnswerPainterProvider.getInstance();

    public AnswerView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.GRAY);
        this.setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(answer == null || answerType == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        // The paint info must be applied before measuring so the width reflects the current text
        // size. onDraw instead passes paintInfo to the painter.
        paintInfo.applyToPaint(paint);
        Size resultSize = painterProvider.getPainter(answerType).measure(answer, paint, answerType);
        setMeasuredDimension((int)resultSize.getWidth(), (int)resultSize.getHeight());
    }



    private String getFractionAnswer() {
        String ansTxt = getFractionAnswerText();
        if(appendEqual){
            ansTxt = "= " + ansTxt;
        }
        return ansTxt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(answer == null || answerType == null  ) {
            return;
        }
        // The baseline sits at four fifths of the height: a view 100 px high draws its text on y =
        // 80.
        painterProvider.getPainter(answerType).drawAnswer(answer, answerType, canvas, paintInfo, paint, 0, (getHeight() * 4)/5);
    }


    /**
     * Casts the answer to FractionNumber, so any other answer type throws ClassCastException here.
     */
    private String getFractionAnswerText() {
        FractionNumber answerObj = (FractionNumber) answer;
        return (answerObj.fullValue
                + Symbol.COMP_FUNCTION_FRACTION.getUiText()
                + Symbol.COMP_FUNCTION_START
                + answerObj.numerator
                + Symbol.COMP_FUNCTION_COMMA
                + answerObj.denominator
                + Symbol.COMP_FUNCTION_END);

    }

    public void setAnswer(Object answer) {
        this.answer = answer;
    }

    public void setPaintInfo(PaintInfo paintInfo) {
        this.paintInfo = paintInfo;
    }

    public void setAppendEqual(boolean appendEqual) {
        this.appendEqual = appendEqual;
    }

    public void setAnswerType(ANSWER_TYPE answerType) {
        this.answerType = answerType;
    }

    public Bitmap getBitMap() {
        // Uses the current size, so the view must already be laid out. Bitmap.createBitmap throws
        // if the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means this view never handles touches.
        return false;
    }
}
