/*
 * Holds one button's identifier, up to three symbols for its normal, shift and alpha layers, and
 * the listener to notify when it acts. The text getters turn each symbol into a display label
 * through getButtonName and return null for a layer that has no symbol. The setters replace a
 * layer's symbol after construction, so later text lookups show the new label.
 */
package realmax.common;

import java.text.DecimalFormatSymbols;

import realmax.math.service.Symbol;

public class ButtonData {
    private String id;
    private Symbol normalSymbol;
    private Symbol shiftSymbol;
    private Symbol alphaSymbol;
    private ButtonActionListener buttonActionListener;

    public ButtonData(final String id,
                      final Symbol normalSymbol,
                      final Symbol shiftSymbol,
                      final Symbol alphaSymbol,
                      final ButtonActionListener buttonActionListener) {
        super();
        this.id = id;
        this.normalSymbol = normalSymbol;
        this.shiftSymbol = shiftSymbol;
        this.alphaSymbol = alphaSymbol;
        this.buttonActionListener = buttonActionListener;
    }

    public ButtonActionListener getButtonActionListener() {
        return buttonActionListener;
    }

    public String getId() {
        return id;
    }

    public String getShiftText() {
        return shiftSymbol == null ? null : getButtonName(shiftSymbol);
    }

    public String getAlphaText() {
        return alphaSymbol == null ? null : getButtonName(alphaSymbol);
    }

    public String getNormalText() {
        return normalSymbol == null ? null : getButtonName(normalSymbol);
    }

    /**
     * Expects a non-null symbol; the three text getters check for null before calling it.
     */
    public String getButtonName(Symbol symbol){
        // DOT is shown with the default format locale's decimal separator rather than its stored
        // name, for example a comma under a locale that writes 1,5.
        if (symbol.equals(Symbol.DOT)) {
            return "" + DecimalFormatSymbols.getInstance().getDecimalSeparator();
        } else {
            return symbol.getName();
        }
    }

    public Symbol getNormalSymbol() {
        return normalSymbol;
    }

    public Symbol getShiftSymbol() {
        return shiftSymbol;
    }

    public Symbol getAlphaSymbol() {
        return alphaSymbol;
    }

    public void setNormalSymbol(Symbol normalSymbol) {
        this.normalSymbol = normalSymbol;
    }

    public void setShiftSymbol(Symbol shiftSymbol) {
        this.shiftSymbol = shiftSymbol;
    }

    public void setAlphaSymbol(Symbol alphaSymbol) {
        this.alphaSymbol = alphaSymbol;
    }
}
