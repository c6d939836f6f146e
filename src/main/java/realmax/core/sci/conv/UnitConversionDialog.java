/*
 * Backs the unit-conversion picker: it feeds every conversion from MathConversions into the
 * ListDialog base, wraps each MathConv with its index as a UnitConvWrapper, and renders each
 * wrapper as a ConversionViewItem. The base class drives when these hooks are called.
 */
package realmax.core.sci.conv;

import android.content.Context;

import java.util.List;

import realmax.comp.dialog.KeyBoardListner;
import realmax.core.common.listview.ListDialog;
import realmax.core.common.listview.ListDialogListener;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.common.listview.ViewItem;
import realmax.math.util.MathConv;
import realmax.math.util.MathConversions;

public class UnitConversionDialog extends ListDialog<MathConv> implements KeyBoardListner {
    public UnitConversionDialog(Context context, ListDialogListener listener, boolean shiftModel) {
        super(context, listener, shiftModel);
    }

    @Override
    public ViewItem createViewItem(Context context, ListItemWrapper listItemWrapper) {
        // The cast holds because createWrapper below always builds UnitConvWrapper.
        return new ConversionViewItem(context, (UnitConvWrapper) listItemWrapper);
    }


    @Override
    protected List<MathConv> getAllItems() {
        return MathConversions.getAllConversions();
    }

    @Override
    protected ListItemWrapper createWrapper(Object obj, String index) {
        // The base passes untyped items; they are assumed to be the MathConv elements from
        // getAllItems.
        return new UnitConvWrapper((MathConv)obj, index);
    }

    @Override
    public String getHeaderPrefix() {
        return "CONV";
    }

}
