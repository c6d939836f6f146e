/*
 * Converts between the screen's MatrixData, whose cells are saved expressions, and the evaluator's
 * Matrix of doubles wrapped in a Symbol.
 */
package realmax.core.sci.matrix;

import java.util.ArrayList;

import realmax.core.common.expression.SavedExpression;
import realmax.core.common.v2.lcd.answer.ANSWER_TYPE;
import realmax.core.sci.matrix.matview.MatrixData;
import realmax.math.common.SyntaxErrorException;
import realmax.math.scientific.Matrix;
import realmax.math.service.Symbol;

public class MatrixUtil {

    public static final String MAT_A_NAME = "MatA";
    public static final String MAT_B_NAME = "MatB";
    public static final String MAT_C_NAME = "MatC";
    public static final String MAT_ANS_NAME = "MatAns";

    /**
     * Parses each cell from the string form of its answer. A missing cell or an unparsable value
     * throws SyntaxErrorException naming the zero-based cell, for example "MatA (0,1) is not
     * initialized".
     */
    public static Symbol createMatrixSymbol(MatrixData data) {
        Matrix matrix = new Matrix(data.getName(), data.getRows(), data.getColumns());
        for (int i = 0; i < data.getRows(); i++) {
            for (int j = 0; j < data.getColumns(); j++) {
                try {
                    if (data.get(i,j) != null) {
                        matrix.getData()[i][j] = Double.valueOf(data.get(i, j).getAnswer().getValue().toString());
                    } else {
                        throw new SyntaxErrorException(matrix.getName() + " (" + i + "," + j + ") is not initialized");
                    }
                } catch (NumberFormatException ex) {
                    throw new SyntaxErrorException(matrix.getName() + " (" + i + "," + j + ") is not initialized");
                }
            }
        }
        return Symbol.createMatrix(matrix);
    }

    /**
     * Takes its dimensions from the array, so the matrix needs at least one row. Each cell becomes
     * a SavedExpression with an empty original expression and a NORMAL answer type.
     */
    public static MatrixData createMatrixData(Matrix matrix) {
        MatrixData data = new MatrixData(matrix.getData().length, matrix.getData()[0].length, matrix.getName());
        for (int i = 0; i < data.getRows(); i++) {
            for (int j = 0; j < data.getColumns(); j++) {
                data.set(i,j, new SavedExpression(new ArrayList<Symbol>(), Symbol.createValue(matrix.getData()[i][j]), ANSWER_TYPE.NORMAL));
            }
        }
        return data;
    }

}
