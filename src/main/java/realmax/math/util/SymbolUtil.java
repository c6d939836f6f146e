/*
 * Joins symbols into one display string, taking each symbol's value when it is a value and its UI
 * text otherwise.
 */
package realmax.math.util;

import java.util.List;

import realmax.math.service.Symbol;

public class SymbolUtil {

	public static String toLCDFakeString(List<Symbol> symbols) {
		StringBuilder sb = new StringBuilder();
		for (Symbol symbol : symbols) {
			if (symbol.isValue()) {
				sb.append(symbol.getValue());
			} else {
				sb.append(symbol.getUiText());
			}
		}
		return sb.toString();
	}
	
	
}
