/*
 * Connects the base calculator's Expression to the Android system clipboard. Copying writes the
 * whole expression history as plain text. Pasting accepts only clipboard text that Long.valueOf
 * parses, and types it into the expression one character at a time. isPastable runs the same
 * checks as pasteFromClipBoard without changing anything.
 */
package realmax.core.base;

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

public class BaseClipBoard implements RealMaxClipBoard {
	private Expression expression;
	private Context context;

	public BaseClipBoard(Expression expression, Context context) {
		this.expression = expression;
		this.context = context;
	}

	private String getString(Expression expression) {
		return expression.getLCDText() + "=" + expression.getAnswer().getValue();
	}

	/**
	 * Copies every history entry, not only the current answer, and returns the same text it placed
	 * on the clipboard.
	 */
	public String copyAnswerToClipBoard() {

		String str = getString(expression.getExpressionHistory());
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("label", str);
		clipboard.setPrimaryClip(clip);
		return str;

	}

	private String getString(ExpressionHistory expressionHistory) {
		StringBuilder builder = new StringBuilder();
		for (SavedExpression expr : expressionHistory.getAll()) {

			builder.append(getLCDText(expr.getExpression()) + "=" + expr.getAnswer().getValue() + "\n");
		}
		return builder.toString();

	}

	public String getLCDText(List<Symbol> expression) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < expression.size(); i++) {
			builder.append(expression.get(i).getUiText());
		}
		return builder.toString();
	}

	public void pasteFromClipBoard() {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		// Only plain text that parses as a whole number is pasted.
		if (!(clipboard.hasPrimaryClip())) {

		} else if (!(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {

		} else {

			// Gets the clipboard as text.
			ClipData item = clipboard.getPrimaryClip();
			CharSequence pasteData = item.getItemAt(0).getText();

			if (pasteData != null) {
				String string = pasteData.toString();
				try {
					// Only a whole integer passes, e.g. -42 is appended as the three symbols -, 4
					// and 2, while 1.5 or FF throws and nothing is pasted.
					Long.valueOf(string);
			
					// Pasting into an evaluated expression clears it first, so the pasted number
					// starts a new entry.
					if (expression.isEvaluated()) {
						expression.clearExpression();
					}
					for (int i = 0; i < string.length(); i++) {
						Symbol symbol = Symbol.createValue(string.substring(i, i + 1));
						expression.append(symbol);
						expression.setNoEvaluated();
					}

				} catch (NumberFormatException e) {

				}
			}

		}

	}

	/**
	 * Returns whether pasteFromClipBoard would insert anything, using the same clip, MIME type and
	 * Long.valueOf checks.
	 */
	public boolean isPastable() {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		if (!(clipboard.hasPrimaryClip())) {
			return false;
		} else if (!(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
			return false;
		} else {

			// Gets the clipboard as text.
			ClipData item = clipboard.getPrimaryClip();
			CharSequence pasteData = item.getItemAt(0).getText();

			if (pasteData != null) {
				String string = pasteData.toString();
				try {
					Long.valueOf(string);
					return true;
				} catch (NumberFormatException e) {
					return false;
				}
			}

		}
		return false;
	}

	public boolean isCopyableAnswer() {

		return false;
	}

}
