/*
 * What ListAdapter needs from its dialog: a header prefix, a selection callback and a factory for
 * row views.
 */
package realmax.core.common.listview;

import android.content.Context;

public interface ListDialogInterface {

	public abstract String getHeaderPrefix();

	public abstract void fireItemSelectionEvent(
			ListItemWrapper listItemWrapper);

	ViewItem createViewItem(Context context,
			ListItemWrapper listItemWrapper);

}
