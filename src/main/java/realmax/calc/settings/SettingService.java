/*
 * Holds the calculator's settings in static fields, loaded from SharedPreferences and written back
 * when the app changes them. reloadAllSettings keeps the preferences object and passes each known
 * key to reloadSetting, which parses the stored string or boolean into its field; the answer digit
 * counts are also pushed into the fix and sci number formatters. saveAngle, saveFunctionMode and
 * the answer-format savers change the in-memory value and commit the matching key, so a later
 * reload reads the same value. Other objects are stored as Gson JSON strings under their own keys.
 * Every save method and readObject need reloadAllSettings to have run first, because they use the
 * kept preferences object.
 */
package realmax.calc.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

import realmax.ServiceFactory;
import realmax.core.common.v2.lcd.LcdTextSize;
import realmax.core.sci.FUNCTION_MODE;
import realmax.core.sci.answer.FORMAT;
import realmax.math.common.AngleUnit;
import realmax.math.common.json.SymbolDeserializer;
import realmax.math.common.json.SymbolSerializer;
import realmax.math.scientific.FixNumberFormatter;
import realmax.math.scientific.SciNumberFormatter;
import realmax.math.service.Symbol;

public class SettingService {

    public static final String DEFAULT_THEME_NAME = "classic";

    public final static String VIBRATION_FEEDBACK = "vibration feedback";

    public final static String SCREEN_STAY_AWAKE = "screen_stay_awake";

    public static final String ANGLE_UNIT = "angle_unit";

    public static final String NO_OF_HISTORY_RECORDS = "maximum_no_of_history_records";

    public static final String ANSWER_FORMAT_FIX_DIGITS = "ANS_F_FIX_D";

    public static final String ANSWER_FORMAT_SCI_DIGITS = "ANS_F_SCI_D";

    public static final String NUM_ANS_FORMAT = "NUM_A_F";

    public static final String COMPLEX_ANS_FORMAT = "comp_a_f";


    public static final String SCIENTIFIC_MODE = "Scientific";

    public static final String CALC_MODE = "calc_mode";

    public static final String THEME_NAME = "themes_name";

    public static final String SCI_FUNCTION_MODE = "sci_function_mode";

    public static final String LCD_TEXT_SIZE = "lcd_text_size";

    private static AngleUnit angleUnit = AngleUnit.DEGREES;

    private static FUNCTION_MODE functionMode = FUNCTION_MODE.NONE;

    private static boolean vibration;

    private static boolean stayAwakeScreen;

    private static int historySize = 20;

    /**
     * No initializer here; the static block sets Norm and ComplexNorm before any getter can be
     * reached.
     */
    private static FORMAT numberAnswerFormat;

    public static final int DEFAULT_SCI_NUMBER_FORMAT_DIGITS = 5;

    public static final int DEFAULT_FIX_NUMBER_FORMAT_DIGITS = 3;

    private static int fixNumberFormatterDigits = DEFAULT_FIX_NUMBER_FORMAT_DIGITS;

    private static int sciNumberFormatterDigits = DEFAULT_SCI_NUMBER_FORMAT_DIGITS;


    private static String themeName = DEFAULT_THEME_NAME;

    private static FORMAT complexAnswerFormat;
    private static SharedPreferences preferences;

    /**
     * Only set and read through setRunning and isRunning; no other method in this class looks at
     * it.
     */
    private static boolean running;

    private static int lcdTextSizeType = 0; // 0 --> small, 1 --> large

    private static Locale deviceLocale;

    static {
        // Runs once when the class loads, so getters return defaults and the formatters hold
        // default digit counts even before any preferences are loaded.
        setToInitialSettings();

    }

    /**
     * Resets only in-memory values and the formatter digit counts, leaving stored preferences
     * alone; vibration, stay-awake and the theme name keep their current values.
     */
    private static void setToInitialSettings() {
        angleUnit = AngleUnit.DEGREES;
        functionMode = FUNCTION_MODE.NONE;
        historySize = 20;
        lcdTextSizeType = 0;

        // The formatters keep their own static digit counts, and the two fields below only mirror
        // what was pushed into them, so both must be set together.
        FixNumberFormatter.setNumberOfDecimalPoints(DEFAULT_FIX_NUMBER_FORMAT_DIGITS);
        SciNumberFormatter.setMaxNuOfDigitsInAnswer(DEFAULT_SCI_NUMBER_FORMAT_DIGITS);
        fixNumberFormatterDigits = DEFAULT_FIX_NUMBER_FORMAT_DIGITS;
        sciNumberFormatterDigits = DEFAULT_SCI_NUMBER_FORMAT_DIGITS;

        numberAnswerFormat = FORMAT.Norm;
        complexAnswerFormat = FORMAT.ComplexNorm;

    }

    public  static void init(){
        // Captures the device locale before rtlPatch can replace the JVM default with English; if
        // called after the patch it would record English, and isRTL would then return false.
        deviceLocale = Locale.getDefault();
    }

    public  static void setAngleUnit(AngleUnit amgleUnit){
        angleUnit = amgleUnit;
    }

    public static AngleUnit getAngleUnit(){
        return angleUnit;
    }

    /**
     * Must run before any save method or readObject, since it keeps the preferences object they
     * write to and read from; each key is handled on its own.
     */
    public  static void reloadAllSettings(SharedPreferences pref){
        preferences = pref;
        reloadSetting(ANGLE_UNIT,pref);
        reloadSetting(VIBRATION_FEEDBACK,pref);
        reloadSetting(SCREEN_STAY_AWAKE,pref);
        reloadSetting(NO_OF_HISTORY_RECORDS,pref);
        reloadSetting(ANSWER_FORMAT_FIX_DIGITS,pref);
        reloadSetting(ANSWER_FORMAT_SCI_DIGITS,pref);
        reloadSetting(NUM_ANS_FORMAT,pref);
        reloadSetting(COMPLEX_ANS_FORMAT,pref);
        reloadSetting(THEME_NAME,pref);
        reloadSetting(SCI_FUNCTION_MODE,pref);
        reloadSetting(LCD_TEXT_SIZE,pref);
    }

    public static boolean isVibration() {
        return vibration;
    }

    public static void setVibration(boolean vibration) {
        SettingService.vibration = vibration;
    }

    /**
     * Dispatches on the key name and ignores unknown keys, so the change listener can pass every
     * changed key through here, including keys such as the calc mode key.
     */
    public static void reloadSetting(String key, SharedPreferences pref){
        if(key.equals(ANGLE_UNIT)){
            // An absent or unrecognised stored name leaves the angle unit unchanged; for example
            // "RADIAN" selects radians, while a misspelt value is skipped.
            String unit = pref.getString(ANGLE_UNIT, null);
            if (unit != null) {
                if (unit.equals(AngleUnit.RADIAN.name())) {
                    setAngleUnit(AngleUnit.RADIAN);
                } else if (unit.equals(AngleUnit.DEGREES.name())) {
                    setAngleUnit(AngleUnit.DEGREES);
                } else if (unit.equals(AngleUnit.GRADIAN.name())) {
                    setAngleUnit(AngleUnit.GRADIAN);
                }
            }
        }else if(key.equals(VIBRATION_FEEDBACK)){
            setVibration(pref.getBoolean(VIBRATION_FEEDBACK, false));
        }else if(key.equals(SCREEN_STAY_AWAKE)){
            stayAwakeScreen= pref.getBoolean(SCREEN_STAY_AWAKE, false);
        }else if(key.equals(NO_OF_HISTORY_RECORDS)){
            // The value is stored as a string, so it is parsed here; a missing key gives 20, and a
            // non-numeric value throws NumberFormatException.
            setHistorySize(Integer.parseInt(pref.getString(NO_OF_HISTORY_RECORDS, "20")));
        }else if(key.equals(ANSWER_FORMAT_FIX_DIGITS)){
            // Besides storing the count, this pushes it into the formatter; a missing key gives 3
            // here and 5 for sci digits, matching the DEFAULT_ constants.
            setAnswerFormatFixDigits(Integer.parseInt(pref.getString(ANSWER_FORMAT_FIX_DIGITS, "3")));
        }else if(key.equals(ANSWER_FORMAT_SCI_DIGITS)){
            setAnswerFormatSciDigits(Integer.parseInt(pref.getString(ANSWER_FORMAT_SCI_DIGITS, "5")));
        }else if(key.equals(NUM_ANS_FORMAT)){
            // valueOf needs an exact enum name, so a stored string that names no constant throws
            // IllegalArgumentException; a missing key gives Norm.
            setNumberAnswerFormat(pref.getString(NUM_ANS_FORMAT, FORMAT.Norm.name()));
        }else if(key.equals(COMPLEX_ANS_FORMAT)){
            setComplexAnswerFormat(pref.getString(COMPLEX_ANS_FORMAT, FORMAT.ComplexNorm.name()));
        }else if(key.equals(THEME_NAME)){
            setThemeName(pref.getString(THEME_NAME, DEFAULT_THEME_NAME));
            // The theme and the engine are reloaded only once a theme provider exists, so early
            // loading just stores the name; this branch also needs the calculator engine provider
            // to be set whenever the theme provider is.
            if(ServiceFactory.getThemeProvider()!=null){
                ServiceFactory.getThemeProvider().reload();
                ServiceFactory.getCalculatorEngineProvider().reloadTheme();
            }

        }else if(key.equals(SCI_FUNCTION_MODE)){
            String unit = pref.getString(SCI_FUNCTION_MODE, null);
            if(unit !=null){
                // An unknown stored name here throws from valueOf instead of being skipped, as
                // happens with the angle unit.
                setFunctionMode(FUNCTION_MODE.valueOf(unit));
            }
        }else if(key.equals(LCD_TEXT_SIZE)){
            // Stored as a string such as "1" and parsed straight into the field with no range
            // check; getLcdTextSize reads it.
            lcdTextSizeType = Integer.parseInt(pref.getString(LCD_TEXT_SIZE, "0"));
        }
    }

    /**
     * Keeps the formatter and the mirrored field in step; getAnswerFormatFixDigits returns the
     * field, not the formatter's value.
     */
    private static void setAnswerFormatFixDigits(int digits) {
        FixNumberFormatter.setNumberOfDecimalPoints(digits);
        fixNumberFormatterDigits = digits;
    }

    private static void setAnswerFormatSciDigits(int digits) {
        SciNumberFormatter.setMaxNuOfDigitsInAnswer(digits);
        sciNumberFormatterDigits = digits;
    }

    public static int getAnswerFormatFixDigits() {
        return fixNumberFormatterDigits;
    }

    public static int getAnswerFormatSciDigits() {
        return sciNumberFormatterDigits;
    }

    /**
     * Applies the format and both digit counts in memory, then commits them in the string form
     * that reloadSetting parses; for example fixDigits 4 is stored as "4" and read back with
     * Integer.parseInt.
     */
    public static void saveAnswerModeFixAndSciDigits(FORMAT norm, int fixDigits, int sciDigits) {
        setNumberAnswerFormat(norm.toString());
        setAnswerFormatFixDigits(fixDigits);
        setAnswerFormatSciDigits(sciDigits);

        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putString(NUM_ANS_FORMAT, norm.name());
        preferenceEditor.putString(ANSWER_FORMAT_FIX_DIGITS, String.valueOf(fixDigits));
        preferenceEditor.putString(ANSWER_FORMAT_SCI_DIGITS, String.valueOf(sciDigits));
        // commit writes synchronously, so the values are stored when this returns, and a
        // registered change listener then reloads each changed key.
        preferenceEditor.commit();
    }

    private static void setNumberAnswerFormat(String mode){
        numberAnswerFormat= FORMAT.valueOf(mode);
    }

    public static FORMAT getNumberAnswerFormat() {
        return numberAnswerFormat;
    }

    private static void setComplexAnswerFormat(String mode){
        complexAnswerFormat = FORMAT.valueOf(mode);
    }

    public static FORMAT getComplexAnswerFormat(){
        return complexAnswerFormat;
    }

    private static void setThemeName(String name) {
        themeName = name;
    }

    private static void setHistorySize(int size) {
        historySize = size;
    }

    public static String getThemeName() {
        return themeName;
    }

    public static int getHistorySize() {
        return historySize;
    }

    /**
     * Stores the unit by enum name, the form reloadSetting compares against.
     */
    public static void saveAngle(AngleUnit angleUnit) {
        setAngleUnit(angleUnit);

        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putString(ANGLE_UNIT, angleUnit.name());
        preferenceEditor.commit();
    }



    public static void saveObject(String key, Object value) {
        Gson gson = new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(Symbol.class, new SymbolDeserializer())
                .registerTypeAdapter(Symbol.class, new SymbolSerializer())
                .create();
        // Serialization is outside the try, so a Gson failure reaches the caller; only failures
        // while writing are caught and sent to the tracker service.
        String souce = gson.toJson(value);

        try {
            SharedPreferences.Editor preferenceEditor = preferences.edit();
            preferenceEditor.putString(key, souce);
            preferenceEditor.commit();
        } catch (Exception iox) {
            ServiceFactory.getTrackerService().sendAction("Exception", "When saving the key " + key + " " + iox.getMessage());
        }
    }

    public static <T> T readObject(String key, Class<T> clz, T defaultValue) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Symbol.class, new SymbolDeserializer())
                .registerTypeAdapter(Symbol.class, new SymbolSerializer())
                .create();
        String jsonFrame = preferences.getString(key, null);
        if(jsonFrame == null){
            return defaultValue;
        }
        try {
            return gson.fromJson(jsonFrame, clz);
        } catch (Exception e) {
            ServiceFactory.getTrackerService().sendAction("Exception", "When loading the key " + key + " " + e.getMessage());
        }
        return defaultValue;
    }

    public static String getCurrentMode() {
        // The mode is saved through saveObject as a JSON string, so Scientific is stored with
        // quotes and read back as the bare string; null means no mode is stored or it could not be
        // read.
        return readObject(CALC_MODE, String.class, null);
    }

    public static void saveCalcMode(String mode) {
        SettingService.saveObject(CALC_MODE, mode);
    }

    /**
     * When the captured device locale reads right to left, forces English on both the JVM default
     * locale and the context's resource configuration; otherwise nothing changes.
     */
    public static void rtlPatch(Context context) {
        if(isRTL()){
            Configuration conf = context.getResources().getConfiguration();
            Locale.setDefault(Locale.ENGLISH);
            conf.locale = Locale.ENGLISH;
            context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
        }
    }

    private static boolean isRTL() {
        if(deviceLocale == null){
            return false;
        }

        boolean retValue = false;
        // Uses the first character of the locale's name written in that locale; for example an
        // Arabic locale's own name starts with an Arabic letter, whose directionality is
        // RIGHT_TO_LEFT_ARABIC, so the result is true.
        byte byteValue = Character.getDirectionality(deviceLocale.getDisplayName(deviceLocale).charAt(0));
        if (byteValue == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || byteValue == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
            retValue = true;
        }
        return retValue;
    }

    public static void setRunning(boolean running){
        SettingService.running = running;
    }

    public static boolean isRunning(){
        return running;
    }

    /**
     * Stored by enum name, which reloadSetting turns back into the constant with valueOf.
     */
    public static void saveFunctionMode(FUNCTION_MODE functionMode) {
        setFunctionMode(functionMode);

        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putString(SCI_FUNCTION_MODE, functionMode.name());
        preferenceEditor.commit();
    }

    private static void setFunctionMode(FUNCTION_MODE functionMode) {
        SettingService.functionMode = functionMode;
    }

    public static FUNCTION_MODE getFunctionMode() {
        return functionMode;
    }

    /**
     * Any value other than 0, such as 1 or 2, gives the large size.
     */
    public static LcdTextSize getLcdTextSize(){
        //0 --> small, 1 --> large
        if(lcdTextSizeType == 0){
            return LcdTextSize.SMALL_SIZE;
        }
        return LcdTextSize.LARGE_SIZE;
    }

    /**
     * Resets memory first and then overwrites the stored keys; saveToDefaultSettings alone changes
     * only storage.
     */
    public static void masterResetSettings() {
        setToInitialSettings();
        saveToDefaultSettings();
    }

    /**
     * Writes each setting key with its default, then saves the calc mode as Scientific through
     * saveObject, which commits on its own; in-memory fields follow only when reloadSetting runs
     * for these keys, for example through a registered change listener.
     */
    public static void saveToDefaultSettings() {
        SharedPreferences.Editor preferenceEditor = preferences.edit();

        preferenceEditor.putBoolean(VIBRATION_FEEDBACK, true);
        preferenceEditor.putBoolean(SCREEN_STAY_AWAKE, false);
        preferenceEditor.putString(ANGLE_UNIT, AngleUnit.DEGREES.name());
        preferenceEditor.putString(NO_OF_HISTORY_RECORDS, "20");
        preferenceEditor.putString(ANSWER_FORMAT_FIX_DIGITS, "3");
        preferenceEditor.putString(ANSWER_FORMAT_SCI_DIGITS, "5");
        preferenceEditor.putString(NUM_ANS_FORMAT, FORMAT.Norm.toString());
        preferenceEditor.putString(COMPLEX_ANS_FORMAT, FORMAT.ComplexNorm.name());
        preferenceEditor.putString(THEME_NAME, DEFAULT_THEME_NAME);
        preferenceEditor.putString(SCI_FUNCTION_MODE, FUNCTION_MODE.NONE.name());
        preferenceEditor.putString(LCD_TEXT_SIZE, "0");

        preferenceEditor.commit();
        SettingService.saveObject(CALC_MODE, SCIENTIFIC_MODE);
    }

    /**
     * Commits the stored name before updating the in-memory format; a change listener fired by the
     * commit reads back the same value.
     */
    public static void saveComplexAnswerFormat(FORMAT complexformat) {
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putString(COMPLEX_ANS_FORMAT, complexformat.name());
        preferenceEditor.commit();
        complexAnswerFormat = complexformat;
    }

    public static boolean isScreenStayAwake() {
        return stayAwakeScreen;
    }
}
