/*
 * Holds the chosen base in one field, decimal at start; the setter stores any Symbol unchecked.
 */
package realmax.core.base;

import realmax.math.service.Symbol;

public class BaseSettingServiceImpl implements BaseSettingService {

	private Symbol baseMode = Symbol.BASE_MODE_DEC;
	@Override
	public Symbol getBaseMode() {
		return baseMode;
	}

	@Override
	public void setBaseMode(Symbol base) {
		this.baseMode = base;
	}

}
