package realmax.core.sci.matrix.matview;

/**
 * Callback receiving the selected cell's row and column.
 */
public interface MatrixListener {

	/**
	 * This will be invoked when a cell of the matrix is selected.
	 * 
	 * @param row
	 *            - the row of the cell
	 * @param column
	 *            - the column of the cell
	 */
	void onCellSelected(int row, int column);

}
