/*
 * Bundles a linear system for solving: one coefficient row per equation, one column per variable
 * in varList order, and the right-hand constants.
 */
package realmax.math.scientific.eqn;

import java.util.List;

import realmax.math.service.Symbol;

public class EqnMatrix {

	/** matrix to be solved */
	public double[][] coefficientMatrix;
	
	/** right side */
	public double[] realVector;
	
	/** equation variables */
	public List<Symbol> varList;

	public EqnMatrix(double[][] coefficientMatrix, 
			double[] realVector, 
			List<Symbol> varList) {
		this.coefficientMatrix = coefficientMatrix;
		this.realVector = realVector;
		this.varList = varList;
	}

}
