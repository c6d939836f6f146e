/*
 * Holds a polynomial in X as a list of fragments, each a coefficient times a power of X, and
 * changes it in place. multiply, divide and power need both sides to hold exactly one fragment,
 * while squre and cube need this one to; otherwise they throw MATH_ERROR. add merges fragments of
 * equal power, and getCoefficients flattens the list into an array indexed by power.
 */
package realmax.math.scientific.eqn.polynomial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import realmax.math.common.SyntaxErrorException;

/**
 * 
 * represent a group of polynomial fragments, <br>
 * eg: Polynomial represent: x^2 - 2x + 1
 * 
 *
 */
public class Polynomial {
	/**
	 * Kept in insertion order; addFragment does not merge, so powers can repeat.
	 */
	private List<PolynomialFragment> equation = new ArrayList<PolynomialFragment>();

	/**
	 * add fragment
	 * 
	 * @param fragment
	 *            fragment to append
	 */
	public void addFragment(PolynomialFragment fragment) {
		this.equation.add(fragment);
	}

	public List<PolynomialFragment> getEquation() {
		return equation;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (PolynomialFragment fragment : equation) {
			if (i != 0 && i != equation.size()) {
				// A '+' goes only before a later fragment with a positive prefix; negatives print
				// their own minus, and zero gets no sign.
				if (fragment.getPrefix() >= 0 && fragment.getPrefix() != -0) {
					sb.append("+");
				}
			}
			sb.append(fragment.toString());
			i++;
		}
		return sb.toString();
	}

	/**
	 * Multiply by another single-fragment polynomial
	 * 
	 * @param polynomial
	 *            Polynomial
	 */
	public void multiply(Polynomial polynomial) {
		if (equation.size() != 1 || polynomial.getEquation().size() != 1) {
			// only single-fragment polynomials are supported
			throw SyntaxErrorException.MATH_ERROR;
		}
		equation.get(0).multiply(polynomial.getEquation().get(0));
	}

	public void power(Polynomial polynomial) {
		if (equation.size() != 1 || polynomial.getEquation().size() != 1) {
			// only single-fragment polynomials are supported
			throw SyntaxErrorException.MATH_ERROR;
		}
		PolynomialFragment me = equation.get(0);
		PolynomialFragment another = polynomial.getEquation().get(0);
		// Only X^n works: this side must be a degree-one term and the exponent a whole-number
		// constant, so 2X ^ 3 becomes 8X^3, which replaces the single fragment.
		if (me.getPower() != 1 || another.getPower() != 0
				|| !isIntegerValue(another.getPrefix())) {
			// only x^n with an integer constant n is supported
			throw SyntaxErrorException.SYNTAX_ERROR;
		}

		PolynomialFragment polyFrag = new PolynomialFragment(Math.pow(me.getPrefix(), another.getPrefix()),
				(int) another.getPrefix());
		equation.clear();
		addFragment(polyFrag);
	}

	private boolean isIntegerValue(Double value) {
		// Whole numbers leave no remainder: 3.0 passes and 2.5 fails.
		return value % 1 == 0;
	}

	public void divide(Polynomial polynomial) {
		if (equation.size() != 1 || polynomial.getEquation().size() != 1) {
			// only single-fragment polynomials are supported
			throw SyntaxErrorException.MATH_ERROR;
		}
		equation.get(0).divide(polynomial.getEquation().get(0));
	}

	public void squre() {
		if (equation.size() != 1) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		equation.get(0).squre();
	}

	public void multiply(double constant) {
		for (int i = 0; i < equation.size(); ++i) {
			equation.get(i).multiply(constant);
		}
	}

	public void add(Polynomial polynomial) {

		// Works on a copy so matched fragments can be removed; each own fragment absorbs the sum
		// of the other's fragments of its power, and leftovers are appended, so (X + 1) + (2X + 3
		// + X^2) gives 3X + 4 + X^2.
		List<PolynomialFragment> anotherFragments = new ArrayList<PolynomialFragment>(
				polynomial.getEquation());
		for (int i = 0; i < this.equation.size(); ++i) {
			PolynomialFragment me = this.equation.get(i);
			PolynomialFragment another = getPolinomialFragment(
					anotherFragments, me.getPower());
			if (another != null) {
				me.add(another);
			}
		}
		if (!anotherFragments.isEmpty()) {
			for (PolynomialFragment frag : anotherFragments) {
				equation.add(frag);
			}
		}
	}

	private PolynomialFragment getPolinomialFragment(
			List<PolynomialFragment> fragments, int power) {
		// Sums every entry of this power into a fresh fragment and removes those entries, stepping
		// i back after each removal; a zero sum returns null, so nothing is added even though the
		// entries are consumed.
		PolynomialFragment result = new PolynomialFragment(0, power);
		for (int i = 0; i < fragments.size(); ++i) {
			PolynomialFragment frag = fragments.get(i);
			if (frag.getPower() == power) {
				result.add(frag);
				fragments.remove(i);
				i--;
			}
		}
		if(result.getPrefix() == 0){
			return null;
		}
		return result;
	}

	public void cube() {
		if (equation.size() != 1) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		equation.get(0).cube();
	}

	/**
	 * Coefficients indexed by power: [X^0, X^1, X^2, ...].
	 * 
	 * @return the coefficient of each power up to the highest one
	 */
	public double[] getCoefficients() {
		List<PolynomialFragment> list = new ArrayList<PolynomialFragment>(
				this.equation);
		Map<Integer, PolynomialFragment> mp = new HashMap<Integer, PolynomialFragment>();
		int maxpower = 0;
		for (int i = 0; i < list.size(); ++i) {
			// Equal powers are summed into the first fragment seen, which is the object held by
			// this polynomial, so its prefix changes too.
			PolynomialFragment fragment = mp.get(list.get(i).getPower());
			if (fragment == null) {
				fragment = list.get(i);
				mp.put(fragment.getPower(), fragment);

			} else {
				// previous fragment had the same power, merge them
				fragment.add(list.get(i));
			}
			if (maxpower < fragment.getPower()) {
				maxpower = fragment.getPower();
			}
		}
		// A degree above 10 throws MATH_ERROR.
		if (maxpower > 10) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		// The index equals the power, with 0 for missing powers, so X^2 - 2X + 1 gives [1, -2, 1];
		// fragments with a negative power get no slot.
		double[] coefficientsVetor = new double[maxpower + 1];
		for (int i = 0; i < coefficientsVetor.length; ++i) {
			PolynomialFragment fragment = mp.get(i);
			if (fragment == null) {
				coefficientsVetor[i] = 0;
			} else {
				coefficientsVetor[i] = mp.get(i).getPrefix();
			}
		}
		return coefficientsVetor;
	}

	public void compact() {
	}

}
