/*
 * Pairs an AnswerFormat with the index string that NumberSpinnerViewItem draws in its left box, so
 * the format can be used as a list item.
 */
package realmax.core.sci.answer;

import realmax.core.common.listview.ListItemWrapper;

public class AnswerFormatWrapper implements ListItemWrapper {
    private AnswerFormat value;
    private String index;

    public AnswerFormatWrapper(AnswerFormat answerFormat, String index) {
        this.value = answerFormat;
        this.index = index;
    }

    @Override
    public String getIndex() {
        return index;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
