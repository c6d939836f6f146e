/*
 * Keeps a bounded, oldest-first list of saved expressions with a cursor for stepping through them.
 * The entry at index cursor-1 is the current one: getLast reads it, getPrevios and getNext move
 * it, and add and cursorReset make the newest entry current.
 */
package realmax.math.common;

import com.google.gson.annotations.Expose;

import java.util.LinkedList;
import java.util.List;

public class ExpressionHistory {
	@Expose
	private int historySize = 10;
	@Expose
	private LinkedList<SavedExpression> expressionHistory = new LinkedList<SavedExpression>();
	@Expose
	int cursor;

	public void add(SavedExpression expression) {
		if (historySize == 0)
			return;
		// When full, the oldest entry is dropped first; a size of 0 stores nothing.
		if (expressionHistory.size() >= historySize)
			expressionHistory.removeFirst();
		expressionHistory.add(expression);
		cursor = expressionHistory.size();
	}

	public SavedExpression getPrevios() {
		// With 3 entries and cursor 3, this returns index 1 and leaves cursor at 2.
		if (cursor - 2 >= 0) {
			return expressionHistory.get(--cursor - 1);
		} else
			return null;
	}

	public SavedExpression getNext() {
		if (cursor < expressionHistory.size()) {
			return expressionHistory.get(cursor++);
		} else {
			return null;
		}
	}

	public boolean iscursorAtLast() {
		return cursor == expressionHistory.size();
	}

	public SavedExpression getLast() {
		if (cursor - 1 >= 0) {
			return expressionHistory.get(cursor - 1);
		} else
			return null;
	}

	public void cursorReset() {
		cursor = expressionHistory.size();
	}

	public void clearAll() {
		expressionHistory.clear();
		cursor = 0;
	}

	public List<SavedExpression> getAll() {
		return expressionHistory;
	}

	public int getHistorySize() {
		return historySize;
	}

	public void setHistorySize(int historySize) {
		this.historySize = historySize;
	}
}
