/*
 * Snapshot of an expression's symbols with its answer and answer type, as kept in history and
 * serialized through the exposed fields.
 */
package realmax.core.common.expression;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import realmax.core.common.v2.lcd.answer.ANSWER_TYPE;
import realmax.math.service.Symbol;

public class SavedExpression {

    @Expose
    private List<Symbol> expression;
    @Expose
    private Symbol answer;
    @Expose
    private ANSWER_TYPE answerType;

    public SavedExpression(List<Symbol> expression, Symbol answer, ANSWER_TYPE answerType) {
        // Copies the list so later edits to the live expression leave the snapshot unchanged; the
        // symbol objects themselves are shared.
        this.expression = new LinkedList<Symbol>(expression);
        this.answer = answer;
        this.answerType = answerType;
    }

    /**
     * Returns a new list on each call, whereas getOriginalExpression hands out the stored list, so
     * changes made through it alter the snapshot.
     */
    public List<Symbol> getExpression() {
        return new ArrayList<Symbol>(expression);
    }

    public Symbol getAnswer() {
        return answer;
    }

    public List<Symbol> getOriginalExpression() {
        return expression;
    }

    public ANSWER_TYPE getAnswerType() {
        return answerType;

    }
}
