/*
 * Holds a named conversion factor: a short term, an exact BigDecimal multiplier parsed from text,
 * and an id. Only shortTerm and multiplicationValue carry @Expose, so JsonUtil.toJson leaves id
 * out.
 */
package realmax.math.util;

import com.google.gson.annotations.Expose;

import java.math.BigDecimal;

public class MathConv {
	@Expose
	private String shortTerm;
	@Expose
	private BigDecimal multiplicationValue;
	private String id;

	public MathConv(String shortTerm, String multiplicationValue, String id) {
		this.shortTerm = shortTerm;
		// Malformed multiplier text makes new BigDecimal throw NumberFormatException, so no
		// MathConv is created.
		this.multiplicationValue = new BigDecimal(multiplicationValue);
		this.id = id;
	}

	public String getShortTerm() {
		return shortTerm;
	}

	public BigDecimal getMultiplicationValue() {
		return multiplicationValue;
	}

	public String getId() {
		return id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((multiplicationValue == null) ? 0 : multiplicationValue.hashCode());
		result = prime * result + ((shortTerm == null) ? 0 : shortTerm.hashCode());
		return result;
	}

	/**
	 * Compares id, multiplier and short term, treating two nulls as equal. BigDecimal.equals also
	 * compares scale, so multipliers 1.0 and 1.00 make two otherwise identical MathConv objects
	 * unequal. This matches hashCode, which is built from the same three fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MathConv other = (MathConv) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (multiplicationValue == null) {
			if (other.multiplicationValue != null)
				return false;
		} else if (!multiplicationValue.equals(other.multiplicationValue))
			return false;
		if (shortTerm == null) {
			if (other.shortTerm != null)
				return false;
		} else if (!shortTerm.equals(other.shortTerm))
			return false;
		return true;
	}
}
