/*
 * Cuts the symbol list before each ADD, SUBSTRACT or ALPHA_EQUAL and prints each section, and
 * solve itself returns null. Each later section starts at its separator, so 'X+2' prints [X] then
 * [+, 2].
 */
package realmax.math.scientific.eqn;

import java.util.ArrayList;
import java.util.List;

import realmax.math.service.Symbol;
import realmax.math.util.SymbolUtil;

public class PolynomialEquationSolver {

	public static List<LinearValue> solve(List<Symbol> exp) {
		List<Symbol> processed = new ArrayList<Symbol>();
		int preSeparatorPos = 0;
		for (int i = 0; i < exp.size(); ++i) {
			if (isSeparatorSymbol(exp.get(i))) {
				// find a section to be processed
				firstTimeSolve(exp, preSeparatorPos, i, processed);
				preSeparatorPos = i;
			} else if (exp.size() - 1 == i) {
				// The last section ends after the final symbol; if that symbol is a separator,
				// this branch is skipped.
				firstTimeSolve(exp, preSeparatorPos, i + 1, processed);
			}
		}
		return null;
	}

	private static void firstTimeSolve(List<Symbol> exp, int preSeparatorPos,
			int i, List<Symbol> processed) {
		List<Symbol> subExp = exp.subList(preSeparatorPos, i);
		System.out.println("processing sub exp "
				+ SymbolUtil.toLCDFakeString(subExp));

	}

	private static boolean isSeparatorSymbol(Symbol symbol) {
		if (Symbol.equalsAny(symbol, Symbol.ADD, Symbol.SUBSTRACT,
				Symbol.ALPHA_EQUAL)) {
			return true;
		} else {
			return false;
		}
	}

}
