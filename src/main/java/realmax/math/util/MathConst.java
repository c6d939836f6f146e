/*
 * Holds one named constant: an exact BigDecimal value parsed from text, a short symbol, a
 * description and a lookup id. Only the first three carry @Expose, so JsonUtil.toJson omits id.
 */
package realmax.math.util;

import com.google.gson.annotations.Expose;

import java.math.BigDecimal;

public class MathConst {
	@Expose
	private BigDecimal value;
	@Expose
	private String shortTerm;
	@Expose
	private String description;
	private String id;

	public MathConst(String value, String shortTerm, String description, String id) {
		this.value = new BigDecimal(value);
		this.shortTerm = shortTerm;
		this.description = description;
		this.id = id;
	}

	public BigDecimal getValue() {
		return value;
	}

	public String getShortTerm() {
		return shortTerm;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return shortTerm + " = " + value;
	}

	public String getId() {
		return id;
	}
}
