/*
 * Bundles one calculator session's state: the symbol list, two cursor positions, the last answer
 * with its type, and the expression history. Every field carries @Expose, so Gson includes all of
 * them when set to honor that annotation. Getters return the stored objects themselves, so edits
 * through them change this state. The answer starts as an empty value symbol, and the answer type
 * starts as NORMAL.
 */
package realmax.math.common;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import realmax.math.service.Symbol;

public class ExpressionData {
	@Expose
	private Symbol answer = Symbol.createValue("");
	@Expose
	private ExpressionHistory expressionHistory = new ExpressionHistory();
	@Expose
	private ANSWER_TYPE answerType = ANSWER_TYPE.NORMAL;
	@Expose
	private List<Symbol> expList = new ArrayList<Symbol>();
	@Expose
	private int cursor = 0;
	@Expose
	private int subCursor = 0;

	public Symbol getAnswer() {
		return answer;
	}

	public void setAnswer(Symbol answer) {
		this.answer = answer;
	}

	public ExpressionHistory getExpressionHistory() {
		return expressionHistory;
	}

	public void setExpressionHistory(ExpressionHistory expressionHistory) {
		this.expressionHistory = expressionHistory;
	}

	public ANSWER_TYPE getAnswerType() {
		return answerType;
	}

	public void setAnswerType(ANSWER_TYPE answerType) {
		this.answerType = answerType;
	}

	public List<Symbol> getExpList() {
		return expList;
	}

	public void setExpList(List<Symbol> expList) {
		this.expList = expList;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public int getSubCursor() {
		return subCursor;
	}

	public void setSubCursor(int subCursor) {
		this.subCursor = subCursor;
	}
}
