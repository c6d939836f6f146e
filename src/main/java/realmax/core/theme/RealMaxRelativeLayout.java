package realmax.core.theme;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that passes a theme change on to every RealMaxView child, then redraws.
 */
public class RealMaxRelativeLayout extends RelativeLayout implements RealMaxView {

	public RealMaxRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public void refreshTheme() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RealMaxView) {
				((RealMaxView) child).refreshTheme();
			}
		}
		invalidate();
	}
}
