/*
 * Abstract list-dialog listener that also reports whether copying the answer, sharing the display
 * and pasting are currently possible.
 */
package realmax.core.common;

import realmax.core.common.listview.ListDialogListener;

public abstract class AbstractCopyPasteListDialogListenerAdaptor implements ListDialogListener {

    public abstract boolean isCopyableAnswer();

    public abstract boolean isShareableDisplay();
    
    public abstract boolean isPasteableContentAvailable();
}
