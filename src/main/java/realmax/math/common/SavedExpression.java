/*
 * Records one evaluated expression with its answer and answer type. The constructor copies the
 * symbol list, and getExpression hands out a fresh copy. getOriginalExpression returns the stored
 * list itself, so edits through it change the record; the symbols themselves are shared, not
 * copied.
 */
package realmax.math.common;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import realmax.math.service.Symbol;

public class SavedExpression {
	@Expose
	private List<Symbol> expression;
	@Expose
	private Symbol answer;
	@Expose
	private ANSWER_TYPE answerType;

	public SavedExpression(List<Symbol> expression, Symbol answer, ANSWER_TYPE answerType) {
		this.expression = new LinkedList<Symbol>(expression);
		this.answer = answer;
		this.answerType = answerType;
	}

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
