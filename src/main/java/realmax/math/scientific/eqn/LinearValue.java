package realmax.math.scientific.eqn;

import com.google.gson.annotations.Expose;

import realmax.math.service.Symbol;

/**
 * Linear equation value, value * variable<br>
 * eg: LinearValue(2.0, Symbol.A)
 * 
 *
 */
public class LinearValue {
	/** coefficient of the variable */
	public @Expose double value;
	/** linear variable */
	public @Expose Symbol variable;
	/** imaginary part of the value */
	public @Expose double imaginaryValue;

	/**
	 * imaginaryValue stays 0; only the real coefficient is set.
	 */
	public LinearValue(double value, Symbol variable) {
		this.value = value;
		this.variable = variable;
	}

	/**
	 * Throws NullPointerException when variable is null.
	 */
	@Override
	public String toString() {
		return variable.getName() + "= " + this.value;
	}

}
