/*
 * Holds a mantissa and a power of ten as strings, shown as "1.5 x 10^3".
 */
package realmax.math.common;

public class TenthPoweredNumber {

	public String value;
	public String tenthPower;

	public TenthPoweredNumber(String value, String tenthPower) {
		this.value = value;
		this.tenthPower = tenthPower;
	}

	@Override
	public String toString() {
		return value + " x 10^" + tenthPower;
	}
}
