/*
 * Contract for the active theme. It supplies the LCD and button colours, text sizes and offsets,
 * drawable and resource ids, typefaces and the arrow controller images. It is given a Context
 * through setContext and can reload its values. It also carries the calculator window size, which
 * setCalcWindowSize stores and getCalcWindowSize returns as a Size.
 */
package realmax.common;

import android.content.Context;
import android.graphics.Typeface;

import realmax.comp.arrow.ArrowImageResource;

public interface ThemeProvider {

    int[] getLcdResourceIds();

    ArrowImageResource getArrowControllerImageResource();

    Typeface getDefaultTypeFace();

    Typeface getConstDialogTypeFace();

    int getLcdFontColor();

    int getLcdBgColor();

    int getLCDLeftArrowResourceId();

    int getLCDRightArrowResourceId();

    int getLCDFrameColor();

    int getLCDCursorColor();

    int getCalculatorBgColor();

    int getButtonNormalColor();

    int getButtonShiftColor();

    int getButtonAlphaColor();

    int getButtonAlphaShadowColor();

    int getButtonShiftShadowColor();

    int getSmallButtonNormalTextSize();

    int getLargeButtonNormalTextSize();

    int getSmallButtonNormalTextYPossition();

    int getLargeButtonNormalTextYPossition();

    int getShellBackground();

    int getCalcButtonPressedDrawable();

    int getCalcButtonReleasedDrawable();

    int getCalcSmallButtonReleasedDrawable();

    int getCalcSmallButtonPressedDrawable();

    int getRedCalcButtonReleasedDrawable();

    int getRedCalcButtonPressedDrawable();

    void reload();

    void setContext(Context context);

    void setCalcWindowSize(int width, int height);

    Size getCalcWindowSize();
}
