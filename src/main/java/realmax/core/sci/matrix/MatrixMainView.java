/*
 * Builds the matrix screen and connects its parts. A stretch container holds MatrixLcdView as its
 * main view and V2MatrixView above it, and two button areas are added beneath. The matrix view
 * model notifies the grid, the grid's long presses go to the LCD view model, and the LCD serves as
 * both the bitmap provider and the visible-info provider. onLayout stacks the three bands by fixed
 * fractions of the height.
 */
package realmax.core.sci.matrix;

import android.content.Context;

import realmax.RealMaxRuntimeException;
import realmax.ServiceFactory;
import realmax.core.common.RealMaxStretchView;
import realmax.core.common.expression.Expression;
import realmax.core.common.v2.lcd.SizeUtil;
import realmax.core.sci.matrix.matview.MatrixViewModel;
import realmax.core.sci.matrix.matview.V2MatrixView;
import realmax.core.theme.RealMaxRelativeLayout;

public class MatrixMainView extends RealMaxRelativeLayout {

    private MatrixLcdView lcd;
    private TopButtonAreaView upperButtonAreaView;
    private BottomButtonAreaView bottomButtonAreaView;
    private RealMaxStretchView lcdContainer;

    public MatrixMainView(Context context, Expression expression, MatrixLcdViewModel matrixLcdViewModel, MatrixViewModel matrixViewModel) {
        super(context);
        initGui(matrixLcdViewModel, matrixViewModel, context);
    }

    private void initGui(MatrixLcdViewModel matrixLcdViewModel, MatrixViewModel matrixViewModel, Context ctx) {
        try {
            int[] lcdResourceIds = ServiceFactory.getThemeProvider().getLcdResourceIds();
            lcdContainer = new RealMaxStretchView(getContext(), lcdResourceIds[0], lcdResourceIds[1], lcdResourceIds[2]);

           V2MatrixView matrixbase = new V2MatrixView(getContext());
            // Long presses on the grid reach MatrixLcdViewModel.onLongPress, which shares the
            // LCD's bitmap.
            matrixbase.getMatrixView().setMatrixViewLongPressListener(matrixLcdViewModel);
           matrixbase.setMatrixListener(matrixViewModel);
            matrixbase.setModel(matrixViewModel);
            // Lets the model push changes to the grid it drives.
            matrixViewModel.setNotifier(matrixbase.getMatrixView());

            lcd = new MatrixLcdView(getContext(), matrixLcdViewModel, matrixViewModel);
            lcd.setMatrixView(matrixbase.getMatrixView());
            // Sharing goes through MatrixLcdView.getBmpUri, which combines the expression and
            // matrix images in ANS mode.
            matrixLcdViewModel.setExpressionBitMapProvider(lcd);
            lcdContainer.setMainView(lcd);
            matrixbase.setVisbleInfoProvider(lcd);
            lcdContainer.setTopView(matrixbase);

            upperButtonAreaView = new TopButtonAreaView(getContext(), matrixLcdViewModel);
            bottomButtonAreaView = new BottomButtonAreaView(getContext());

            addView(lcdContainer);
            addView(upperButtonAreaView);
            addView(bottomButtonAreaView);

        } catch (Throwable t) {
            // Reported where it happens, not as a null field at the first layout.
            throw new RealMaxRuntimeException(t);
        }
    }

    /**
     * Splits the height as 3.7, 3.2 and 3.7 parts of 10.6. For h = 1060 this gives an upper band
     * of 370, an LCD band of 320 and a bottom band of 370. The LCD container extends 370/14 = 26
     * pixels into the upper button area, and its bottom padding is (int)(370/6.25) = 59.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                int w = right - left;
        int h = bottom - top;
        int upperButtonAreaHeight = (int) (h* 3.7 / 10.6);
        int lcdHeight = (int) (h * 3.2 / 10.6);
        int bottomButtonAreaHeight = (int) (h * 3.7 / 10.6);


        lcdContainer.setMainViewPadding(SizeUtil.scale(14), SizeUtil.scale(8), SizeUtil.scale(14), (int)(upperButtonAreaHeight/6.25f));
        lcdContainer.layout(0, 0, w, lcdHeight + upperButtonAreaHeight/14);

        upperButtonAreaView.layout(0, lcdHeight, w, lcdHeight + upperButtonAreaHeight);
        bottomButtonAreaView.layout(0, lcdHeight + upperButtonAreaHeight, w, lcdHeight + upperButtonAreaHeight + bottomButtonAreaHeight);
    }

    public TopButtonAreaView getUpperButtonAreaView() {
        return upperButtonAreaView;
    }

    public BottomButtonAreaView getBottomButtonAreaView() {
        return bottomButtonAreaView;
    }
}
