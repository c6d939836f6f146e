/*
 * Draws one list row: a dark gray square holding the item's index, with the item's value written
 * to its right, over a background that inverts while the row is pressed. Touch events only swap
 * the two colors and ask for a redraw, which onDraw picks up on its next pass. Every size is
 * derived from the row's height.
 */
package realmax.core.common.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import realmax.ServiceFactory;
import realmax.common.ThemeProvider;

public class DefaultViewItem extends ViewItem implements View.OnTouchListener {


	private Paint bgPaint = new Paint();
	private Paint fgPaint = new Paint();
	private Paint boxPaint = new Paint();

	private int bgColor= Color.GRAY;
	private int fgColor= Color.WHITE;
	private ThemeProvider themeProvider;
	/**
	 * Value text color for a StringItemWrapper that reports itself inactive.
	 */
	private int inactiveGray = Color.rgb(160, 160, 160);
	
	
	public DefaultViewItem(Context context, ListItemWrapper listItemWrapper) {
		super(context, listItemWrapper);
		themeProvider = ServiceFactory.getThemeProvider();
		setOnTouchListener(this);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.bgPaint.setColor(bgColor);
		this.fgPaint.setColor(fgColor);
		this.boxPaint.setColor(Color.DKGRAY);
		int boundary = 1;
		int boxTextSize = getScalledSize(30);
		int textSize = getScalledSize(40);
		fgPaint.setTextSize(textSize);
		fgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fgPaint.setTypeface(themeProvider.getConstDialogTypeFace());
		//measure
		int height = getHeight();
		int width = getWidth();
		// For a 100-pixel row: padding 8, box side 84 so the box spans 8 to 92, text sizes 50 and
		// 37, and both texts sit on the baseline 8 + 37 + (84 - 37) / 2 = 68.
		int padding = height * 8 / 100;
		
		int boxSide = height - height * 16 / 100;
		//render
		canvas.drawRect(boundary, boundary, width-2*boundary, height-2*boundary, bgPaint);
		
		canvas.drawRect(padding, padding, padding+boxSide, padding+boxSide, boxPaint);
		float txtW = fgPaint.measureText(itemWrapper.getIndex());
		
		
		canvas.drawText(itemWrapper.getIndex(), padding + (boxSide-txtW)/2
				, padding + boxTextSize + (boxSide - boxTextSize)/2, fgPaint);
		if(itemWrapper instanceof StringItemWrapper && ! ( (StringItemWrapper)itemWrapper).isActive() )
			fgPaint.setColor(inactiveGray);
		// The value starts one padding right of the box edge: 84 + 2 * 8 = 100 for a 100-pixel
		// row.
		canvas.drawText(itemWrapper.getValue().toString(), boxSide + 2 * padding
				, padding + boxTextSize + (boxSide - boxTextSize)/2, fgPaint);
		
	}
	/**
	 * Scales a size given for an 80-pixel row to this row's height with integer math, e.g. 30
	 * becomes 37 at height 100.
	 */
	private int getScalledSize(int size){
		return size * getHeight() /  80 ;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			bgColor = Color.GRAY;
			fgColor = Color.WHITE;
		}else if(event.getAction() == MotionEvent.ACTION_DOWN){
			bgColor = Color.WHITE;
			fgColor = Color.GRAY;
		}
		invalidate();
		// Returning false leaves the event unconsumed, so the click listener set by the adapter
		// still fires.
		return false;
	}

	

}
