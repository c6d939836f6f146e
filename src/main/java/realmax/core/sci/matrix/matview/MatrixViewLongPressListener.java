/*
 * Callback interface with a single no-argument method for a long press on the matrix view.
 */
package realmax.core.sci.matrix.matview;

public interface MatrixViewLongPressListener {
    void onLongPress();
}
