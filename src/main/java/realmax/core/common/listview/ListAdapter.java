/*
 * Feeds list items to a ListView, asking the dialog for each row's view and sending row taps back
 * to it as selections.
 */
package realmax.core.common.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class ListAdapter extends ArrayAdapter<ListItemWrapper> implements View.OnClickListener{

	
	private ListDialogInterface constDialogInterface;

	public ListAdapter(Context context, int textViewResourceId,
			ListItemWrapper[] objects,ListDialogInterface iListDialog) {
		super(context, textViewResourceId, objects);
		this.constDialogInterface = iListDialog;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListItemWrapper item =  getItem(position);
		// A new row view is built on every call and convertView is not reused.
		ViewItem viewItem =  constDialogInterface.createViewItem(getContext(),item);
		viewItem.setOnClickListener(this);
		// The tag carries the item so onClick can recover it from the tapped view.
		viewItem.setTag(item);
		return viewItem;
	}


	@Override
	public void onClick(View v) {
		if(constDialogInterface != null)
			constDialogInterface.fireItemSelectionEvent((ListItemWrapper) v.getTag());
		
	}
}
