/*
 * Package-private pair of an engine class and its config, held in public fields.
 */
package realmax.common.impl;

import realmax.common.CalculatorEngineConfig;

class CalcEngine {

	public Class engineClass;
    public CalculatorEngineConfig config;

    CalcEngine(Class engineClass, CalculatorEngineConfig config){
		this.engineClass = engineClass;
		this.config = config;
	}
}
