package realmax.core.sci.matrix;

/**
 * The size of a named matrix as the dimension dialog edits it.
 */
public class MatDim {

	private int rows;
	private int cols;
	private final int initialRows;
	private final int initialCols;
	private final String name;

	public MatDim(int rows, int cols, String name) {
		this.rows = rows;
		this.cols = cols;
		this.initialRows = rows;
		this.initialCols = cols;
		this.name = name;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public String getName() {
		return name;
	}

	/**
	 * True once the size differs from the one the dialog opened with.
	 */
	public boolean isModified() {
		return rows != initialRows || cols != initialCols;
	}
}
