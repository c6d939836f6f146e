/*
 * A Runnable that can be put into an Intent extra, as showWaitActivity does.
 */
package realmax.calc.main;

import java.io.Serializable;

public interface SerializableRunnable extends Runnable, Serializable {

}
