/*
 * The base calculator key with the theme's small backgrounds and the small normal text size and
 * baseline. onDraw picks these up through the overridden getters, so only the normal label
 * changes.
 */
package realmax.comp;

import android.content.Context;

public class SmallCalcButton extends CalcButton {

	public SmallCalcButton(Context context, String actionName) {
		super(context, actionName);
	}

	public int getButtonPressedBgResource() {
		return themeProvider.getCalcSmallButtonPressedDrawable();
	}

	public int getButtonReleasedBgResource() {
		return themeProvider.getCalcSmallButtonReleasedDrawable();
	}

	public float getNoramlTextSize() {
		return themeProvider.getSmallButtonNormalTextSize();
	}

	public int getNormalTextYPossition() {
		return themeProvider.getSmallButtonNormalTextYPossition();
	}

}
