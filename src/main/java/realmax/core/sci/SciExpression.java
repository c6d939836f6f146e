/*
 * An Expression subclass for scientific mode whose init does nothing and whose evaluator can be
 * replaced.
 */
package realmax.core.sci;

import realmax.core.common.expression.Expression;
import realmax.math.scientific.ScientificExpressionEvaluatorV2;

public class SciExpression extends Expression {
	
	@Override
	public void init() {
	}
	
	

    /**
     * Replaces the inherited evaluator used to compute this expression's answers.
     */
    public void setExpEvaluator(ScientificExpressionEvaluatorV2 evaluatorV2) {
       this.expEvaluator = evaluatorV2;
    }

}
