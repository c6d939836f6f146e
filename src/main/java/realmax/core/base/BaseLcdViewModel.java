/*
 * Base-mode LCD model over the shared expression; it adds a clipboard helper bound to that
 * expression and reads the header's base from the setting service on each call.
 */
package realmax.core.base;

import android.content.Context;

import realmax.ServiceFactory;
import realmax.core.common.expression.Expression;
import realmax.core.common.v2.lcd.LCDViewModel;

public class BaseLcdViewModel extends LCDViewModel {
    private BaseClipBoard baseClipBoard;

    public BaseLcdViewModel(Context context, Expression expression) {
        super(expression, context);
        this.baseClipBoard = new BaseClipBoard(expression, context);
    }

    public String getHeaderText() {
        return "BASE   " + ServiceFactory.getService(BaseSettingService.class).getBaseMode().getUiText();
    }

    /**
     * Fixed false, independent of expression state.
     */
    protected boolean isPasteable() {
        return false;
    }
}
