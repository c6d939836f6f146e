/*
 * List dialog offering the Fix, Sci and Norm answer formats, in that order, each drawn as a
 * NumberSpinnerViewItem. Fix and Sci start from digit counts stored in SettingService and can be
 * stepped with their arrows; Norm shows no digits. getAllItems creates the format objects once,
 * and the spinner rows change those same objects. On selection the dialog therefore saves the
 * chosen mode together with the current Fix and Sci digits, including edits made on rows that were
 * not chosen.
 */
package realmax.core.sci.answer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import realmax.calc.settings.SettingService;
import realmax.comp.dialog.KeyBoardListner;
import realmax.core.common.listview.ListDialog;
import realmax.core.common.listview.ListDialogListener;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.common.listview.ViewItem;

public class SciAnswerFormatDialog extends ListDialog<AnswerFormat> implements KeyBoardListner, ListDialogListener {
    private List<AnswerFormat> answerFormats;
    private AnswerFormat sciFormat;
    private AnswerFormat fixFormat;
    private AnswerFormat normFormat;

    public SciAnswerFormatDialog(Context context) {
        super(context, null, false);
        // Registering itself as the list listener routes picks to onItemSelected.
        listDialogListener = this;
    }

    @Override
    public ViewItem createViewItem(Context context, ListItemWrapper itemWrapper) {
        return new NumberSpinnerViewItem(context, (AnswerFormatWrapper) itemWrapper);
    }

    @Override
    protected List<AnswerFormat> getAllItems() {
        if (answerFormats == null) {
            normFormat = new AnswerFormat(FORMAT.Norm, 12, 2, 12, true);
            // Fix allows 1..11 and Sci allows 2..12. The stored counts are used as the starting
            // digits without being checked against these ranges.
            fixFormat = new AnswerFormat(FORMAT.Fix, SettingService.getAnswerFormatFixDigits(), 1, 11, false);
            sciFormat = new AnswerFormat(FORMAT.Sci, SettingService.getAnswerFormatSciDigits(), 2, 12, false);
            answerFormats = new ArrayList<AnswerFormat>();
            answerFormats.add(fixFormat);
            answerFormats.add(sciFormat);
            answerFormats.add(normFormat);
        }
        return answerFormats;
    }

    @Override
    protected ListItemWrapper createWrapper(Object obj, String index) {
        return new AnswerFormatWrapper((AnswerFormat) obj, index);
    }

    @Override
    public void onItemSelected(ListItemWrapper itemWrapper) {
        AnswerFormatWrapper answerFormatWrapper = (AnswerFormatWrapper) itemWrapper;
        // fixFormat and sciFormat must already exist, so getAllItems must have run before any
        // selection.
        SettingService.saveAnswerModeFixAndSciDigits(((AnswerFormat) answerFormatWrapper.getValue()).getFormat(),
                fixFormat.getDigits(), sciFormat.getDigits());
    }

    @Override
    public String getHeaderPrefix() {
        return "Answer Format";
    }
}
