/*
 * Evaluates 12+3 and then uses the long-press menu on the LCD to share, copy and paste, checking
 * each result. longPressLcd makes the menu appear by holding a touch past the long-press timeout,
 * and choose checks that the menu is a CopyPasteDialog before it picks a row by its label.
 */
package realmax.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.core.common.v2.lcd.LCDViewV2;

@RunWith(RobolectricTestRunner.class)
public class CopyPasteTest {

    @Test
    public void longPressSharesCopiesAndPastes() {
        MainActivity a = Screen.start();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // 12 + 3 =
        Screen.press(a, "sci_large_31", "sci_large_32", "sci_large_34", "sci_large_33", "sci_large_45");
        assertEquals("15", Screen.answer(a));

        longPressLcd(a);
        choose(a, "Share expression");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a file-provider URI, and the JPEG it points to must exist with
        // content in the cache's images folder.
        assertEquals("content://com.realmax.calc.fileprovider/images/real_exp.jpeg", image.toString());
        assertTrue(new File(a.getCacheDir(), "images/real_exp.jpeg").length() > 0);

        longPressLcd(a);
        choose(a, "Copy answer");
        assertEquals("15", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // text that is no number is not pasted
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "abc"));
        // AC first, so a rejected paste leaves an empty expression to check.
        Screen.press(a, "sci_large_15");
        longPressLcd(a);
        choose(a, "Paste");
        // "abc" is no number, so nothing is pasted.
        assertEquals("", Screen.expression(a));

        clipboard.setPrimaryClip(ClipData.newPlainText("number", "2.5"));
        longPressLcd(a);
        choose(a, "Paste");
        Screen.press(a, "sci_large_24", "sci_large_21", "sci_large_45");
        // The pasted 2.5 joins the typed ×4, giving 10.
        assertEquals("2.5×4", Screen.expression(a));
        assertEquals("10", Screen.answer(a));

        // a line break after a copied number is no part of it; an exponent letter is no digit
        clipboard.setPrimaryClip(ClipData.newPlainText("number", "7\n"));
        Screen.press(a, "sci_large_15");
        longPressLcd(a);
        choose(a, "Paste");
        clipboard.setPrimaryClip(ClipData.newPlainText("number", "1e5"));
        longPressLcd(a);
        choose(a, "Paste");
        // "7\n" pastes as 7 and "1e5" is rejected, so the expression stays "7".
        assertEquals("7", Screen.expression(a));
    }

    /** Holds a finger on the LCD past the long-press timeout. */
    private static void longPressLcd(Activity a) {
        LCDViewV2 lcd = Screen.find(a.getWindow().getDecorView(), LCDViewV2.class);
        float x = lcd.getWidth() / 2f, y = lcd.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lcd.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper one second goes past the long-press timeout while the finger is
        // still down.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The up event keeps the down time t, so the view sees one gesture.
        lcd.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void choose(Activity a, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a showing CopyPasteDialog, so a label is never picked from
        // another dialog.
        assertTrue(dialog instanceof CopyPasteDialog && dialog.isShowing());
        Screen.choose(a, label);
    }
}
