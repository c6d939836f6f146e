/*
 * Holds a named matrix of SavedExpression cells as a sparse nested map from row to column to
 * value; its size is fixed at construction, and only the name can change later. The @Expose fields
 * are the ones Gson includes when it is limited to exposed fields.
 */
package realmax.core.sci.matrix.matview;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import realmax.core.common.expression.SavedExpression;

public class MatrixData {

	@Expose
	private int rows;
	@Expose
	private int columns;
	@Expose
	private String name;
	@Expose
	private Map<Integer, Map<Integer, SavedExpression>> matrix = new HashMap<Integer, Map<Integer, SavedExpression>>();

	public MatrixData(int rows, int columns, String name) {
		this.rows = rows;
		this.columns = columns;
		this.name = name;
	}

	public void set(int row, int col, SavedExpression value) {

		// Indices outside the checked range throw before any map is changed.
		if (row < 0 || row > rows || col < 0 || col > columns) {
			throw new IllegalArgumentException("row or col is out of the matrix");
		}

		Map<Integer, SavedExpression> cols = matrix.get(row);
		if (cols == null) {
			cols = new HashMap<Integer, SavedExpression>();
			matrix.put(row, cols);
		}

		cols.put(col, value);

	}

	public SavedExpression get(int row, int col) {

		if (row < 0 || row > rows || col < 0 || col > columns) {
			throw new IllegalArgumentException("row or col is out of the matrix");
		}

		Map<Integer, SavedExpression> cols = matrix.get(row);
		if (cols == null) {
			// Even a read of an untouched row stores an empty inner map, so get also changes
			// matrix.
			cols = new HashMap<Integer, SavedExpression>();
			matrix.put(row, cols);
		}

		// Gives null for a cell that was never set.
		return cols.get(col);
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
