package realmax.math.scientific.eqn.polynomial;

import realmax.math.common.SyntaxErrorException;

/**
 * One term, prefix * X^power; the power can become negative after divide or inverse.
 */
public class PolynomialFragment {
	
	/** prefix of var X */
	private double prefix;
	
	/** power of X */
	private int power;

	public PolynomialFragment(double prefix, int power) {
		this.prefix = prefix;
		this.power = power;
	}

	public double getPrefix() {
		return prefix;
	}

	public int getPower() {
		return power;
	}

	@Override
	public String toString() {
		if (this.power == 0) {
			return "" + this.prefix;
		} else if (this.power == 1) {
			return this.prefix + "X";
		} else {
			return this.prefix + "X^" + this.power;
		}
	}

	public void multiply(double multiplier) {
		prefix = prefix * multiplier;
	}

	public void multiplyByX() {
		power++;
	}

	/**
	 * Multiply for another fragment
	 * 
	 * @param anotherFragment
	 *            the multiplier
	 */
	public void multiply(PolynomialFragment anotherFragment) {
		power += anotherFragment.power;
		prefix *= anotherFragment.prefix;
	}

	public void DivideByX() {
		power--;
	}

	/**
	 * Divide for another fragment, <br>
	 * eg: A/B = A * B^-1, A = prefix * X^a, B = prefix * X^b
	 * 
	 * @param anotherFragment
	 *            the divisor
	 */
	public void divide(PolynomialFragment anotherFragment) {
		power -= anotherFragment.power;
		// A zero divisor prefix gives infinity or NaN, not an exception.
		prefix /= anotherFragment.prefix;
	}

	public void inverse() {
		power *= -1;
		prefix = 1 / prefix;
	}

	public void squre() {
		this.prefix *= this.prefix;
		// Squaring doubles the power: (3X^2)^2 = 9X^4.
		this.power += this.power;
	}

	public void add(PolynomialFragment another) {
		if (another.getPower() != this.power) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		this.prefix = this.prefix + another.getPrefix();
	}

	public void cube() {
		// Cubing triples the power: (2X)^3 = 8X^3.
		this.prefix *= this.prefix * this.prefix;
		this.power += this.power + this.power;
	}

}
