/*
 * Expression whose init installs a BaseExpressionEvaluator as its evaluator for base-mode input.
 */
package realmax.core.base;

import realmax.core.common.expression.Expression;
import realmax.math.base.BaseExpressionEvaluator;

public class BaseExpression extends Expression {

	@Override
	public void init() {
		expEvaluator = new BaseExpressionEvaluator();
	}
}
