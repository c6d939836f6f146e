/*
 * Base-mode screen that stacks an LCD frame, a small-button area with the arrow controller, and a
 * large-button grid. One LCD model serves both the display and the top area's arrow listener.
 * Children are built once in the constructor and placed by onLayout from shares of the height.
 */
package realmax.core.base;

import android.content.Context;

import realmax.RealMaxRuntimeException;
import realmax.ServiceFactory;
import realmax.core.common.RealMaxStretchView;
import realmax.core.common.expression.Expression;
import realmax.core.common.v2.lcd.SizeUtil;
import realmax.core.sci.ToggleButtonReSetter;
import realmax.core.theme.RealMaxRelativeLayout;

public class BaseMainView extends RealMaxRelativeLayout {

	private RealMaxStretchView lcdContainer;
	private BaseLcdView lcd;
	private TopButtonAreaView upperButtonAreaView;
	private BottomButtonAreaView bottomButtonAreaView;
	
	private Expression expression;
	
	public BaseMainView(Context context, Expression expression) {
		super(context);
		this.expression = expression;
	    initGui();
	}

	private void initGui() {
		try {
			/*
			 * Main display includes lcd and screen title.
			 */
			BaseLcdViewModel model = new BaseLcdViewModel(getContext(), expression);
			// The model also goes to the top area as its arrow listener, so arrows act on the
			// displayed expression.
			lcd = new BaseLcdView(getContext(), model);
			// Indices 0 to 2 are read, so the theme must supply at least three ids.
			int[] lcdResourceIds = ServiceFactory.getThemeProvider().getLcdResourceIds();
			lcdContainer = new RealMaxStretchView(getContext(), lcdResourceIds[0], lcdResourceIds[1], lcdResourceIds[2]);
			lcdContainer.setMainView(lcd);
			
			upperButtonAreaView = new TopButtonAreaView(getContext(), model);
			bottomButtonAreaView = new BottomButtonAreaView(getContext());
			addView(lcdContainer);
			addView(upperButtonAreaView);
			addView(bottomButtonAreaView);
		} catch (Throwable e) {
			// Reported where it happens, not as a null field at the first layout.
			throw new RealMaxRuntimeException(e);
		}
	}

	public ToggleButtonReSetter getToggleButtonReseter(){
		return upperButtonAreaView;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int layoutWidth = right - left;
		int layoutHeight = bottom - top;
		
		/*
		 * Heights are shares of the layout height split into 10.6 units.
		 */
    	int lcdAreaHeight = (int)(layoutHeight * 4.2/10.6);
    	// For a 1060 px layout: LCD share 420, upper share 220, bottom share 420.
    	int upperButtonAreaHeight = (int) (layoutHeight * 2.2/10.6);
    	int bottomButtonAreaHeight = lcdAreaHeight;
    	
    	lcdContainer.setMainViewPadding(SizeUtil.scale(14), SizeUtil.scale(8), SizeUtil.scale(14), lcdAreaHeight/8);
    	// In that example the frame ends at 420/14 + 220 = 250 px.
    	lcdContainer.layout(0, 0, layoutWidth, lcdAreaHeight/14 + upperButtonAreaHeight);
    	// Top buttons span 220 to 640 px.
    	upperButtonAreaView.layout(0, upperButtonAreaHeight, layoutWidth, upperButtonAreaHeight + lcdAreaHeight);
    	// Bottom grid spans 640 to 1060 px.
    	bottomButtonAreaView.layout(0, upperButtonAreaHeight + lcdAreaHeight, layoutWidth, upperButtonAreaHeight + lcdAreaHeight + bottomButtonAreaHeight);
	}
}
