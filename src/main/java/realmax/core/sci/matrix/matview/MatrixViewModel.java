/*
 * Holds the matrix data shown by the view and a 0-based selected cell, moves the selection and
 * forwards valid cell selections to an optional listener. The notifier must be set before
 * moveToNextCell, setMatrixData or refresh, since each calls it without a null check.
 */
package realmax.core.sci.matrix.matview;

import realmax.core.common.expression.SavedExpression;

public class MatrixViewModel implements MatrixListener {

    private MatrixData matrixData;

    private int selectedRow = 0;
    private int selectedCol = 0;

    private MatrixViewNotifier notifier;
    private MatrixListener matrixListener;

    public MatrixViewModel()
    {
        // Starts with an empty 0x0 matrix, so getMat does not return null before data is set.
        matrixData = new MatrixData(0,0,"");
    }

    @Override
    public void onCellSelected(int row, int col) {
        // Out-of-range selections are ignored and not forwarded.
        if(row>=0 && row<matrixData.getRows() && col>=0 && col<matrixData.getColumns()) {
            selectedRow = row;
            selectedCol = col;
            if(matrixListener != null)
                matrixListener.onCellSelected(row,col);
        }
    }

    public void setDataInSelectedCell(SavedExpression exp)
    {
        matrixData.set(selectedRow, selectedCol, exp);
    }

    /**
     * Steps in row-major order and wraps: in a 2x3 matrix, (0,2) goes to (1,0) and (1,2) goes back
     * to (0,0).
     */
    public void moveToNextCell() {
        if(selectedCol < matrixData.getColumns() - 1)
        {
            selectedCol++;
        }
        else if (selectedRow < (matrixData.getRows()-1))
        {
            selectedRow++;
            selectedCol = 0;
        }
        else
        {
            selectedRow = 0;
            selectedCol = 0;
        }
        notifier.moveCell();
    }

    public void setNotifier(MatrixViewNotifier notifier) {
        this.notifier = notifier;
    }

    public MatrixData getMat() {
        return matrixData;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public int getSelectedCol() {
        return selectedCol;
    }

    public SavedExpression getDataInSelectedCell() {
        return matrixData.get(selectedRow,selectedCol);
    }

    public void setMatrixListener(MatrixListener matrixListener) {
        this.matrixListener = matrixListener;
    }

    /**
     * Replacing the data resets the selection to (0,0) and asks the view to scroll to it.
     */
    public void setMatrixData(MatrixData matrixData) {
        if(matrixData == null)
            throw new IllegalArgumentException();
        selectedCol = 0;
        selectedRow = 0;
        this.matrixData = matrixData;
        notifier.moveCell();
    }

    public void refresh()
    {
        notifier.refresh();
    }
}
