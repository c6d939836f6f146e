package realmax;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import realmax.calc.main.MainActivity;
import realmax.calc.settings.SettingService;
import realmax.comp.CalcButton;
import realmax.comp.Keys;
import realmax.comp.arrow.ControllerButton;
import realmax.core.common.v2.lcd.LCDDisplayView;
import realmax.core.common.v2.lcd.answer.AnswerView;
import realmax.core.common.v2.lcd.expression.ExpressionView;
import realmax.math.common.AngleUnit;

/**
 * Test support: starts the app as Android does, touches its views through the window as the
 * screen would, and reads what its views draw.
 */
public final class Screen {

    private Screen() {
    }

    /** MainActivity built by Robolectric from the manifest, created, started, resumed, shown and focused. */
    public static MainActivity start() {
        CalcButton.actionType = CalcButton.ActionType.NORMAL;
        // a new process starts in degrees; the unit is a static that an earlier test may have set
        SettingService.setAngleUnit(AngleUnit.DEGREES);
        // FileProvider keeps its roots (under the app's data directory) in a static map, and each
        // test has its own data directory.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Android gives the shown window focus; Robolectric's setup() does not.
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static void press(Activity activity, String... keyIds) {
        Keys.press(activity, keyIds);
    }

    /** The text the LCD's expression line draws. */
    public static String expression(Activity activity) {
        return drawnText(find(activity.getWindow().getDecorView(), ExpressionView.class));
    }

    /** The text the LCD's answer line draws. */
    public static String answer(Activity activity) {
        return drawnText(find(activity.getWindow().getDecorView(), AnswerView.class));
    }

    /** All text the LCD draws: header, expression and answer. */
    public static String lcd(Activity activity) {
        return drawnText(find(activity.getWindow().getDecorView(), LCDDisplayView.class));
    }

    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, found -> true);
    }

    /** The first shown view of the class (depth first) that which accepts. */
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> which) {
        if (type.isInstance(view) && view.isShown() && which.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses and releases a finger at (x, y) of the view, sent through its window. */
    public static void touch(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0);
        window.dispatchTouchEvent(down);
        ShadowLooper.idleMainLooper();
        window.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper();
        down.recycle();
        up.recycle();
    }

    /** Touches the arrow pad on an arm ("left", "right", "up" or "down"), at arm(activity, arm). */
    public static void arrow(Activity activity, String arm) {
        float[] at = arm(activity, arm);
        touch(find(activity.getWindow().getDecorView(), ControllerButton.class), at[0], at[1]);
    }

    /**
     * The point of the arrow pad on an arm: the centre of the arm's white area in its mask drawable
     * (classic_controller_ARM_mask), scaled to the pad.
     */
    public static float[] arm(Activity activity, String arm) {
        ControllerButton pad = find(activity.getWindow().getDecorView(), ControllerButton.class);
        int id = activity.getResources().getIdentifier("classic_controller_" + arm + "_mask", "drawable", activity.getPackageName());
        Bitmap mask = BitmapFactory.decodeResource(activity.getResources(), id);
        long sumX = 0, sumY = 0, count = 0;
        for (int x = 0; x < mask.getWidth(); x++) {
            for (int y = 0; y < mask.getHeight(); y++) {
                if (mask.getPixel(x, y) == Color.WHITE) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        float x = sumX / (float) count * pad.getWidth() / mask.getWidth();
        float y = sumY / (float) count * pad.getHeight() / mask.getHeight();
        return new float[]{x, y};
    }

    /** The dialog on screen now. */
    public static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog on screen");
        }
        return dialog;
    }

    /** The visible row of the dialog's list whose drawn text contains the given text. */
    public static View row(Dialog dialog, String text) {
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String drawn = drawnText(row);
            if (drawn.contains(text)) {
                return row;
            }
            seen.append(drawn).append('|');
        }
        throw new AssertionError("no row showing " + text + " in " + seen);
    }

    /** Touches the row of the dialog on screen that shows the text, near its left end. */
    public static void choose(Activity activity, String text) {
        Dialog dialog = shown();
        View row = row(dialog, text);
        touch(row, row.getHeight() / 2f, row.getHeight() / 2f);
        closed(activity, dialog);
    }

    /** When the dialog has closed, its activity's window gets the focus back, as on Android. */
    public static void closed(Activity activity, Dialog dialog) {
        if (!dialog.isShowing()) {
            activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Draws the view and returns the strings it drew, in drawing order. */
    public static String drawnText(View view) {
        StringBuilder text = new StringBuilder();
        draw(view, (s, paint) -> text.append(s));
        return text.toString();
    }

    /** Draws the view and returns the colour each string it drew was drawn in. */
    public static Map<String, Integer> drawnColours(View view) {
        Map<String, Integer> colours = new HashMap<>();
        draw(view, (s, paint) -> colours.put(s.toString(), paint.getColor()));
        return colours;
    }

    /** Draws the view on a canvas that hands each string drawn, with its paint, to drawn. */
    private static void draw(View view, BiConsumer<CharSequence, Paint> drawn) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn.accept(s, paint);
            }

            @Override
            public void drawText(char[] chars, int index, int count, float x, float y, Paint paint) {
                drawn.accept(new String(chars, index, count), paint);
            }

            @Override
            public void drawText(String s, int start, int end, float x, float y, Paint paint) {
                drawn.accept(s.substring(start, end), paint);
            }

            @Override
            public void drawText(CharSequence s, int start, int end, float x, float y, Paint paint) {
                drawn.accept(s.subSequence(start, end), paint);
            }
        };
        view.draw(canvas);
    }
}
