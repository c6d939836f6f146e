/*
 * Holds exact rational numbers as Commons Math BigFraction values, in a real part and a
 * complexNumber part. add, subtract, multiply, divide and pow combine only the real parts and
 * return a new SciNumber, leaving both operands unchanged.
 */
package realmax.math.common;

import java.math.BigInteger;

import org.apache.commons.math3.fraction.BigFraction;

public class SciNumber {

	private BigFraction complexNumber;
	private BigFraction realNumber;


	public SciNumber(String realNumber) {
		// Goes through double first, so "0.1" becomes the exact fraction of that double, not 1/10.
		this.realNumber = new BigFraction(Double.valueOf(realNumber));
	}

	private SciNumber() {
		
	}

	public static SciNumber createFractionNumber(String numerator,String denominator){
		SciNumber sciNumber = new SciNumber();
		// BigFraction reduces the pair, so "6" over "8" is 3/4; a zero denominator makes it throw.
		sciNumber.realNumber = new BigFraction(new BigInteger(numerator),new BigInteger(denominator));
		return sciNumber;
	}
	
	public BigFraction getRealNumber() {
		return realNumber;
	}


	public BigFraction getComplexNumber() {
		return complexNumber;
	}

	public SciNumber multiply(SciNumber number) {
		SciNumber newNumber = new SciNumber("0");
		newNumber.realNumber = realNumber.multiply(number.getRealNumber());
		return newNumber;
	}

	public SciNumber divide(SciNumber sciNumber) {
		SciNumber newNumber = new SciNumber("0");
		newNumber.realNumber = realNumber.divide(sciNumber.getRealNumber());
		return newNumber;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (realNumber!=null)
			builder.append(realNumber);
		// The "+" goes in only when both parts exist and the complex part is positive; a negative
		// complex part brings its own sign.
		if (complexNumber!=null) {
			if (realNumber!=null && complexNumber.doubleValue()>0) {
				builder.append("+");
			}
			builder.append(complexNumber);
		}
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((complexNumber == null) ? 0 : complexNumber.hashCode());
		result = prime * result + ((realNumber == null) ? 0 : realNumber.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SciNumber other = (SciNumber) obj;
		if (complexNumber == null) {
			if (other.complexNumber != null)
				return false;
		} else if (!complexNumber.equals(other.complexNumber))
			return false;
		if (realNumber == null) {
			if (other.realNumber != null)
				return false;
		} else if (!realNumber.equals(other.realNumber))
			return false;
		return true;
	}

	public SciNumber add(SciNumber i) {
		SciNumber ans = new SciNumber();
		ans.realNumber = realNumber.add(i.getRealNumber());
		return ans;
	}

	public SciNumber pow(SciNumber value) {
		SciNumber ans = new SciNumber();
		// The power is computed as a double and then converted exactly, so a result such as 2 to
		// the 0.5 is only as precise as a double.
		ans.realNumber = new BigFraction(realNumber.pow(value.getRealNumber().doubleValue()));
		return ans;
	}

	public Object realDoubleValue() {
		return realNumber.doubleValue();
	}

	public SciNumber subtract(SciNumber value) {
		SciNumber ans = new SciNumber();
		ans.realNumber = realNumber.subtract(value.getRealNumber());
		return ans;
	}
	
	

}
