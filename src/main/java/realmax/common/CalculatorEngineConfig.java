/*
 * Empty base type; the per-mode engine settings are carried by its subtypes.
 */
package realmax.common;

public class CalculatorEngineConfig {
}
