package realmax.core.common.v2.lcd.expression;

/**
 * A decoded multi-character element of the expression, such as a fraction or a sigma.
 */
public interface SpecialText {

    /**
     * @return the number of characters this special text spans in the expression
     */
    int getLength();
}
