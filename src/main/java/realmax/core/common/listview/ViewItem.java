/*
 * Base row view that keeps its list item for subclasses to draw and sizes itself from the offered
 * width.
 */
package realmax.core.common.listview;

import android.content.Context;
import android.view.View;

public class ViewItem  extends View  {
	
	protected ListItemWrapper itemWrapper;

	public ViewItem(Context context,ListItemWrapper itemWrapper) {
		super(context);
		this.itemWrapper = itemWrapper;
	
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is one sixth of the offered width, e.g. 600 gives 100, and the height spec is
		// ignored.
		int requestedWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		setMeasuredDimension(requestedWidth, requestedWidth/6);
	}

}
