/*
 * Splits an expression at each COLON symbol into separate expressions, runs each one through the
 * evaluator's process method and returns the split lists. The result is one list of symbols per
 * colon-separated part.
 */
package realmax.core.sci.graph;

import java.util.ArrayList;
import java.util.List;

import realmax.math.service.ExpressionEvaluator;
import realmax.math.service.Symbol;
import realmax.math.util.ExpressionUtil;

public class GraphUtil {
    public static List<List<Symbol>> solve(List<Symbol> expression, ExpressionEvaluator evaluator) {

        List<List<Symbol>> splitComponents = ExpressionUtil.splitExprssion(expression, Symbol.COLON);
        for (List<Symbol> splitComponent : splitComponents) {
            // A new ArrayList is passed, so changes process makes to the list itself do not alter
            // the component kept in the returned list; the Symbol objects are still shared.
            evaluator.process(new ArrayList<Symbol>(splitComponent));
        }
        return splitComponents;
    }
}
