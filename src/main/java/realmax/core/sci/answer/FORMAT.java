/*
 * Answer display modes. Each has a dialog label, which toString returns, and a short uppercase
 * label that getLcdText returns.
 */
package realmax.core.sci.answer;

public enum FORMAT {
    Sci("Sci", "SCI"), Fix("Fix", "FIX"), Norm("Norm", "NORM"), ComplexNorm(
            "x + y i", "X+YI"), ComplexPolar("x \u2220 \u03b8", "POLAR");

    private String uiText;
    private String lcdText;

    FORMAT(String uiText, String lcdText) {
        this.uiText = uiText;
        this.lcdText = lcdText;
    }

    public String getLcdText() {
        return lcdText;
    }

    @Override
    public String toString() {
        return uiText;
    }
}
