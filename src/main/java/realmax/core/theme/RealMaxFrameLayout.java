package realmax.core.theme;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that passes a theme change on to every RealMaxView child, then redraws.
 */
public class RealMaxFrameLayout extends FrameLayout implements RealMaxView {

	public RealMaxFrameLayout(Context context) {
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
