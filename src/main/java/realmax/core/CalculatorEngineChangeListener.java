/*
 * Callback told which CalculatorEngine became current, so a listener can swap in that engine's
 * view.
 */
package realmax.core;

public interface CalculatorEngineChangeListener {
    public void onCalculatorEngineChanged(CalculatorEngine engine);
}
