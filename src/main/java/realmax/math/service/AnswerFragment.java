/*
 * Pairs an evaluated Symbol with the list range it replaces, start inclusive and end exclusive;
 * toString prints the range and the UI text.
 */
package realmax.math.service;

public class AnswerFragment {

    public Symbol answer;
    public int start, end;

    public AnswerFragment(Symbol answer, int start, int end) {
        this.answer = answer;
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        String uiText = answer == null ? null : answer.getUiText();
        return "[" + start + " to " + end + "] => " + uiText;
    }
}
