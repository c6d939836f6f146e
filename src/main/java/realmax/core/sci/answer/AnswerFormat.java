/*
 * Holds one answer display mode, a digit count with its allowed range min..max, and a flag telling
 * the spinner row whether to show digits at all. Only the digit count can change after
 * construction.
 */
package realmax.core.sci.answer;

public class AnswerFormat {
    private FORMAT format;
    private int digits;
    private int min;
    private int max;
    private boolean noDigits;

    public AnswerFormat(FORMAT format, int digits, int min, int max, boolean noDigits) {
        this.format = format;
        this.digits = digits;
        this.min = min;
        this.max = max;
        this.noDigits = noDigits;
    }

    public FORMAT getFormat() {
        return format;
    }

    public int getDigits() {
        return digits;
    }

    /**
     * No range check here; increaseValue and decreaseValue keep digits within min..max.
     */
    public void setDigits(int digits) {
        this.digits = digits;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public boolean isNoDigits() {
        return noDigits;
    }
}
