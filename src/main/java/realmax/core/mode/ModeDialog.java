/*
 * Shows the calculator modes from the engine provider in a list dialog headed "MODE". The
 * ListDialog base gets the list from getAllItems and pairs each mode with an index string through
 * createWrapper. It then renders each wrapper with createViewItem, so these three overrides
 * together decide what appears and how.
 */
package realmax.core.mode;

import android.content.Context;

import java.util.List;

import realmax.ServiceFactory;
import realmax.comp.dialog.KeyBoardListner;
import realmax.core.common.listview.DefaultViewItem;
import realmax.core.common.listview.ListDialog;
import realmax.core.common.listview.ListDialogListener;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.common.listview.ViewItem;

public class ModeDialog extends ListDialog<Mode> implements KeyBoardListner {

    public ModeDialog(Context context, ListDialogListener listener,
                      boolean showExpBox) {
        super(context, listener, showExpBox);
    }

    @Override
    public String getHeaderPrefix() {
        return "MODE";
    }

    @Override
    protected List<Mode> getAllItems() {
        return ServiceFactory.getCalculatorEngineProvider().getAllModes();
    }

    @Override
    protected ListItemWrapper createWrapper(Object modelObject, String index) {
        // The cast expects the model objects to be the Mode values from getAllItems. Any other
        // type throws ClassCastException.
        return new ModeItemWrapper(index, (Mode) modelObject);
    }

    @Override
    public ViewItem createViewItem(Context context,
                                   ListItemWrapper currentItem) {
        // Builds the row from the dialog's own getContext(), not from the context parameter passed
        // in.
        return new DefaultViewItem(getContext(), currentItem);
    }
}
