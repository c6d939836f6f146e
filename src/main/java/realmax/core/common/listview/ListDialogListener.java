/*
 * Receives the item the user picked; ListDialog calls it after dismissing itself.
 */
package realmax.core.common.listview;

public interface ListDialogListener {

	public void onItemSelected(ListItemWrapper itemWrapper);
}
