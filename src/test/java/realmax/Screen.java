package realmax;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import realmax.calc.main.MainActivity;
import realmax.calc.settings.SettingService;
import realmax.comp.CalcButton;
import realmax.comp.Keys;
import realmax.core.common.v2.lcd.LCDDisplayView;
import realmax.core.common.v2.lcd.answer.AnswerView;
import realmax.core.common.v2.lcd.expression.ExpressionView;
import realmax.math.common.AngleUnit;

/**
 * Test support: starts the app as Android does and reads what its views draw.
 */
public final class Screen {

    private Screen() {
    }

    /** MainActivity built by Robolectric from the manifest, created, started, resumed and shown. */
    public static MainActivity start() {
        CalcButton.actionType = CalcButton.ActionType.NORMAL;
        // a new process starts in degrees; the unit is a static that an earlier test may have set
        SettingService.setAngleUnit(AngleUnit.DEGREES);
        // FileProvider keeps its roots (under the app's data directory) in a static map, and each
        // test has its own data directory.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the view and returns the strings it drew, in drawing order. */
    public static String drawnText(View view) {
        final StringBuilder text = new StringBuilder();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                text.append(s);
            }

            @Override
            public void drawText(char[] chars, int index, int count, float x, float y, Paint paint) {
                text.append(chars, index, count);
            }

            @Override
            public void drawText(String s, int start, int end, float x, float y, Paint paint) {
                text.append(s, start, end);
            }

            @Override
            public void drawText(CharSequence s, int start, int end, float x, float y, Paint paint) {
                text.append(s, start, end);
            }
        };
        view.draw(canvas);
        return text.toString();
    }
}
