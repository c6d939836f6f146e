/*
 * Display states read by the LCD views; only SCI mode hides the grid.
 */
package realmax.core.sci.matrix;

public enum MatrixMode {

    MAT_EDIT_MODE,
    MAT_ANS_MODE,
    MAT_SCI_MODE;

}
