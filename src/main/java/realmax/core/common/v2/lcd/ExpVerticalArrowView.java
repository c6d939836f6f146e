/*
 * Custom view that draws a filled black triangle pointing up or down, sized from arrowWidth and
 * drawn within the top three quarters of its height.
 */
package realmax.core.common.v2.lcd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import realmax.core.common.v2.lcd.expression.Size;

public class ExpVerticalArrowView extends View {

	public static enum DIRECTION{
		UP,DOWN
	}
	
	private Paint paint;
	
	private float arrowWidth = 100;
	
	private boolean show = true;
	
	private DIRECTION direction = DIRECTION.UP;
	
	public ExpVerticalArrowView(Context context){
		super(context);
		paint = new Paint();
		setWillNotDraw(false);
	}
	
	private void updatePaint(){
		paint.setStyle(Paint.Style.FILL);
		// The colour is forced to black on every draw.
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the size comes from arrowWidth alone.
		Size size = new Size(arrowWidth, 0, arrowWidth);
		setMeasuredDimension((int) size.getWidth(), (int) size.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		updatePaint();
		
		if (show){
	       	Path path = new Path();
        	// UP puts the tip at the top centre and the base across three quarters of the height;
        	// in a 100x100 view with arrowWidth 100 the points are (50,0), (0,75), (100,75).
        	if(direction == DIRECTION.UP){
    	        path.moveTo(getWidth() / 2, 0);
    	        path.lineTo(getWidth() / 2 - arrowWidth / 2, getHeight() *3/ 4);
    	        path.lineTo(getWidth() / 2 + arrowWidth / 2, getHeight() *3 / 4);
    	        path.lineTo(getWidth() / 2, 0);
    	        canvas.drawPath(path, paint);
	        }else{
    	        // DOWN flips that, with the base along the top edge and the tip at three quarters
    	        // of the height, so both directions leave the bottom quarter empty.
    	        path.moveTo(getWidth() / 2, getHeight() *3/ 4);
    	        path.lineTo(getWidth() / 2 - arrowWidth / 2,  0);
    	        path.lineTo(getWidth() / 2 + arrowWidth / 2, 0);
    	        path.lineTo(getWidth() / 2, getHeight() *3 / 4);
    	        canvas.drawPath(path, paint); 	   
        	}
        } 
		
	}

	public void setShow(boolean show) {
		this.show = show;
		invalidate();
	}

	/**
	 * No invalidate or requestLayout here, so the new direction shows at the next draw.
	 */
	public void setDirection(DIRECTION direction) {
		this.direction = direction;
	}

	public void setArrowWidth(float arrowWidth) {
		this.arrowWidth = arrowWidth;
	}

}
