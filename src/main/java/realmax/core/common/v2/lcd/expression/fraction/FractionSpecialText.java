package realmax.core.common.v2.lcd.expression.fraction;

import realmax.core.common.v2.lcd.expression.SpecialText;

/**
 * A decoded fraction: its numerator and denominator text, and the characters it spans from the
 * start mark to its closing mark. Serves both the LCD and the graphics API handlers.
 */
public class FractionSpecialText implements SpecialText, realmax.graphics.api.expression.SpecialText {

    private String numerator;
    private String denominator;
    private int length;

    public FractionSpecialText(String numerator, String denominator, int length) {
        this.numerator = numerator;
        this.denominator = denominator;
        this.length = length;
    }

    public String getNumerator() {
        return numerator;
    }

    public String getDenominator() {
        return denominator;
    }

    @Override
    public int getLength() {
        return length;
    }
}
