/*
 * Unchecked exception for the realmax code; each constructor passes its message and cause straight
 * to RuntimeException, and ServiceFactory uses it to wrap registration failures.
 */
package realmax;

public class RealMaxRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RealMaxRuntimeException() {
        super();
    }

    public RealMaxRuntimeException(String msg, Throwable e) {
        super(msg, e);
    }

    public RealMaxRuntimeException(String msg) {
        super(msg);
    }

    public RealMaxRuntimeException(Throwable e) {
        super(e);
    }
}
