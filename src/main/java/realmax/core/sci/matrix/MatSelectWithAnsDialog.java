/*
 * The same matrix selection list, with a fourth entry, MatAns, after the three base names.
 */
package realmax.core.sci.matrix;

import android.content.Context;

import java.util.List;

import realmax.core.common.listview.ListDialogListener;

public class MatSelectWithAnsDialog extends MatSelectDialog {

	public MatSelectWithAnsDialog(Context context, ListDialogListener listener) {
		super(context, listener);
	}

	@Override
	protected List<String> getAllItems() {
		// The parent returns a fresh mutable ArrayList, so appending to it here is allowed.
		List<String> list = super.getAllItems();
		list.add("MatAns");
		return list;
	}
}
