/*
 * Connects the system clipboard to the current expression. Pasting takes the first clip item only
 * when it is plain text that Double.valueOf accepts, and enters it one character at a time.
 * isPastable runs the same parse without changing anything, so a paste button can be enabled to
 * match. Copying is switched off: isCopyableAnswer returns false and copyAnswerToClipBoard returns
 * an empty string.
 */
package realmax.core.sci;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.List;

import realmax.core.common.RealMaxClipBoard;
import realmax.core.common.expression.Expression;
import realmax.core.common.expression.ExpressionHistory;
import realmax.core.common.expression.SavedExpression;
import realmax.math.service.Symbol;

public class SciClipBoard implements RealMaxClipBoard {

	/** The context. */
	private Context context;
	/** The expression. */
	private Expression expression;

	/**
	 * Instantiates a new calculator clip board.
	 * 
	 * @param expression
	 *            the expression
	 * @param context
	 *            the context
	 */
	public SciClipBoard(Expression expression, Context context) {
		this.expression = expression;
		this.context = context;
	}

	private String getString(Expression expression) {
		return (expression.getLCDText() + "=" + expression
				.getAnswer().getValue());
	}

	/**
	 * Builds one "text=answer" line, ending in a newline, for each saved history entry.
	 */
	private String getString(ExpressionHistory expressionHistory) {
		StringBuilder builder = new StringBuilder();
		for (SavedExpression expr : expressionHistory
				.getAll()) {
			builder.append(getLCDText(expr.getExpression())
					+ "=" + expr.getAnswer().getValue()
					+ "\n");
		}
		return builder.toString();
	}

	/**
	 * Joins the UI text of each symbol in order. An empty list gives an empty string.
	 */
	public String getLCDText(List<Symbol> expr) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < expr.size(); i++) {
			b.append(expr.get(i).getUiText());
		}
		return b.toString();
	}

	public String copyAnswerToClipBoard() {
		return "";

	}

	@Override
	public void pasteFromClipBoard() {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		boolean hasClip = clipboard.hasPrimaryClip();
		boolean hasPastableData = false;
		if (hasClip) {
			// Checks to see if the clipboard contains plain text.
			hasPastableData = clipboard.getPrimaryClipDescription().hasMimeType(
					ClipDescription.MIMETYPE_TEXT_PLAIN);
			if (hasPastableData) {
				ClipData dataObj = clipboard.getPrimaryClip();
				// Only the first item of the clip is read; any further items are ignored.
				CharSequence pasteData = dataObj.getItemAt(0).getText();
				if (pasteData != null) {
					// Whitespace around the number is not part of it, and would become symbols.
					String paste = pasteData.toString().trim();
					try {
						// The parsed number is thrown away; the call only checks that the text is
						// numeric. "3.5" passes on, while "abc" returns and leaves the expression
						// unchanged. Forms such as "1e3" also pass.
						Double.valueOf(paste);
					} catch (NumberFormatException e) {
						return;
					}
					// numeric value
					if (expression.isEvaluated()) {
						expression.clearExpression();
					}
					// i is advanced inside the substring call, so each pass takes one character.
					// For "12.5" that appends the four symbols "1", "2", "." and "5". Each append
					// also marks the expression as not evaluated.
					for (int i = 0; i < paste.length();) {
						Symbol s = Symbol.createValue(paste
								.substring(i, ++i));
						expression.append(s);
						expression.setNoEvaluated();
					}
				}
			}
		}
	}

	@Override
	public boolean isCopyableAnswer() {
		return false;
	}

	/**
	 * Pastable.
	 * 
	 * @return true, if the clipboard holds a numeric plain text value
	 */
	@Override
	public boolean isPastable() {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		boolean hasClip = clipboard.hasPrimaryClip();
		boolean hasPastableData = false;
		if (hasClip) {
			// Checks to see if the clipboard contains plain text.
			hasPastableData = clipboard.getPrimaryClipDescription().hasMimeType(
					ClipDescription.MIMETYPE_TEXT_PLAIN);
			if (hasPastableData) {
				ClipData dataObj = clipboard.getPrimaryClip();
				CharSequence pasteData = dataObj.getItemAt(0).getText();
				if (pasteData != null) {
					// There is no trim here, but Double.valueOf ignores surrounding whitespace
					// anyway. So " 7 " is reported as pastable, matching the trimmed paste.
					String paste = pasteData.toString();
					try {
						Double.valueOf(paste);
						return true;
					} catch (NumberFormatException e) {
						return false;
					}

				}
			}
		}
		return false;
	}

}
