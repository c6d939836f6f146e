/*
 * A list dialog offering the fixed matrix names MatA, MatB and MatC as string items. It fills the
 * ListDialog hooks: getAllItems supplies the names, createWrapper wraps each name in a
 * StringItemWrapper, and createViewItem shows it as a DefaultViewItem.
 */
package realmax.core.sci.matrix;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import realmax.core.common.listview.DefaultViewItem;
import realmax.core.common.listview.ListDialog;
import realmax.core.common.listview.ListDialogListener;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.common.listview.StringItemWrapper;
import realmax.core.common.listview.ViewItem;

public class MatSelectDialog extends ListDialog<String> {

	public MatSelectDialog(Context context, ListDialogListener listener) {
		super(context, listener, false);
	}

	@Override
	public ViewItem createViewItem(Context context, ListItemWrapper wrapper) {
		// The cast relies on createWrapper below, which always produces a StringItemWrapper.
		return new DefaultViewItem(context, (StringItemWrapper) wrapper);
	}

	@Override
	protected List<String> getAllItems() {
		// A new list is built on each call, so a subclass can append entries without changing what
		// other instances see.
		List<String> list = new ArrayList<String>();
		list.add("MatA");
		list.add("MatB");
		list.add("MatC");
		return list;
	}

	@Override
	protected ListItemWrapper createWrapper(Object modelObject, String index) {
		// The model object must be a String; any other type fails the cast.
		return new StringItemWrapper(index, (String) modelObject);
	}

	@Override
	public String getHeaderPrefix() {
		return "Select Matrix";
	}
}
