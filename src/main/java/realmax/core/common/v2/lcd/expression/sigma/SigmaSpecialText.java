package realmax.core.common.v2.lcd.expression.sigma;

import realmax.core.common.v2.lcd.expression.SpecialText;

/**
 * A decoded summation: lower bound, upper bound and the summed expression, and the characters it
 * spans from the start mark to its closing mark.
 */
public class SigmaSpecialText implements SpecialText {

    private String from;
    private String to;
    private String expression;
    private int length;

    public SigmaSpecialText(String from, String to, String expression, int length) {
        this.from = from;
        this.to = to;
        this.expression = expression;
        this.length = length;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getExpression() {
        return expression;
    }

    @Override
    public int getLength() {
        return length;
    }
}
