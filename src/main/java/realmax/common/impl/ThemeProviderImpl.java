/*
 * Loads the selected theme and supplies the calculator's colors, drawables, fonts and sizes.
 * reload parses a JSON theme file named after SettingService's theme name into a ThemeInfo. It
 * then resolves drawable resource ids by putting that name before fixed suffixes, and loads the
 * typeface. The getters return these cached values or look up named colors in the parsed theme.
 * setContext must come before reload, and reload before the getters, since colors need
 * currentTheme. The window size is stored separately by setCalcWindowSize.
 */
package realmax.common.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import realmax.calc.settings.SettingService;
import realmax.common.Size;
import realmax.common.ThemeProvider;
import realmax.comp.arrow.ArrowImageResource;
import realmax.core.theme.ThemeInfo;

public class ThemeProviderImpl implements ThemeProvider {
    /**
     * The cursor color is fixed and does not come from the theme file.
     */
    private static final int LCD_CURSOR_COLOR = Color.rgb(0x33, 0x99, 0xff);

    private Context context;

    private int backgroundShellResourceId;
    private int calcButtonReleasedDrawableResId;
    private int calcButtonPressedDrawableResId;
    private int calcSmallButtonReleasedDrawableResId;
    private int calcSmallButtonPressedDrawableResId;
    private int calcRedButtonReleasedDrawableResId;
    private int calcRedButtonPressedDrawableResId;
    private int lcd1ResourceId;
    private int lcd2ResourceId;
    private int lcd3ResourceId;
    private int lcdLeftArrowResourceId;
    private int lcdRightArrowResourceId;
    private ArrowImageResource arrowImageResource;

    /**
     * Null until setCalcWindowSize runs; RateMeServiceImpl reads its width to size its dialog.
     */
    private Size calcWindowSize;

    private Typeface tf;
    private Typeface constDialogTf;

    /**
     * Filled by realoadTheme; the color getters dereference it, so they need at least one
     * successful reload first.
     */
    private ThemeInfo currentTheme;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCalcButtonPressedDrawable() {
        return calcButtonPressedDrawableResId;
    }

    @Override
    public int getCalcButtonReleasedDrawable() {
        return calcButtonReleasedDrawableResId;
    }

    @Override
    public void reload() {
        // The theme file is parsed first. If that fails, the method stops before any resource id
        // is refreshed, and the failure is wrapped in an exception that names the theme.
        try {
            realoadTheme();
        } catch (Exception e) {
            throw new RuntimeException("Theme [" + SettingService.getThemeName() + "] loading failed", e);
        }

        // A new holder is made on each reload, so holders returned earlier keep their old ids.
        arrowImageResource = new ArrowImageResource();

        // getIdentifier gives 0 when no drawable has that name. For a theme named "blue" this
        // looks up "blue_calc_button_released".
        calcButtonReleasedDrawableResId = context.getResources().getIdentifier(SettingService.getThemeName() + "_calc_button_released", "drawable", context.getPackageName());
        calcButtonPressedDrawableResId = context.getResources().getIdentifier(SettingService.getThemeName() + "_calc_button_pressed", "drawable", context.getPackageName());

        calcSmallButtonReleasedDrawableResId = context.getResources().getIdentifier(SettingService.getThemeName() + "_calc_small_button_released", "drawable", context.getPackageName());
        calcSmallButtonPressedDrawableResId = context.getResources().getIdentifier(SettingService.getThemeName() + "_calc_small_button_pressed", "drawable", context.getPackageName());

        calcRedButtonReleasedDrawableResId = context.getResources().getIdentifier(SettingService.getThemeName() + "_calc_red_button_released", "drawable", context.getPackageName());
        calcRedButtonPressedDrawableResId = context.getResources().getIdentifier(SettingService.getThemeName() + "_calc_red_button_pressed", "drawable", context.getPackageName());

        arrowImageResource.releasedImageResource = context.getResources().getIdentifier(SettingService.getThemeName() + "_arrow_controller", "drawable", context.getPackageName());
        arrowImageResource.leftPressedImageResource = context.getResources().getIdentifier(SettingService.getThemeName() + "_arrow_controller_left_pressed", "drawable", context.getPackageName());
        arrowImageResource.rightPressedImageResource = context.getResources().getIdentifier(SettingService.getThemeName() + "_arrow_controller_right_pressed", "drawable", context.getPackageName());
        arrowImageResource.upPressedImageResource = context.getResources().getIdentifier(SettingService.getThemeName() + "_arrow_controller_up_pressed", "drawable", context.getPackageName());
        arrowImageResource.downPressedImageResource = context.getResources().getIdentifier(SettingService.getThemeName() + "_arrow_controller_down_pressed", "drawable", context.getPackageName());

        // The mask names use the theme prefix plus "_controller_", without the "arrow" part the
        // images above use.
        arrowImageResource.leftPresedMask = context.getResources().getIdentifier(SettingService.getThemeName() + "_controller_left_mask", "drawable", context.getPackageName());
        arrowImageResource.rightPressedMask = context.getResources().getIdentifier(SettingService.getThemeName() + "_controller_right_mask", "drawable", context.getPackageName());
        arrowImageResource.upPressedMask = context.getResources().getIdentifier(SettingService.getThemeName() + "_controller_up_mask", "drawable", context.getPackageName());
        arrowImageResource.downPressedMask = context.getResources().getIdentifier(SettingService.getThemeName() + "_controller_down_mask", "drawable", context.getPackageName());

        // The LCD arrows are not prefixed with the theme name, so every theme shares them.
        lcdLeftArrowResourceId = context.getResources().getIdentifier("lcd_left_arrow", "drawable", context.getPackageName());
        lcdRightArrowResourceId = context.getResources().getIdentifier("lcd_right_arrow", "drawable", context.getPackageName());


        backgroundShellResourceId = context.getResources().getIdentifier(SettingService.getThemeName() + "_shell", "drawable", context.getPackageName());

        // Both typefaces load the same asset file, but each call builds its own Typeface object.
        this.tf = Typeface.createFromAsset(context.getAssets(), "fonts/cambria.ttf");
        this.constDialogTf = Typeface.createFromAsset(context.getAssets(), "fonts/cambria.ttf");

        // The three LCD drawables, which getLcdResourceIds returns in this order.
        lcd1ResourceId = context.getResources().getIdentifier(SettingService.getThemeName() + "_lcd_1", "drawable", context.getPackageName());
        lcd2ResourceId = context.getResources().getIdentifier(SettingService.getThemeName() + "_lcd_2", "drawable", context.getPackageName());
        lcd3ResourceId = context.getResources().getIdentifier(SettingService.getThemeName() + "_lcd_3", "drawable", context.getPackageName());
    }

    @Override
    public int getCalcSmallButtonPressedDrawable() {
        return calcSmallButtonPressedDrawableResId;
    }

    @Override
    public int getCalcSmallButtonReleasedDrawable() {
        return calcSmallButtonReleasedDrawableResId;
    }

    @Override
    public int getRedCalcButtonPressedDrawable() {
        return calcRedButtonPressedDrawableResId;
    }

    @Override
    public int getRedCalcButtonReleasedDrawable() {
        return calcRedButtonReleasedDrawableResId;
    }

    @Override
    public Typeface getDefaultTypeFace() {
        return tf;
    }

    @Override
    public Typeface getConstDialogTypeFace() {
        return constDialogTf;
    }

    @Override
    public Size getCalcWindowSize() {
        return calcWindowSize;
    }

    @Override
    public void setCalcWindowSize(int screenWidth, int screenHeight) {
        // The values are stored as given, with no checks, and replace any earlier size.
        calcWindowSize = new Size(screenWidth, screenHeight);
    }

    @Override
    public ArrowImageResource getArrowControllerImageResource() {
        return arrowImageResource;
    }

    @Override
    public int getLcdFontColor() {
        // The key strings must match the color names used inside the theme file.
        return currentTheme.getColor("lcdFontColor");
    }

    @Override
    public int getCalculatorBgColor() {
        return currentTheme.getColor("calcBgColor");
    }

    @Override
    public int getLcdBgColor() {
        return currentTheme.getColor("lcdBgColor");
    }

    @Override
    public int getLCDLeftArrowResourceId() {
        return lcdLeftArrowResourceId;
    }

    @Override
    public int getLCDRightArrowResourceId() {
        return lcdRightArrowResourceId;
    }

    @Override
    public int getLCDCursorColor() {
        return LCD_CURSOR_COLOR;
    }

    @Override
    public int getShellBackground() {
        return backgroundShellResourceId;
    }

    private void realoadTheme() throws IOException {
        AssetManager assetManager = context.getAssets();
        // For a theme named "blue" this opens "themes/blue.theme". A missing file throws
        // IOException, which reload turns into its RuntimeException.
        BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("themes/" + SettingService.getThemeName() + ".theme"), "UTF-8"));

        StringBuilder sb = new StringBuilder();
        String line = reader.readLine();
        while (line != null) {
            // Line breaks are rebuilt as "\n"; the JSON parse does not depend on them.
            sb.append(line).append("\n");
            line = reader.readLine();
        }
        // Closing the reader also closes the asset stream under it.
        reader.close();

        String content = sb.toString();

        Gson gson = new GsonBuilder().create();

        // Gson fills ThemeInfo's fields from the matching JSON names.
        currentTheme = gson.fromJson(content, ThemeInfo.class);
    }

    @Override
    public int getButtonShiftColor() {
        return currentTheme.getColor("buttonShiftColor");
    }

    @Override
    public int getButtonAlphaColor() {
        return currentTheme.getColor("buttonAlphaColor");
    }

    @Override
    public int getButtonNormalColor() {
        return currentTheme.getColor("buttonNormalColor");
    }

    @Override
    public int getButtonAlphaShadowColor() {
        return currentTheme.getColor("buttonAlphaShadowColor");
    }

    @Override
    public int getButtonShiftShadowColor() {
        return currentTheme.getColor("buttonShiftShadowColor");
    }

    @Override
    public int[] getLcdResourceIds() {
        // A fresh array on each call, so a caller that changes it does not change the provider's
        // ids.
        int[] ids = new int[3];

        ids[0] = lcd1ResourceId;
        ids[1] = lcd2ResourceId;
        ids[2] = lcd3ResourceId;

        return ids;
    }

    @Override
    public int getLCDFrameColor() {
        // The frame color is fixed rather than read from the theme.
        return Color.BLUE;
    }

    @Override
    public int getLargeButtonNormalTextSize() {
        // This and the following text sizes and positions are constants shared by all themes.
        return 45;
    }

    @Override
    public int getLargeButtonNormalTextYPossition() {
        return 90;
    }

    @Override
    public int getSmallButtonNormalTextSize() {
        return 35;
    }

    @Override
    public int getSmallButtonNormalTextYPossition() {
        return 85;
    }
}
