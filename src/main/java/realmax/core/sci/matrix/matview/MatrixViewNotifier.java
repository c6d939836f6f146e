/*
 * Callbacks the model uses on its view: refresh redraws in place, while moveCell scrolls the
 * visible window to the current selection before redrawing.
 */
package realmax.core.sci.matrix.matview;

public interface MatrixViewNotifier {
    void refresh();
    void moveCell();
}
