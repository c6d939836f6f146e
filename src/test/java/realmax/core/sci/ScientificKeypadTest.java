/*
 * Drives the scientific keypad of a started MainActivity. It covers the MODE key's list dialog and
 * the swap between the Scientific, Complex and Base layouts, typing and evaluating expressions,
 * and the Σ template. Keys are pressed by view id through Screen.press. Results are read from the
 * expression line, the answer line, the LCD status text and the label a key draws. Each test
 * reuses one activity, so values such as Ans carry from step to step, and AC is pressed where a
 * step must start fresh.
 */
package realmax.core.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.comp.Keys;
import realmax.core.base.BaseMainView;

/**
 * The scientific keypad as a user drives it: MODE dialog, typing and evaluating, and Σ.
 */
@RunWith(RobolectricTestRunner.class)
public class ScientificKeypadTest {

    private static final String SHIFT = "sci_small_11", ALPHA = "sci_small_12", MODE = "sci_small_21",
            EQUALS = "sci_large_45", AC = "sci_large_15";

    /** Chooses the row of the shown list dialog that shows label; the dialog closes. */
    private static void choose(Activity a, String label) {
        // The dialog is taken before the row is touched, so that its closing can be checked
        // afterwards.
        Dialog dialog = Screen.shown();
        Screen.choose(a, label);
        assertFalse(dialog.isShowing());
    }

    private static String keyLabel(Activity a, String keyId) {
        // The text drawn by sci_small_23 tells which layout is in place: it ends with "X ⁻¹" in
        // Scientific and with "i" in Complex.
        return Screen.drawnText(Keys.find(a.getWindow().getDecorView(), keyId));
    }

    @Test
    public void modeKeyOpensTheModeDialogAndChoosingSwapsTheEngine() {
        MainActivity a = Screen.start();
        Screen.press(a, "sci_large_31", "sci_large_32", MODE);
        // Only the rows laid out as children of the latest dialog's ListView are read.
        ListView rows = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            all.append(Screen.drawnText(rows.getChildAt(i))).append(' ');
        }
        // Each row's drawn text joins its two-digit index to its label, and a space is added after
        // every row.
        assertEquals("01Scientific 02Graphs 03Complex 04Linear Equations 05Base 06Matrix ", all.toString());
        // choosing the mode already in use changes nothing: the typed 12 stays
        choose(a, "Scientific");
        assertEquals("12", Screen.expression(a));
        assertTrue(keyLabel(a, "sci_small_23").endsWith("X ⁻¹"));

        Screen.press(a, MODE);
        choose(a, "Complex");
        assertTrue(Screen.lcd(a), Screen.lcd(a).contains("COMPLEX"));
        // Switching to Complex clears the typed expression.
        assertEquals("", Screen.expression(a));
        assertTrue(keyLabel(a, "sci_small_23"), keyLabel(a, "sci_small_23").endsWith("i"));

        Screen.press(a, MODE);
        choose(a, "Base");
        assertNotNull(Screen.find(a.getWindow().getDecorView(), BaseMainView.class));
        // In Base, BaseMainView is present and the scientific keys are gone, so its keys are
        // pressed by their base ids.
        assertNull(Keys.find(a.getWindow().getDecorView(), "sci_small_23"));
        Screen.press(a, "base_large_31", "base_large_34", "base_large_31", "base_large_45");
        assertTrue(Screen.lcd(a), Screen.lcd(a).startsWith("BASE"));
        // This key in the Base layout opens the mode dialog that choose then answers.
        Screen.press(a, "base_small_21");
        choose(a, "Scientific");
        assertNull(Screen.find(a.getWindow().getDecorView(), BaseMainView.class));
        assertTrue(keyLabel(a, "sci_small_23").endsWith("X ⁻¹"));
        // The Complex mode chosen earlier is not brought back after Base.
        assertFalse(Screen.lcd(a).contains("COMPLEX"));
    }

    @Test
    public void typedExpressionsEvaluateOnEquals() {
        MainActivity a = Screen.start();
        // 1+2×3 = 7
        Screen.press(a, "sci_large_31", "sci_large_34", "sci_large_32", "sci_large_24", "sci_large_33", EQUALS);
        assertEquals("1+2×3", Screen.expression(a));
        // × binds before +: 1 + 2 × 3 = 1 + 6.
        assertEquals("7", Screen.answer(a));
        // an operator right after a result carries on from Ans
        Screen.press(a, "sci_large_35", "sci_large_31", EQUALS);
        // Ans is inserted ahead of −: 7 − 1 = 6.
        assertEquals("Ans−1", Screen.expression(a));
        assertEquals("6", Screen.answer(a));
        // √9×sin 30+2^10÷4 = 257.5
        Screen.press(a, "sci_small_32", "sci_large_13", "sci_large_24", "sci_small_44", "sci_large_33", "sci_large_41",
                "sci_large_34", "sci_large_32", "sci_small_34", "sci_large_31", "sci_large_41", "sci_large_25", "sci_large_21", EQUALS);
        assertEquals("√9×sin 30+2^10÷4", Screen.expression(a));
        // √9 = 3, sin 30 = 0.5 in degrees, so 3 × 0.5 = 1.5; 2^10 ÷ 4 = 256; the sum is 257.5.
        assertEquals("257.5", Screen.answer(a));
        // 5 nCr 2 + 3! − 1 EXP 1 = 6
        Screen.press(a, "sci_large_22", SHIFT, "sci_large_24", "sci_large_32", "sci_large_34", "sci_large_33", SHIFT, "sci_small_23",
                "sci_large_35", "sci_large_31", "sci_large_43", "sci_large_31", EQUALS);
        assertEquals("5C2+3!−1ₑ1", Screen.expression(a));
        // 5C2 = 10, 3! = 6 and 1ₑ1 = 10, so 10 + 6 − 10 = 6.
        assertEquals("6", Screen.answer(a));
        // brackets, (-), an SI prefix and mod: ((-)8+2k) mod 5 = 2
        Screen.press(a, "sci_small_53", "sci_small_41", "sci_large_12", "sci_large_34", "sci_large_32", SHIFT, "sci_large_23",
                "sci_small_54", SHIFT, "sci_large_43", "sci_large_22", EQUALS);
        assertEquals("(-8+2k)%5", Screen.expression(a));
        // k multiplies by 1000: −8 + 2000 = 1992, and 1992 mod 5 = 2.
        assertEquals("2", Screen.answer(a));
        // a mistake: 1+ = shows the syntax error
        Screen.press(a, AC, "sci_large_31", "sci_large_34", EQUALS);
        // A trailing operator leaves + without its right side.
        assertEquals("Syntax Error", Screen.answer(a));
    }

    @Test
    public void sigmaTemplateSumsItsExpression() {
        MainActivity a = Screen.start();
        // Σ from X=1 to 4 of X² = 30
        Screen.press(a, SHIFT, "sci_small_52", "sci_large_31");
        Screen.arrow(a, "right");
        Screen.press(a, "sci_large_21");
        Screen.arrow(a, "right");
        Screen.press(a, ALPHA, "sci_small_52", "sci_small_33", EQUALS);
        assertEquals("x=14Σ(X²)", Screen.expression(a));
        // X² summed for X = 1…4 is 1 + 4 + 9 + 16 = 30.
        assertEquals("30", Screen.answer(a));
        // the LCD scrolls along as the summed expression grows past its width
        Screen.press(a, AC, SHIFT, "sci_small_52", "sci_large_31");
        Screen.arrow(a, "right");
        Screen.press(a, "sci_large_21");
        Screen.arrow(a, "right");
        // Forty 1s make the summed expression wider than the line.
        for (int i = 0; i < 40; i++) {
            Screen.press(a, "sci_large_31");
        }
        assertTrue(Screen.expression(a).endsWith("1111)"));
        HorizontalScrollView line = Screen.find(a.getWindow().getDecorView(), HorizontalScrollView.class);
        // A scroll offset above 0 shows that the line followed the caret.
        assertTrue(line.getScrollX() > 0);
        // a mistake: the lower limit above the upper one
        Screen.press(a, AC, SHIFT, "sci_small_52", "sci_large_21");
        Screen.arrow(a, "right");
        Screen.press(a, "sci_large_31");
        Screen.arrow(a, "right");
        Screen.press(a, ALPHA, "sci_small_52", EQUALS);
        // A lower limit of 4 above an upper limit of 1 gives Argument Error rather than a syntax
        // error.
        assertEquals("Argument Error", Screen.answer(a));
    }
}
