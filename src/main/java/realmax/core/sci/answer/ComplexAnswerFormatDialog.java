/*
 * List dialog offering the two complex-number answer formats, each drawn as a
 * NumberSpinnerViewItem. Both formats set noDigits, so no digit arrows appear. getAllItems builds
 * the list once and reuses it on later calls. Choosing an item saves its format through
 * SettingService and then forwards the pick to the optional extra listener.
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

public class ComplexAnswerFormatDialog extends ListDialog<AnswerFormat> implements KeyBoardListner, ListDialogListener {
    private List<AnswerFormat> answerFormats;
    private AnswerFormat complexNormFormat;
    private AnswerFormat complexPolarFormat;
    private ListDialogListener extraListener;

    public ComplexAnswerFormatDialog(Context context, ListDialogListener extraListener) {
        super(context, null, false);
        // The dialog registers itself as the list listener, because the superclass got null, so
        // picks reach onItemSelected.
        listDialogListener = this;
        this.extraListener = extraListener;
    }

    @Override
    public ViewItem createViewItem(Context context, ListItemWrapper itemWrapper) {
        return new NumberSpinnerViewItem(context, (AnswerFormatWrapper) itemWrapper);
    }

    @Override
    protected List<AnswerFormat> getAllItems() {
        if (answerFormats == null) {
            // The digit value of 12 and the range 2..12 never show, because noDigits is true and
            // onDraw stops before drawing digits.
            complexNormFormat = new AnswerFormat(FORMAT.ComplexNorm, 12, 2, 12, true);
            complexPolarFormat = new AnswerFormat(FORMAT.ComplexPolar, 12, 2, 12, true);
            answerFormats = new ArrayList<AnswerFormat>();
            answerFormats.add(complexNormFormat);
            answerFormats.add(complexPolarFormat);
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
        SettingService.saveComplexAnswerFormat(((AnswerFormat) answerFormatWrapper.getValue()).getFormat());
        // extraListener may be null; the setting is saved before it is told of the pick.
        if (extraListener != null) {
            extraListener.onItemSelected(itemWrapper);
        }
    }

    @Override
    public String getHeaderPrefix() {
        return "Answer Format";
    }
}
