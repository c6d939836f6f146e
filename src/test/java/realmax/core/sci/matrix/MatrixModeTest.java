/*
 * Drives Matrix mode under Robolectric by pressing keys by id, sizing matrices in the dimension
 * dialog, tapping cells, and reading the drawn text of NewMatrixView back as a string. That string
 * lists column numbers, row numbers, then the cells, so each expected value below encodes a whole
 * matrix. dragDim and tapCell turn cell positions into touch coordinates from fixed layout ratios.
 * insert opens the Mat dialog for DET, TRAN and the arithmetic checks.
 */
package realmax.core.sci.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.realmax.calc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.core.Modes;
import realmax.core.sci.matrix.matview.NewMatrixView;

@RunWith(RobolectricTestRunner.class)
public class MatrixModeTest {

    /**
     * SEVEN, EIGHT and NINE share ids with MAT, DET and TRAN: the same key inserts a digit alone
     * and acts as Mat, Det or Tran after SHIFT.
     */
    private static final String SHIFT = "mat_small_11", DIM = "mat_small_31", DEL = "mat_large_14", AC = "mat_large_15",
            EQUAL = "mat_large_45", MAT = "mat_large_11", DET = "mat_large_12", TRAN = "mat_large_13",
            ONE = "mat_large_31", TWO = "mat_large_32", THREE = "mat_large_33", FOUR = "mat_large_21",
            FIVE = "mat_large_22", SIX = "mat_large_23", SEVEN = "mat_large_11", EIGHT = "mat_large_12",
            NINE = "mat_large_13", PLUS = "mat_large_34", MINUS = "mat_large_35", TIMES = "mat_large_24";

    @Test
    public void dimDialogSizesMatrixThenCellsAreEnteredAndTapped() {
        MainActivity a = Screen.start();
        Modes.choose(a, "Matrix");
        Screen.press(a, DIM);
        Dialog dim = ShadowDialog.getLatestDialog();
        dragDim(dim, 2, 2);
        TextView title = dim.findViewById(android.R.id.title);
        assertTrue(title.isShown());
        // The title has two spaces after "Dimension" and must match exactly.
        assertEquals("Dimension  MatA  2x2", title.getText().toString());
        dim.findViewById(R.id.mat_dim_view_apply_btn).performClick();
        // The looper is idled so the apply click's posted work has built the matrix view before it
        // is read.
        ShadowLooper.idleMainLooper();
        // column numbers, row numbers, then the cells column by column; * is an empty cell
        assertEquals("1212****", matrix(a));

        Screen.press(a, ONE, EQUAL, TWO, EQUAL, THREE, EQUAL);
        // Values are entered row by row but drawn column by column: 1, 2, 3 fill row 1 with 1 2
        // and row 2 with 3, so the cells read 1 3 2 *.
        assertEquals("1212132*", matrix(a));
        // 1 + = is refused: the cell stays empty and selected
        Screen.press(a, ONE, PLUS, EQUAL);
        assertEquals("Syntax Error", Screen.answer(a));
        Screen.press(a, DEL, EQUAL);
        // DEL removes the +, and = stores the remaining 1 in row 2, column 2, giving columns 1 3
        // and 2 1.
        assertEquals("12121321", matrix(a));

        // a tap on row 1, column 2 loads that cell; = stores the new value
        tapCell(a, 0, 1, 2);
        assertEquals("2", Screen.expression(a));
        Screen.press(a, DEL, NINE, EQUAL);
        // 9 replaces the 2, so column 2 now reads 9 1.
        assertEquals("12121391", matrix(a));
    }

    @Test
    public void matDialogInsertsMatricesForDetTranAndArithmetic() {
        MainActivity a = Screen.start();
        Modes.choose(a, "Matrix");
        Screen.press(a, DIM);
        Dialog dim = ShadowDialog.getLatestDialog();
        dragDim(dim, 2, 2);
        dim.findViewById(R.id.mat_b_radio).performClick();
        // After switching to MatB the same drag sizes it too, and one apply covers both matrices.
        dragDim(dim, 2, 2);
        dim.findViewById(R.id.mat_dim_view_apply_btn).performClick();
        ShadowLooper.idleMainLooper();
        // MatA = [1 2; 3 4], then MatB (SHIFT + Dim = edit) = [5 6; 7 8]
        Screen.press(a, ONE, EQUAL, TWO, EQUAL, THREE, EQUAL, FOUR, EQUAL, AC, SHIFT, DIM);
        Screen.choose(a, "MatB");
        Screen.press(a, FIVE, EQUAL, SIX, EQUAL, SEVEN, EQUAL, EIGHT, EQUAL, AC);

        Screen.press(a, SHIFT, DET);
        insert(a, "MatA");
        Screen.press(a, EQUAL);
        assertEquals("Det MatA", Screen.expression(a));
        // 1 × 4 − 2 × 3 = −2. A plain number result leaves no matrix view on screen.
        assertEquals("-2", Screen.answer(a));
        assertNull(Screen.find(a.getWindow().getDecorView(), NewMatrixView.class));

        Screen.press(a, AC, SHIFT, TRAN);
        insert(a, "MatA");
        Screen.press(a, EQUAL);
        // The transpose [1 2; 3 4] is [1 3; 2 4], drawn column by column as 1 2 3 4.
        assertEquals("12121234", matrix(a));

        Screen.press(a, AC);
        insert(a, "MatA");
        Screen.press(a, TIMES);
        insert(a, "MatB");
        Screen.press(a, EQUAL);
        assertEquals("MatA×MatB", Screen.expression(a));
        // [1 2; 3 4] × [5 6; 7 8] = [19 22; 43 50], drawn column by column as 19 43 22 50.
        assertEquals("121219432250", matrix(a));

        // MatAns holds the last matrix result
        Screen.press(a, AC);
        insert(a, "MatAns");
        Screen.press(a, MINUS);
        insert(a, "MatB");
        Screen.press(a, PLUS);
        insert(a, "MatA");
        Screen.press(a, EQUAL);
        // MatAns − MatB + MatA = [19 22; 43 50] − [5 6; 7 8] + [1 2; 3 4] = [15 18; 39 46], drawn
        // as 15 39 18 46.
        assertEquals("121215391846", matrix(a));

        // MatC was never sized
        Screen.press(a, AC);
        insert(a, "MatC");
        assertEquals("MatC not initialized", Screen.answer(a));
    }

    /** SHIFT + 7 opens the Mat dialog; its row inserts the matrix. */
    private static void insert(Activity a, String name) {
        // Screen.choose picks the row of the opened dialog whose label matches name.
        Screen.press(a, SHIFT, MAT);
        Screen.choose(a, name);
    }

    private static String matrix(Activity a) {
        return Screen.drawnText(Screen.find(a.getWindow().getDecorView(), NewMatrixView.class));
    }

    /** Drags on the dimension grid from its first cell to the cell at rows x cols. */
    private static void dragDim(Dialog dialog, int rows, int cols) {
        MatrixDimView grid = dialog.findViewById(R.id.mat_dim_view);
        float w = grid.getWidth();
        float start = w * 50 / 662, cell = (w - w * 5 / 662 - start) / 6;
        float x = start + cell * (cols - 0.5f), y = start + cell * (rows - 0.5f);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start + cell / 2, start + cell / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the middle of a cell of the LCD matrix (sizes as NewMatrixView lays them out). */
    private static void tapCell(Activity a, int row, int col, int columns) {
        NewMatrixView view = Screen.find(a.getWindow().getDecorView(), NewMatrixView.class);
        float scale = ((View) view.getParent()).getHeight() / 417f;
        float header = 65 * scale, columnWidth = (view.getWidth() - header) / columns;
        float x = header + columnWidth * (col + 0.5f), y = 55 * scale + 35 * scale * (row + 0.5f);
        Screen.touch(view, x, y);
    }
}
