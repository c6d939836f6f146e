/*
 * Adds the current MatrixMode to the LCD view model and gates copy, paste, share and edit state on
 * that mode. It also receives long presses from the matrix grid and shares the image supplied by
 * the registered bitmap provider.
 */
package realmax.core.sci.matrix;

import android.content.Context;

import java.io.IOException;

import realmax.core.common.expression.Expression;
import realmax.core.common.v2.lcd.BitMapImageProvider;
import realmax.core.common.v2.lcd.LCDViewModel;
import realmax.core.sci.matrix.matview.MatrixViewLongPressListener;

public class MatrixLcdViewModel extends LCDViewModel implements MatrixViewLongPressListener {

    /**
     * Null until setViewMode is called.
     */
    private MatrixMode viewMode;

    public MatrixLcdViewModel(Expression exp, Context context) {
        super(exp, context);
    }

    private BitMapImageProvider expressionBitMapProvider;

    public void setViewMode(MatrixMode mode) {
        this.viewMode = mode;
    }

    public MatrixMode getViewMode() {
        return this.viewMode;
    }

    /**
     * EDIT and ANS modes count as editing even when the base model says otherwise.
     */
    @Override
    public boolean isEditMode() {
        return super.isEditMode() || viewMode == MatrixMode.MAT_EDIT_MODE | viewMode == MatrixMode.MAT_ANS_MODE;
    }

    @Override
    protected boolean isCopyable() {

        return viewMode == MatrixMode.MAT_SCI_MODE && super.isCopyable();
    }

    /**
     * Outside SCI mode, sharing is refused in EDIT mode and otherwise left to the base rule, which
     * in practice means ANS mode.
     */
    @Override
    protected boolean isShareableExp() {
        if (viewMode == MatrixMode.MAT_SCI_MODE) {
            return super.isShareableExp();
        } else {
            return super.isShareableExp() && viewMode != MatrixMode.MAT_EDIT_MODE;
        }
    }

    @Override
    protected boolean isPasteable() {
        return viewMode == MatrixMode.MAT_SCI_MODE && super.isPasteable();
    }

    /**
     * Does nothing until a provider is set. An IOException is printed and swallowed.
     */
    @Override
    public void onLongPress() {
        try {
            if (expressionBitMapProvider != null) {
                onDisplayLongPressed(expressionBitMapProvider.getBmpUri());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setExpressionBitMapProvider(BitMapImageProvider imageProvider) {
        this.expressionBitMapProvider = imageProvider;
    }
}
