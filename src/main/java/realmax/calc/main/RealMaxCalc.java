/*
 * Callbacks into the main activity, which registers itself under this interface in ServiceFactory.
 */
package realmax.calc.main;

public interface RealMaxCalc {

    void showWaitActivity(SerializableRunnable run);

    boolean isNavDrawerOpened();

    void closeApplication();

    void openOptionMenu();
}
