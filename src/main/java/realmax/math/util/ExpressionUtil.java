/*
 * Splits symbol lists into sub-lists at separator symbols, and renders symbol lists as display
 * text. splitExprssion drops the separators and discards empty pieces. splitExprssionWithSplitChar
 * instead keeps each separator as the first symbol of the piece it opens. getLCDText replaces the
 * dot with the default locale's decimal separator, both inside numeric values and for the DOT
 * symbol.
 */
package realmax.math.util;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;

public class ExpressionUtil {
	/**
	 * Each separator closes the current piece and opens a new one. With comma as separator, [a , b
	 * , , c] gives [a] [b] [] [c], and removing the empty piece leaves [a] [b] [c]. An empty input
	 * yields an empty list.
	 */
	public static List<List<Symbol>> splitExprssion(List<Symbol> exp, Symbol splitBySym) {
		List<List<Symbol>> argsList = new ArrayList<List<Symbol>>();
		List<Symbol> temp_expr_list = new ArrayList<Symbol>();
		argsList.add(temp_expr_list);
		for (Symbol symbol : exp) {
			if (symbol.equals(splitBySym)) {
				temp_expr_list = new ArrayList<Symbol>();
				argsList.add(temp_expr_list);
				continue;
			}
			temp_expr_list.add(symbol);
		}
		// The index advances only when nothing was removed, because a removal shifts the next
		// piece into position i.
		for (int i = 0; argsList.size() > i;) {
			if (argsList.get(i).size() == 0)
				argsList.remove(i);
			else
				i++;
		}
		return argsList;
	}

	/**
	 * Symbols before the first separator form their own piece. With + and - as separators, [a + b
	 * - c] gives [a] [+ b] [- c].
	 */
	public static List<List<Symbol>> splitExprssionWithSplitChar(List<Symbol> exp, Symbol... splitBySyms) {
		List<List<Symbol>> argsList = new ArrayList<List<Symbol>>();
		List<Symbol> temp_expr_list = null;
		for (Symbol symbol : exp) {
			if (equalContains(symbol, splitBySyms)) {
				temp_expr_list = new ArrayList<Symbol>();
				temp_expr_list.add(symbol);
				argsList.add(temp_expr_list);
				continue;
			}
			if (temp_expr_list == null) {
				temp_expr_list = new ArrayList<Symbol>();
				argsList.add(temp_expr_list);
			}
			temp_expr_list.add(symbol);
		}
		for (int i = 0; argsList.size() > i; i++) {
			if (argsList.get(i).size() == 0)
				throw new SyntaxErrorException("Syntax error");
		}
		return argsList;
	}

	private static boolean equalContains(Symbol symbol, Symbol... splitBySyms) {
		for (Symbol cur : splitBySyms) {
			if (symbol.equals(cur))
				return true;
		}
		return false;
	}

	public static String getToString(List<Symbol> args) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < args.size(); i++) {
			b.append(args.get(i).getUiText());
		}
		return b.toString();
	}

	public static String getLCDText(List<Symbol> exp) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < exp.size(); i++) {
			Symbol currentSym = exp.get(i);
			// Only values whose text parses as a Double get their dot swapped, so under a comma
			// locale 3.5 shows as 3,5. Other values print their UI text unchanged.
			if (currentSym.isValue() && isRealValue(currentSym))
				b.append(currentSym.getValue().toString().replace(".",
						DecimalFormatSymbols.getInstance().getDecimalSeparator() + ""));
			else if (currentSym.equals(Symbol.DOT))
				b.append(DecimalFormatSymbols.getInstance().getDecimalSeparator());
			else
				b.append(currentSym.getUiText());
		}
		return b.toString();
	}

	/**
	 * Accepts any text that Double.valueOf parses, including NaN and exponent notation.
	 */
	private static boolean isRealValue(Symbol sym){
		try {
			Double.valueOf(sym.getValue().toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
