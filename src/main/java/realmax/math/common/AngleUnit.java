/*
 * The three angle units, each carrying a three-letter short label.
 */
package realmax.math.common;

public enum AngleUnit {
	DEGREES("DEG"), RADIAN("RAD"), GRADIAN("GRA");

	private String shortTerm;

	AngleUnit(String shortTerm) {
		this.shortTerm = shortTerm;
	}
	
	public String getShortTerm () {
		return shortTerm;
	}
}
