/*
 * Callback that receives the saved expression chosen when going to a history entry.
 */
package realmax.core.common.v2.lcd;

import realmax.core.common.expression.SavedExpression;

public interface HistoryBrowseListener {

	public void onGoToHistory(SavedExpression historyExpression);
	
}
