/*
 * Shows a themed arrow pad and turns touches into direction or centre callbacks. Each touch point
 * is scaled into mask bitmaps; the first mask that is white at that pixel picks left, right, up or
 * down, and anything else counts as the centre. A held arrow repeats: a background thread sleeps
 * and posts multiEvnetFirer to the main thread until an up or cancel clears fireEvents. The touch
 * handler, that thread and the posted runnables share fireEvents, lastEventType and
 * multiFireStarted.
 */
package realmax.comp.arrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import realmax.ServiceFactory;
import realmax.common.SensorService;
import realmax.common.ThemeProvider;
import realmax.core.theme.RealMaxView;

public class ControllerButton extends ImageView implements View.OnTouchListener, View.OnClickListener,RealMaxView {

	private Bitmap leftButtonMask;
	private Bitmap rightButtonMask;
	private Bitmap upButtonMask;
	private Bitmap downButtonMask;
	/**
	 * True from a down until the next up or cancel; both the repeat loop and multiEvnetFirer check
	 * it before each repeat.
	 */
	private boolean fireEvents;
	private SensorService sensorService=ServiceFactory.getSensorService();
	private ControllerButtonListener controllerButtonListener;
	/**
	 * Direction of the current press, or null for the centre, in which case repeats do nothing.
	 */
	private CONTROLLER_EVENT_TYPE lastEventType;
	private boolean multiFireStarted = false;
	private ArrowImageResource arrowResource;
	
	private ThemeProvider themProvider;

	public ControllerButton(Context context) {
		super(context);
	
		themProvider =  ServiceFactory.getThemeProvider();
		
		setOnTouchListener(this);
		setOnClickListener(this);
		// FIT_XY stretches the image over the whole view, matching the separate x and y scaling in
		// fireEvent.
		setScaleType(ScaleType.FIT_XY);
		initResources();
		setImageResource(arrowResource.releasedImageResource);
	}

	
	private void initResources() {
		
		arrowResource = themProvider.getArrowControllerImageResource();

		// All four masks are read with coordinates scaled from the left mask, so they need the
		// same size.
		leftButtonMask = BitmapFactory.decodeResource(getResources(), arrowResource.leftPresedMask);
		rightButtonMask = BitmapFactory.decodeResource(getResources(), arrowResource.rightPressedMask);
		upButtonMask = BitmapFactory.decodeResource(getResources(), arrowResource.upPressedMask);
		downButtonMask = BitmapFactory.decodeResource(getResources(), arrowResource.downPressedMask);
	}

	@Override
	public boolean onTouch(final View view, MotionEvent event) {

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			fireEvent(event);
			fireEvents = true;
			final Handler handler = new Handler(Looper.getMainLooper());
			(new Thread(new Runnable() {
				@Override
				public void run() {
					
					// Only one repeat loop runs at a time; a press that arrives while that loop is
					// still sleeping is served by it.
					if(multiFireStarted){
						return; // a repeat thread is already running
					}
					multiFireStarted =  true;
					runInternal(handler);
					multiFireStarted =  false;
				}

				private void runInternal(final Handler handler) {
					try {
						// The first repeat comes 500 ms after the press; after that, repeats come
						// every 400 ms for up and down and every 100 ms for left and right.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						handler.post(imageReseterThread);
						return;
					}

					while (fireEvents) {
						
						try {
							if(lastEventType==CONTROLLER_EVENT_TYPE.DOWN || lastEventType==CONTROLLER_EVENT_TYPE.UP){
								Thread.sleep(400);
							}else{
								Thread.sleep(100);
							}
							// Checked after the sleep and again after posting, so a release during
							// the wait ends the loop without another repeat.
							if (!fireEvents) {
								return;
							}
							handler.post(multiEvnetFirer);
							if (!fireEvents) {
								return;
							}
						} catch (InterruptedException e) {
							handler.post(imageReseterThread);
							return;
						}
					}
				}
			})).start();

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Stops the repeat loop once its current sleep ends, also when a parent takes the
			// gesture over.
			fireEvents = false;
			this.setImageResource(arrowResource.releasedImageResource);
			break;
		}

		// Returning false lets ImageView's own handling run; setOnClickListener made the view
		// clickable, so that handling accepts the gesture and the later up and cancel events still
		// arrive here.
		return false;
	}

	private void fireEvent(MotionEvent event) {
		// Scales the touch into mask pixels: a 300 px mask on a 600 px view maps x = 450 to 225.
		int x = (int) (1f * leftButtonMask.getWidth() / getWidth() * event.getX());
		int y = (int) (1f * leftButtonMask.getHeight() / getHeight() * event.getY());

		// Order matters: where masks overlap, left wins, then right, then up, then down.
		if (leftButtonMask.getPixel(x, y) == Color.WHITE) {
			lastEventType =CONTROLLER_EVENT_TYPE.LEFT;
			fireLeftButtonEvent();
		} else if (rightButtonMask.getPixel(x, y) == Color.WHITE) {
			lastEventType =CONTROLLER_EVENT_TYPE.RIGHT;
			fireRightButtonEvent();
		} else if (upButtonMask.getPixel(x, y) == Color.WHITE) {
			lastEventType =CONTROLLER_EVENT_TYPE.UP;
			fireUpButtonEvent();
		} else if (downButtonMask.getPixel(x, y) == Color.WHITE) {
			lastEventType =CONTROLLER_EVENT_TYPE.DOWN;
			fireDownButtonEvent();
		} else {
			fireMiddleButtonEvent();
			lastEventType = null;
		}
	}

	private enum CONTROLLER_EVENT_TYPE {
		UP, DOWN, LEFT, RIGHT;
	}

	private void fireMiddleButtonEvent() {

		if (controllerButtonListener != null) {
			controllerButtonListener.onMiddleButtonClicked();	
		}
	}

	void fireLeftButtonEvent() {
		setImageResource(arrowResource.leftPressedImageResource);

		// The pressed image shows even with no listener; vibration happens only along with a
		// callback.
		if (controllerButtonListener != null) {
			sensorService.vibrate(15);
			controllerButtonListener.onLeftButtonClicked();
		}
	}

	void fireRightButtonEvent() {
		setImageResource(arrowResource.rightPressedImageResource);
		if (controllerButtonListener != null) {
			sensorService.vibrate(15);
			controllerButtonListener.onRightButtonClicked();
		}
	}

	void fireUpButtonEvent() {
		setImageResource(arrowResource.upPressedImageResource);
		if (controllerButtonListener != null) {
			sensorService.vibrate(15);
			controllerButtonListener.onUpButtonClicked();
		}
	}
	
	void  fireDownButtonEvent() {
		setImageResource(arrowResource.downPressedImageResource);
		if (controllerButtonListener != null) {
			sensorService.vibrate(15);
			controllerButtonListener.onDownButtonClicked();
		}
	}

	public void setControllerButtonListener(
			ControllerButtonListener controllerButtonListener) {
		this.controllerButtonListener = controllerButtonListener;
	}

	private Runnable multiEvnetFirer =new Runnable() {			
		@Override
		public void run() {
			
			// A release can land after this was posted, so the flag is checked again on the main
			// thread.
			if(!fireEvents){
				return;
			}
			
			if(lastEventType==CONTROLLER_EVENT_TYPE.LEFT){
				fireLeftButtonEvent();
			}else if(lastEventType==CONTROLLER_EVENT_TYPE.RIGHT){
				fireRightButtonEvent();
			}else if(lastEventType==CONTROLLER_EVENT_TYPE.UP){
				fireUpButtonEvent();
			}else if(lastEventType==CONTROLLER_EVENT_TYPE.DOWN){
				fireDownButtonEvent();
			}
		}
	};
	
	/**
	 * Posted when the loop thread is interrupted, to restore the released image on the main
	 * thread.
	 */
	private Runnable imageReseterThread =  new Runnable() {
		@Override
		public void run() {
			setImageResource(arrowResource.releasedImageResource);
			invalidate();
		}
	};


	@Override
	public void onClick(View view) {
	}

	@Override
	public void refreshTheme() {
		// Reloads the masks as well, so a theme whose masks differ in size takes effect.
		initResources();
		setImageResource(arrowResource.releasedImageResource);
		invalidate();		
	}
}
