/*
 * Holds an angle that prints either as a DMS value built by MathUtil in the stored unit or as a
 * plain number. It starts in DMS form, and each toggle flips the form and replaces the unit.
 */
package realmax.math.common;

import com.google.gson.annotations.Expose;

import realmax.math.scientific.MathUtil;

public class DMSToggleValue {
	
	@Expose
	private boolean on = true;
	@Expose
	private double value;
	@Expose
	private AngleUnit angleUnit;

	public DMSToggleValue(double value,AngleUnit angleUnit) {
		this.value = value;
		this.angleUnit = angleUnit;
	}

	public void toggle(AngleUnit angleUnit) {
		this.angleUnit = angleUnit;
		if (on) {
			on = false;
		} else {
			on = true;
		}
	}
	
	@Override
	public String toString() {
		if (on) {
			return MathUtil.getDMSValue(value,angleUnit).toString();
		} else
			return "" + value;
	}
}
