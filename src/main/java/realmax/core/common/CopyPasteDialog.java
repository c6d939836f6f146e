/*
 * Builds a three-entry list dialog for share, copy-answer and paste, each enabled or disabled by
 * asking the copy/paste listener passed to the constructor. getAllItems loads the three localized
 * labels on first use and caches them. createWrapper matches each label against the same resources
 * to pick which listener query decides whether that entry is enabled. createViewItem then renders
 * each wrapper with the default list row view.
 */
package realmax.core.common;

import android.content.Context;

import com.realmax.calc.R;

import java.util.ArrayList;
import java.util.List;

import realmax.core.common.listview.DefaultViewItem;
import realmax.core.common.listview.ListDialog;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.common.listview.StringItemWrapper;
import realmax.core.common.listview.ViewItem;

public class CopyPasteDialog extends ListDialog<String> {

    private List<String> allItems;
    private String shareAction;
    private String pasteAction;
    private String copyAnswerAction;

    /**
     * The listener must be the copy/paste adaptor type because createWrapper casts the stored
     * listener back to it to query availability.
     */
    public CopyPasteDialog(Context context, AbstractCopyPasteListDialogListenerAdaptor listDialogListener) {
        super(context, listDialogListener, false);
    }

    @Override
    protected List getAllItems() {
        // Labels are resolved only on the first call, and later calls return the same list, so a
        // resource change after that is not reflected.
        if (allItems == null) {
            shareAction = getContext().getResources().getString(R.string.display_share_expression);
            copyAnswerAction = getContext().getResources().getString(R.string.display_copy_answer);
            pasteAction = getContext().getResources().getString(R.string.display_paste);

            allItems = new ArrayList<String>();
            allItems.add(shareAction);
            allItems.add(copyAnswerAction);
            allItems.add(pasteAction);
        }
        return allItems;
    }

    @Override
    protected ListItemWrapper createWrapper(Object obj, String prefix) {
        String command = (String) obj;
        AbstractCopyPasteListDialogListenerAdaptor copyPasteListDialogListener;
        copyPasteListDialogListener = (AbstractCopyPasteListDialogListenerAdaptor) listDialogListener;

        // Matching is by label text, so a command equal to none of the three labels falls through
        // to a wrapper built without an enabled flag.
        if (command.equals(getContext().getResources().getString(R.string.display_paste))) {
            return new StringItemWrapper(prefix, command, copyPasteListDialogListener.isPasteableContentAvailable());

        } else if (command.equals(getContext().getResources().getString(R.string.display_copy_answer))) {
            return new StringItemWrapper(prefix, command, copyPasteListDialogListener.isCopyableAnswer());

        } else if (command.equals(getContext().getResources().getString(R.string.display_share_expression))) {
            return new StringItemWrapper(prefix, command, copyPasteListDialogListener.isShareableDisplay());
        }

        return new StringItemWrapper(prefix, command);
    }

    @Override
    public ViewItem createViewItem(Context context, ListItemWrapper item) {
        // Uses the dialog's own context rather than the argument; the cast relies on every wrapper
        // coming from createWrapper.
        return new DefaultViewItem(getContext(), (StringItemWrapper) item);
    }

    @Override
    public String getHeaderPrefix() {
        return "";
    }
}
