/*
 * Callback for views that must react whenever the LCD model changes.
 */
package realmax.core.common.v2.lcd;

public interface LCDModelListener {
    public void onModelUpdated();
}
