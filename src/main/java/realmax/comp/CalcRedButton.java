/*
 * The base calculator key using the theme's red pressed and released backgrounds; the base
 * constructor already applies the released one.
 */
package realmax.comp;

import android.content.Context;

public class CalcRedButton extends CalcButton {

	public CalcRedButton(Context context, String actionName) {
		super(context, actionName);
	}

	public int getButtonPressedBgResource() {
		return themeProvider.getRedCalcButtonPressedDrawable();
	}

	public int getButtonReleasedBgResource() {
		return themeProvider.getRedCalcButtonReleasedDrawable();
	}

}
