package realmax.math.base;

import com.google.gson.annotations.Expose;

/**
 * A base-mode operand that already holds decimal digits, so it is not read in the current base
 * again.
 */
public class TenBaseNumber {

	@Expose
	private String value;

	public TenBaseNumber(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
