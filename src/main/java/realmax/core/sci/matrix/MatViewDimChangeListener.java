/*
 * Called by MatrixDimView when a touch picks a new row and column count, each clamped to between 1
 * and its lineCells.
 */
package realmax.core.sci.matrix;

public interface MatViewDimChangeListener {
	void onDimensionChanged(int rows, int cols);
}
