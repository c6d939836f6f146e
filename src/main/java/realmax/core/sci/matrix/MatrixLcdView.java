/*
 * LCD for the matrix screen. It answers the matrix view's VisibleInfoProvider queries from the
 * MatrixMode held by lcdModel: whether the grid and its name show, and how much padding surrounds
 * it. Paddings apply only in EDIT and ANS modes. Most of them scale with the view width against a
 * 720-pixel reference, so they keep their proportions on any screen. In ANS mode the shared image
 * joins the expression bitmap with the matrix bitmap.
 */
package realmax.core.sci.matrix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import java.io.IOException;

import realmax.core.common.v2.lcd.LCDViewV2;
import realmax.core.common.v2.lcd.LcdTextSize;
import realmax.core.common.v2.lcd.SizeUtil;
import realmax.core.sci.matrix.matview.MatrixViewModel;
import realmax.core.sci.matrix.matview.NewMatrixView;
import realmax.core.sci.matrix.matview.VisibleInfoProvider;

public class MatrixLcdView extends LCDViewV2 implements VisibleInfoProvider {

    /**
     * Reference width for the padding constants. For example, at width 1080 the left padding is
     * 20*1080/720 = 30.
     */
    private final int FIXED_LCD_WIDTH = 720;
    private final int MAT_FIXED_TOP_PADDING = 30;
    private final int MAT_FIXED_BOTTOM_PADDING = 70;
    private final int MAT_FIXED_LEFT_PADDING = 20;
    private final int MAT_FIXED_RIGHT_PADDING = 20;


    private MatrixLcdViewModel lcdModel;
    private MatrixViewModel matViewModel;

    private NewMatrixView matrixView;


    public MatrixLcdView(Context context, MatrixLcdViewModel lcdViewModel, MatrixViewModel matViewModel) {
        super(context, lcdViewModel);
        this.lcdModel = lcdViewModel;
        this.matViewModel = matViewModel;

        lcdExpressionView.setExpressionViewTopAdjust(10);


    }

    protected LcdTextSize getLcdTextSize() {
        return LcdTextSize.MAT_LCD_TEXT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The grid is hidden only in SCI mode. A null mode, before setViewMode is called, still shows
     * it.
     */
    @Override
    public boolean shouldMatShow() {
        return lcdModel.getViewMode() != MatrixMode.MAT_SCI_MODE;
    }

    @Override
    public boolean shouldMatNameShow() {
        return lcdModel.getViewMode() == MatrixMode.MAT_EDIT_MODE;
    }

    @Override
    public int getLeftPadding() {
        return (lcdModel.getViewMode() == MatrixMode.MAT_EDIT_MODE || lcdModel.getViewMode() == MatrixMode.MAT_ANS_MODE) ? getWidth() * MAT_FIXED_LEFT_PADDING / FIXED_LCD_WIDTH : 0;
    }

    /**
     * Sums the edge padding with a share of the width that shrinks as the column count grows. For
     * width 1000 and 2 columns in EDIT mode the result is 1000*20/720 = 27 (integer division) plus
     * 1000*2/5 = 400, giving 427. Column counts outside 1 to 3 add nothing.
     */
    @Override
    public int getRightPadding() {
        int ext = (lcdModel.getViewMode() == MatrixMode.MAT_EDIT_MODE || lcdModel.getViewMode() == MatrixMode.MAT_ANS_MODE) ? getWidth() * MAT_FIXED_RIGHT_PADDING / FIXED_LCD_WIDTH : 0;
        int matWidthBasedSize = 0;
        if(lcdModel.getViewMode() == MatrixMode.MAT_EDIT_MODE || lcdModel.getViewMode() == MatrixMode.MAT_ANS_MODE)  {
            if (matViewModel.getMat().getColumns() == 3) {
                matWidthBasedSize = getWidth() / 5;
            } else if (matViewModel.getMat().getColumns() == 2) {
                matWidthBasedSize = getWidth() * 2 / 5;
            } else if (matViewModel.getMat().getColumns() == 1) {
                matWidthBasedSize = getWidth() * 3 / 5;
            }
        }
        return ext + matWidthBasedSize;
    }

    /**
     * The top offset is SizeUtil.scale(100) in both EDIT and ANS modes and 0 otherwise.
     */
    @Override
    public int getTopPadding() {
        return lcdModel.getViewMode() == MatrixMode.MAT_EDIT_MODE ? SizeUtil.scale(100) : lcdModel.getViewMode() == MatrixMode.MAT_ANS_MODE ? SizeUtil.scale(100) : 0;
    }

    /**
     * Must be set before getBmpUri is called in ANS mode, because that path reads matrixView.
     */
    public void setMatrixView(NewMatrixView matrixView) {
        this.matrixView = matrixView;
    }

    /**
     * Non-zero only in EDIT or ANS mode, where it equals width*70/720.
     */
    @Override
    public int getBottomPadding() {
        return (lcdModel.getViewMode() == MatrixMode.MAT_EDIT_MODE || lcdModel.getViewMode() == MatrixMode.MAT_ANS_MODE && lcdModel.getViewMode() == MatrixMode.MAT_ANS_MODE) ? getWidth() * MAT_FIXED_BOTTOM_PADDING / FIXED_LCD_WIDTH : 0;
    }

    @Override
    public Uri getBmpUri() throws IOException {

        if (lcdModel.getViewMode() == MatrixMode.MAT_ANS_MODE) {
            Bitmap bitmapLcd= lcdExpressionView.getExpressionBMP();
            Bitmap bitmapMatrix = matrixView.getBitMap();
            return lcdExpressionView.getCombinedBitMap(bitmapLcd, bitmapMatrix);
        } else {
           return  lcdExpressionView.getBmpUri();
        }
    }
}
