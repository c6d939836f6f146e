/*
 * Backs the constant picker: it hands the full constant list from MathConstants to the ListDialog
 * base, wraps each MathConst with its index string in a MathConstWrapper, and draws each wrapper
 * as a ConstantViewItem. The base class decides when these hooks run.
 */
package realmax.core.sci.canst;

import android.content.Context;

import java.util.List;

import realmax.comp.dialog.KeyBoardListner;
import realmax.core.common.listview.ListDialog;
import realmax.core.common.listview.ListDialogListener;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.common.listview.ViewItem;
import realmax.math.util.MathConst;
import realmax.math.util.MathConstants;

public class ConstDialog extends ListDialog<MathConst> implements KeyBoardListner {
    public ConstDialog(Context context, ListDialogListener listener, boolean shiftModel) {
        super(context, listener, shiftModel);
    }

    @Override
    public ViewItem createViewItem(Context context, ListItemWrapper listItemWrapper) {
        // The cast holds only because createWrapper below always builds MathConstWrapper; the view
        // is built from the dialog's own context, not the passed one.
        return new ConstantViewItem(getContext(), (MathConstWrapper) listItemWrapper);
    }

    @Override
    protected ListItemWrapper createWrapper(Object obj, String index) {
        return new MathConstWrapper((MathConst) obj, index);
    }

    @Override
    protected List<MathConst> getAllItems() {
        return MathConstants.getAllConsts();
    }

    @Override
    public String getHeaderPrefix() {
        return "CONST";
    }
}
