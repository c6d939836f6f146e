/*
 * Custom view that draws a filled triangular arrow pointing left or right, with arrowHeight
 * setting both its measured size and the height of the triangle's base.
 */
package realmax.core.common.v2.lcd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import realmax.core.common.v2.lcd.expression.Size;

public class ExpHorizontalArrowView extends View {

	public static enum DIRECTION{
		LEFT,RIGHT
	}

	private Paint paint;
	
	private float arrowHeight = 100;
	
	private boolean show = true;

	private DIRECTION direction = DIRECTION.LEFT;
	
	public ExpHorizontalArrowView(Context context){
		super(context);
		paint = new Paint();
		setWillNotDraw(false);
	}
	
	private void updatePaint(){
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the view's size comes from arrowHeight alone.
		Size size = new Size(arrowHeight, 0, arrowHeight);
		setMeasuredDimension((int) size.getWidth(), (int) size.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		updatePaint();
		
		if (show){
	       	Path path = new Path();
        	// LEFT puts the tip at one eighth of the width on the middle line and the base upright
        	// at three quarters; in a 100x100 view with arrowHeight 100 the points are (12,50),
        	// (75,0), (75,100), the width terms using integer division.
        	if(direction == DIRECTION.LEFT){
    	        path.moveTo(getWidth() / 8, getHeight() / 2);
    	        path.lineTo(getWidth() * 3/ 4, getHeight() / 2 - arrowHeight / 2);
    	        path.lineTo(getWidth() * 3/ 4, getHeight() / 2 + arrowHeight / 2);
    	        path.lineTo(getWidth() / 8, getHeight() / 2);
    	        canvas.drawPath(path, paint);
	        }else{

    	        // RIGHT mirrors it: tip at seven eighths of the width, base at one quarter.
    	        path.moveTo(getWidth() - getWidth() / 8, getHeight() / 2);
    	        path.lineTo(getWidth() / 4, getHeight() / 2 + arrowHeight / 2);
    	        path.lineTo(getWidth() / 4, getHeight() / 2 - arrowHeight / 2);
    	        path.lineTo(getWidth() - getWidth() / 8, getHeight() / 2);
    	        canvas.drawPath(path, paint); 	   
        	}
        } 
		
	}

	public void setShow(boolean show) {
		this.show = show;
		invalidate();
	}

	/**
	 * Neither this nor setArrowHeight calls invalidate or requestLayout, so the change shows at
	 * the next draw or measure.
	 */
	public void setDirection(DIRECTION direction) {
		this.direction = direction;
	}

	public void setArrowHeight(float arrowHeight) {
		this.arrowHeight = arrowHeight;
	}




}
