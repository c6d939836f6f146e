/*
 * Drives Graphs mode end to end under Robolectric: keys are pressed through Screen, the
 * GraphDialog that opens is located, and the text drawn by its RealGraph is read back to check the
 * tracker readout. The single test runs in a fixed order because each step builds on the last. The
 * surface is handed over before any touch, the x found by the first drag is the reference for the
 * pan and zoom checks, and sharing and closing come last. drag, pinch and fingers build the
 * synthetic touch streams, and tracker parses the readout after each gesture.
 */
package realmax.core.sci.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.core.Modes;

@RunWith(RobolectricTestRunner.class)
public class GraphModeTest {

    /**
     * Four signed decimals are captured in order: x and y after "y = x²", then x and y after "y =
     * 2x". tracker returns them as indices 0 to 3, so index 1 is checked against index 0 squared
     * and index 3 against twice index 0.
     */
    private static final Pattern TRACKER = Pattern.compile("y = x²\\((-?[\\d.]+) , (-?[\\d.]+)\\)y = 2x\\((-?[\\d.]+) , (-?[\\d.]+)\\)");

    @Test
    public void plotsFunctionsPansZoomsSharesAndCloses() throws Exception {
        MainActivity a = Screen.start();
        Modes.choose(a, "Graphs");
        // X + = : a function with a dangling operator is refused before any graph opens
        Screen.press(a, "sci_small_52", "sci_large_34", "sci_large_45");
        // The error shows on the answer line, and the check below confirms that the latest dialog,
        // if any, is not a graph.
        assertEquals("Syntax Error", Screen.answer(a));
        assertFalse(ShadowDialog.getLatestDialog() instanceof GraphDialog);
        Screen.press(a, "sci_large_15");
        // X² : 2X =
        Screen.press(a, "sci_small_52", "sci_small_33", "sci_small_42", "sci_large_32", "sci_small_52", "sci_large_45");
        // Both typed functions count, so the answer reports two graphs before the dialog is
        // inspected.
        assertEquals("2 Graphs Found", Screen.answer(a));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GraphDialog && dialog.isShowing());
        // RealGraph is searched for under the dialog's decor view because it lives in the dialog's
        // window, not the activity's.
        RealGraph graph = Screen.find(dialog.getWindow().getDecorView(), RealGraph.class);
        // the window gives the graph its surface, as Android does when the dialog shows
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(graph)).getFakeSurfaceHolder();
        // Every registered callback gets surfaceCreated before the size change is emitted,
        // following the order a real surface reports in.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The reported size is the view's own, so the surface matches the view whose centre cx, cy
        // is taken next.
        holder.emitSurfaceChanged(0, graph.getWidth(), graph.getHeight());
        float cx = graph.getWidth() / 2f, cy = graph.getHeight() / 2f;

        // the ruler starts on the y axis; dragging it right tracks both curves there
        float[] start = tracker(graph);
        // Tolerance 0: the first readout must be exactly x = 0.
        assertEquals(0, start[0], 0);
        drag(graph, cx, cy, cx + 60, cy);
        float[] ruler = tracker(graph);
        // The y values are only checked within 0.01 of x² and 2x, for example x = 1.5 gives 2.25
        // and 3. The second curve's own x, index 2, is not asserted.
        assertTrue(ruler[0] > 0);
        assertEquals(ruler[0] * ruler[0], ruler[1], 0.01);
        assertEquals(2 * ruler[0], ruler[3], 0.01);

        // panning elsewhere moves the grid, the ruler keeps its x
        String grid = Screen.drawnText(graph);
        // This drag starts at (20, 20), away from the centre where the first drag began, so it
        // pans rather than moving the ruler.
        drag(graph, 20, 20, 100, 100);
        assertNotEquals(grid, Screen.drawnText(graph));
        assertEquals(ruler[0], tracker(graph)[0], 0);

        // spreading two fingers zooms in: the ruler's pixel now stands for a smaller x
        pinch(graph, 40, cy, 50, 150);
        float[] zoomed = tracker(graph);
        assertTrue(zoomed[0] > 0 && zoomed[0] < ruler[0] * 0.7);
        assertEquals(zoomed[0] * zoomed[0], zoomed[1], 0.01);

        // Child 0 of the button bar is the share action and child 1 is the close action. The casts
        // rely on ButtonBarLayout being a ViewGroup.
        View buttons = Screen.find(dialog.getWindow().getDecorView(), ButtonBarLayout.class);
        ((android.view.ViewGroup) buttons).getChildAt(0).performClick();
        // Sharing goes through a chooser wrapping an ACTION_SEND whose stream is a content URI for
        // the saved image. The cache file must be non-empty, which shows the image was actually
        // written.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.realmax.calc.fileprovider/images/real_graph_image.jpeg", image.toString());
        assertTrue(new File(a.getCacheDir(), "images/real_graph_image.jpeg").length() > 0);

        ((android.view.ViewGroup) buttons).getChildAt(1).performClick();
        // The main looper is idled so that the dismissal posted by the click runs before isShowing
        // is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    private static float[] tracker(RealGraph graph) {
        Matcher m = TRACKER.matcher(Screen.drawnText(graph));
        // If the readout is missing from the drawn text, the test fails here instead of in
        // parseFloat.
        assertTrue(m.find());
        return new float[]{Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)),
                Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4))};
    }

    /**
     * Sends one pointer from (x0, y0) to (x1, y1): DOWN at t, four MOVEs 20 ms apart at quarter
     * steps, then UP at t + 100. For cx to cx + 60 the moves land at +15, +30, +45 and +60. The
     * looper is idled at the end so the view's posted work and redraw finish before the caller
     * reads text.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Two fingers above and below (x, y), moving apart from gap0 to gap1 each. */
    private static void pinch(View v, float x, float y, float gap0, float gap1) {
        long t = SystemClock.uptimeMillis();
        // The pointer index 1 is shifted into the action bits so that POINTER_DOWN and POINTER_UP
        // refer to the second finger, the one fingers gives id 1.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The upper finger goes down alone first, then the lower one joins, as on a real screen.
        v.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, x, y - gap0));
        v.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, x, y - gap0, y + gap0));
        for (int i = 1; i <= 5; i++) {
            // The gap grows linearly over five moves, e.g. 50 to 150 gives 70, 90, 110, 130, 150,
            // with the last move already at the final gap.
            float gap = gap0 + (gap1 - gap0) * i / 5;
            v.dispatchTouchEvent(fingers(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, x, y - gap, y + gap));
        }
        // The second finger lifts before the first, and the final UP carries only the one
        // remaining pointer.
        v.dispatchTouchEvent(fingers(t, t + 200, MotionEvent.ACTION_POINTER_UP | second, x, y - gap1, y + gap1));
        v.dispatchTouchEvent(fingers(t, t + 210, MotionEvent.ACTION_UP, x, y - gap1));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds an event with one pointer per y value, all at the same x, with ids 0, 1, … matching
     * their indices. Pressure and size are 1. The obtain arguments after the coords are meta state
     * 0, button state 0, x and y precision 1, device 0, edge flags 0, touchscreen source and flags
     * 0.
     */
    private static MotionEvent fingers(long down, long time, int action, float x, float... ys) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = ys[i];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, ys.length, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
