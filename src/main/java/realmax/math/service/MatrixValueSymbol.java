/*
 * Rewraps a symbol whose value is a Matrix, flagging it as a matrix and showing the matrix's name;
 * any other value fails the cast.
 */
package realmax.math.service;

import realmax.math.scientific.Matrix;

public class MatrixValueSymbol extends Symbol {
    public MatrixValueSymbol(Symbol symbol) {
        super("MAT", symbol.getValue(), false, false, false);
        Matrix matrix = (Matrix) symbol.getValue();
        isMatrix = true;
        uiText = matrix.getName();
        name = matrix.getName();
    }
}
