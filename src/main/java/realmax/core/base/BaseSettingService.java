/*
 * Contract for reading and replacing the current number base, held as a Symbol.
 */
package realmax.core.base;

import realmax.math.service.Symbol;

public interface BaseSettingService {
	void setBaseMode(Symbol base);
	Symbol getBaseMode();
}
