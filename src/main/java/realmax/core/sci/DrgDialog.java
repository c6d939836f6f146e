/*
 * Offers the three angle units as plain strings in a list dialog headed "Angle Unit". The base
 * dialog gets the list from getAllItems and wraps each string with its index as a
 * StringItemWrapper. createViewItem then renders those wrappers, so the two methods must agree on
 * that type.
 */
package realmax.core.sci;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import realmax.core.common.listview.DefaultViewItem;
import realmax.core.common.listview.ListDialog;
import realmax.core.common.listview.ListDialogListener;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.common.listview.StringItemWrapper;
import realmax.core.common.listview.ViewItem;

public class DrgDialog extends ListDialog<String> {

	/**
	 * These strings are both the text shown and the value each list entry carries.
	 */
	public static final String DEGREES = "Degrees";
	public static final String RADIAN = "Radian";
	public static final String GRADIEN = "Gradien";

	public DrgDialog(Context context, ListDialogListener listener,
			boolean showExpBox) {
		super(context, listener, showExpBox);
	}

	@Override
	public String getHeaderPrefix() {
		return "Angle Unit";
	}

	@Override
	public ViewItem createViewItem(Context context, ListItemWrapper currentItem) {
		// The cast holds only because createWrapper always produces StringItemWrapper instances.
		return new DefaultViewItem(context,
				(StringItemWrapper) currentItem);
	}

	@Override
	protected List<String> getAllItems() {
		// Builds a new list on each call. Its order, Degrees then Radian then Gradien, sets each
		// unit's position in the list.
		List<String> data = new ArrayList<String>();
		data.add(DEGREES);
		data.add(RADIAN);
		data.add(GRADIEN);
		return data;
	}

	@Override
	protected ListItemWrapper createWrapper(Object modelObject, String index) {
		return new StringItemWrapper(index, (String) modelObject);
	}

}
