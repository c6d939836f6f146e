/*
 * Holds one LCDDisplayView that fills the whole frame, and watches touches for long presses. Each
 * intercepted touch refreshes ad activity and is fed to a GestureDetector. The default
 * interception result is then returned, so the children still get the event. A long press gets a
 * bitmap URI from the display view and passes it to the view model's long-press menu. If getting
 * the URI throws an IOException, the trace is printed and no menu is shown.
 */
package realmax.core.common.v2.lcd;

import android.content.Context;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.IOException;

import realmax.ServiceFactory;
import realmax.calc.main.AdViewerService;

public class LCDViewV2 extends FrameLayout implements BitMapImageProvider{
    private AdViewerService ad;
	protected LCDDisplayView lcdExpressionView;
    GestureDetector gestureDetector;

    public LCDViewV2(final Context context, final LCDViewModel lcdViewModel) {
		super(context);
		this.lcdExpressionView = new LCDDisplayView(context, lcdViewModel);
        switchToMinMode();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                try {
                    lcdViewModel.showLongPressMenu(getBmpUri());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });
	}

	/**
	 * Removes all children first, so calling this again never leaves two display views.
	 */
	private void switchToMinMode() {
        removeAllViews();
        RelativeLayout.LayoutParams childLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(lcdExpressionView,childLayoutParam);
    }

	private AdViewerService getAdViewerService(){
		if(ad == null){
			ad = ServiceFactory.getService(AdViewerService.class);
		}
		return  ad;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	// The display is placed at the frame's origin with the frame's full size (right-left by
    	// bottom-top), and its layout params are not used.
    	lcdExpressionView.layout(0,0,right-left,bottom-top);
	}


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getAdViewerService().updateUserAction();
        gestureDetector.onTouchEvent(ev);
        // Touches are only observed here, not consumed.
        return super.onInterceptTouchEvent(ev);
    }

	@Override
	public Uri getBmpUri() throws IOException {
		return lcdExpressionView.getBmpUri();
	}
}
