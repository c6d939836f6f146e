package realmax.core.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
		refreshTheme(this);
	}

	/**
	 * Passes a theme change on to every RealMaxView child of the group, then redraws it.
	 */
	static void refreshTheme(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RealMaxView) {
				((RealMaxView) child).refreshTheme();
			}
		}
		group.invalidate();
	}
}
