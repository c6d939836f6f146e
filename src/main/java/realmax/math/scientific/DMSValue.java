package realmax.math.scientific;

import com.google.gson.annotations.Expose;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import realmax.math.service.Symbol;

/**
 * An angle split into degrees, minutes and seconds, shown as 30°30′0″.
 */
public class DMSValue {

	@Expose
	private int degree;
	@Expose
	private int minute;
	@Expose
	private float second;

	public DMSValue(int degree, int minute, float second) {
		this.degree = degree;
		this.minute = minute;
		this.second = second;
	}

	/**
	 * Seconds show at most two decimals, cut rather than rounded, so they never show as 60.
	 */
	@Override
	public String toString() {
		DecimalFormat secondFormat = new DecimalFormat("0.##");
		secondFormat.setRoundingMode(RoundingMode.DOWN);
		return degree + Symbol.ANGLE_DEGREE.getUiText() + minute + Symbol.ANGLE_MINUTE.getUiText()
				+ secondFormat.format(second) + Symbol.ANGLE_SECOND.getUiText();
	}
}
