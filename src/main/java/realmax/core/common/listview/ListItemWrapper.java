/*
 * A list entry whose index is matched, sorted and shown in the row box, and whose value is drawn
 * via toString.
 */
package realmax.core.common.listview;

public interface ListItemWrapper {

	public String getIndex();
	public Object getValue();
}
