/*
 * Lists the function modes. Each mode carries the name shown for it on the LCD.
 */
package realmax.core.sci;

public enum FUNCTION_MODE {
	EQN("EQN"), GRAPH("GRAPH"), NONE(""), COMPLEX("COMPLEX"), MATRIX("MATRIX");

	private String lcdVisibleName;

	private FUNCTION_MODE(String lcdVisibleName) {
		this.lcdVisibleName = lcdVisibleName;
	}

	public String getLCDVisibleName() {
		return lcdVisibleName;
	}
}
