package realmax.core.theme;

import android.content.Context;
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
		RealMaxRelativeLayout.refreshTheme(this);
	}
}
