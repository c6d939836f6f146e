/*
 * Contract for reducing a symbol list to one result Symbol.
 */
package realmax.math.service;

import java.util.List;

public interface ExpressionEvaluator {

    Symbol process(List<Symbol> symbols);

}
