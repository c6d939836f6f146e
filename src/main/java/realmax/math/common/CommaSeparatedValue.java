/*
 * Holds a list of doubles; the getter returns the stored list itself.
 */
package realmax.math.common;

import java.util.ArrayList;
import java.util.List;

public class CommaSeparatedValue {
	private List<Double> valueList = new ArrayList<Double>(); 

	public List<Double> getValueList() {
		return valueList;
	}

}
