/*
 * Carries an evaluator and a function mode to ScientificEngine.setConfig, which casts the config
 * to this type.
 */
package realmax.core.sci;

import realmax.common.CalculatorEngineConfig;
import realmax.math.service.ExpressionEvaluator;

public class SciCalculatorEngineConfig extends CalculatorEngineConfig {
	public ExpressionEvaluator evaluator;
	public FUNCTION_MODE function_mode;
}
