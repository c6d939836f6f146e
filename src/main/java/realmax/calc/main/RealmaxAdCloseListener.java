/*
 * Callback interface with one no-argument method, onClose.
 */
package realmax.calc.main;

public interface RealmaxAdCloseListener {
    void onClose();
}
