/*
 * Bounded list of saved expressions with a cursor for stepping back and forth through them. The
 * capacity is read from settings at construction; adding past it drops the oldest entry, and every
 * add moves the cursor to one past the newest entry.
 */
package realmax.core.common.expression;

import com.google.gson.annotations.Expose;

import java.util.LinkedList;
import java.util.List;

import realmax.calc.settings.SettingService;

public class ExpressionHistory {

    @Expose
    private LinkedList<SavedExpression> expressionHistory;
    @Expose
    private int historySize;
    @Expose
    int cursor;

    public ExpressionHistory() {
        this.historySize = SettingService.getHistorySize();
        expressionHistory = new LinkedList<SavedExpression>();
    }

    public void add(SavedExpression savedExpression) {
        // A size of 0 disables history: nothing is stored and the cursor stays put.
        if (historySize == 0) {
            return;
        }
        if (expressionHistory.size() >= historySize) {
            expressionHistory.removeFirst();
        }
        expressionHistory.add(savedExpression);
        cursor = expressionHistory.size();
    }

    public SavedExpression getPrevios() {
        // With 3 entries and the cursor at 3, successive calls return index 1, then 0, then null,
        // leaving the cursor at 1.
        if (cursor - 2 >= 0) {
            return expressionHistory.get(--cursor - 1);
        } else {
            return null;
        }
    }

    public SavedExpression getNext() {
        if (cursor < expressionHistory.size()) {
            // Returns the entry at the cursor and advances; from cursor 1 with 3 entries it yields
            // indices 1 and 2, then null.
            return expressionHistory.get(cursor++);
        } else {
            return null;
        }
    }

    public boolean iscursorAtLast() {
        return cursor == expressionHistory.size();
    }

    public SavedExpression getLast() {
        // The entry just before the cursor, without moving it; null when the cursor is at 0.
        if (cursor - 1 >= 0) {
            return expressionHistory.get(cursor - 1);
        } else {
            return null;
        }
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
}
