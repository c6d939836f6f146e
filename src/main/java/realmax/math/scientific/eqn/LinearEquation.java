/*
 * Pairs a list of linear terms with one right-hand constant.
 */
package realmax.math.scientific.eqn;

import java.util.List;

public class LinearEquation {

	public List<LinearValue> left;
	public double right;

}
