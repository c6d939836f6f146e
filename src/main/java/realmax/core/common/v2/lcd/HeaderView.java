/*
 * Custom view that draws one line of bold, anti-aliased text, sized to the text's measured width
 * and to a height equal to the font size.
 */
package realmax.core.common.v2.lcd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import realmax.core.common.v2.lcd.expression.Size;

public class HeaderView extends View {

	private String text = "";
	private Paint paint;
	private float fontSize = 20;
	
	public HeaderView(Context context){
		super(context);
		this.paint = new Paint();
		setWillNotDraw(false);
		
		paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
	}
	
	private void updatePaint(){

		paint.setTextSize(fontSize);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	    if(text == null){
	    	setMeasuredDimension(0, 0);
	    	return;
	    } 
		
		updatePaint();
		
	    // Width is measured with the current font size and typeface; the height is fontSize
	    // itself, so the default makes the view 20 px tall.
	    float width = paint.measureText(text);
	    Size size = new Size(width, 0, fontSize);
		setMeasuredDimension((int) size.getWidth(), (int) size.getHeight());
		
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        // Null text draws nothing, as it measures 0x0.
        if (text == null) {
            return;
        }
        updatePaint();
        // The baseline sits at three quarters of the height, for example y=15 in a 20 px view.
        canvas.drawText(text, 0, getHeight() *3/4, paint);
    }

	/**
	 * Neither requestLayout nor invalidate is called, so the new text is measured and drawn on the
	 * next layout pass.
	 */
	public void setText(String text) {
		this.text = text;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public void setTypeFace(Typeface typeface) {
		this.paint.setTypeface(typeface);
	}
}
