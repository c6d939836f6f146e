/*
 * Unchecked exception that carries only a message and no cause.
 */
package realmax;

public class UnexpectedException extends RuntimeException {
    public UnexpectedException(String msg) {
        super(msg);
    }
}
