/*
 * Moves numbers between the system clipboard and the calculator's expression. Pasting reads the
 * text of the first item of a plain-text primary clip and first tries it as one locale-formatted
 * number. On NumberFormatException it falls back to a mantissa and an exponent joined by "x10^".
 * Either way the digits go into the expression one value symbol at a time. isPasteable runs the
 * same checks without changing the expression, and copying writes the current answer as formatted
 * for its answer type.
 */
package realmax.core.common.v2.lcd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.text.DecimalFormatSymbols;

import realmax.core.common.expression.Expression;
import realmax.core.common.v2.lcd.answer.AnswerPainterProvider;
import realmax.math.service.Symbol;

public class BasicClipBoard {

	private Context context;
	private Expression expression;
	private AnswerPainterProvider answerPainterProvider;
	
	public BasicClipBoard(Context context, Expression expression) {
		this.context = context;
		this.expression = expression;
		this.answerPainterProvider = AnswerPainterProvider.getInstance();
	}

	public boolean isPasteable(){
		
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		
		if (!clipboardManager.hasPrimaryClip()){
			return false;
		}
		  
		if (!clipboardManager.getPrimaryClipDescription().hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN)) { 
			return false;
		}
		
		// Only the first item of the clip is read; any further items are ignored.
		ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
		
		CharSequence text = item.getText();
		  
		if(text != null){
		
			return isPasteableValue(text.toString());
		}
		 
		return false;
	}
	
	/**
	 * Any NumberFormatException from the plain-number check sends the text to the "x10^" check,
	 * which then decides the result.
	 */
	public boolean isPasteableValue(String value) {
		
		try{
			return isPastableNormalValue(value);
		}catch (NumberFormatException e){
			return isPastableRealMaxFormat(value);
		}
		
	}
	
	
	private boolean isPastableRealMaxFormat(String value) {
		
		try{
			
			if(value.contains("x10^")){
				
				// With a "." decimal separator, "2.5x10^-3" splits into "2.5" and "-3"; "5x10^"
				// splits into just "5" because split drops a trailing empty part, so it fails the
				// length check.
				String[] parts = value.split("x10\\^");
				
				if(parts.length != 2)
					return false;
				
			
				// Return values are ignored: these calls only matter by throwing when a part is
				// not a number, such as the empty first part of "x10^3", which Double.valueOf
				// rejects.
				isPastableNormalValue(parts[0]);
				isPastableNormalValue(parts[1]);
				
				return true;
				
			}
			
		}catch(NumberFormatException e){
			return false;
		}
		
		return false;
	}

	private boolean isPastableNormalValue(String value) {

		String standardNumberText = getStandardNumberText(value);
		// Double.valueOf serves only as a check: the pattern still admits "", "-" or ".", and
		// Double.valueOf rejects those by throwing.
		Double.valueOf(standardNumberText);
		return true;
	}
	
	public void pasteValueFromClipBoard(String value){
		
		try{
			pasteNormalValue(value);
		}catch(NumberFormatException e){
			pasteValueFromClipBoardFromRealMaxFormat(value);
		}
		
	}
	
	private void pasteNormalValue(String value){
		
		String standardNumberText = getStandardNumberText(value);

		Double.valueOf(standardNumberText);
		
		// Validation comes first, so a bad value leaves the expression untouched; a finished
		// calculation is cleared so the pasted number starts a new one instead of being added to
		// it.
		if(expression.isEvaluated())
			expression.clearExpression();
		
		appendText(standardNumberText);
		
	}

	/**
	 * Trims the text, strips the locale's grouping separator and turns its decimal separator into
	 * ".". For example, with "." grouping and "," decimal, "1.234,5" becomes "1234.5". Text that
	 * is then more than a sign, digits and one point (an exponent, a type suffix) throws
	 * NumberFormatException, since each character becomes a value symbol.
	 */
	private String getStandardNumberText(String value) {

		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		
		String testText = value.trim().replace(symbols.getGroupingSeparator() + "", "");
		
		String standardText = testText.replace(symbols.getDecimalSeparator() + "", ".");
		if (!standardText.matches("[-+]?[0-9]*\\.?[0-9]*")) {
			throw new NumberFormatException(value);
		}
		return standardText;
		
	}

	private void appendText(String value){
		
		// Each character, including a sign or point, becomes its own value symbol, so "-2.5"
		// appends four symbols.
		for(int i = 0; i< value.length(); i ++){
			
			Symbol symbolValue = Symbol.createValue(value.substring(i, i+1));
			expression.append(symbolValue);
			
			// every number added should reset calculate
			expression.setNoEvaluated();
		}
		
	}
	
	private void pasteValueFromClipBoardFromRealMaxFormat(String value) {
		
		if(value.contains("x10^")){
			
			String[] parts = value.split("x10\\^");
			
			if(parts.length != 2)
				return;
			
			if(expression.isEvaluated())
				expression.clearExpression();
			
			String one = getStandardNumberText(parts[0]);
			String two = getStandardNumberText(parts[1]);
			// For "2.5x10^-3" this appends 2, ., 5, then multiply, 1, 0, power, then -, 3,
			// rebuilding the exponent form inside the expression.
			appendText(one);
			expression.append(Symbol.MULTIPLY);
			expression.append(Symbol.createValue("1"));
			expression.append(Symbol.createValue("0"));
			expression.append(Symbol.POWER);
			appendText(two);
			
		}
		
	}
	
	public void pasteFromClipBoard(){
		
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		
		if (!clipboardManager.hasPrimaryClip()){
			return;
		}
		  
		if (!clipboardManager.getPrimaryClipDescription().hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN)) { 
			return;
		}
		
		ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
		
		CharSequence text = item.getText();
		  
		if(text != null){
		
			pasteValueFromClipBoard(text.toString());
		}
	}
	
	public void copyAnswerToClipBoard(){
		// The text comes from the painter for the expression's answer type, so it matches how that
		// type of answer is formatted.
		String ans = answerPainterProvider.getPainter(expression.getAnswerType()).getTextAnswer(expression.getAnswer().getValue());
		
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		
		// A null or blank answer leaves the clipboard as it was.
		if(ans != null && !ans.trim().isEmpty()){
			ClipData data = ClipData.newPlainText("Answer", ans);
			clipboardManager.setPrimaryClip(data);
		}
	}
}
