/*
 * Kinds of answer that a result can be tagged with.
 */
package realmax.math.common;

public enum ANSWER_TYPE {
	NORMAL, FRACTION, FRACTION_WITH_FULL, LINER_SOLUTION, COMPLEX_NORMAL, COMPLEX_POLAR, DMS;

}
