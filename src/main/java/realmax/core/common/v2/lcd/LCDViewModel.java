/*
 * Connects an Expression to the display views. It reads the text, cursor, answer and header from
 * the expression. It registers itself as the expression's change listener, so every change is
 * passed on to each LCDModelListener. The arrow buttons move the cursor while the expression is
 * busy (edit mode). Otherwise Up and Down step through the saved history, loading each entry's
 * answer, answer type and expression. A long press opens a share, copy and paste dialog, and each
 * option is enabled only when the expression is evaluated or the clipboard has content.
 */
package realmax.core.common.v2.lcd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.realmax.calc.R;

import java.util.ArrayList;
import java.util.List;

import realmax.ServiceFactory;
import realmax.calc.main.AdViewerService;
import realmax.calc.main.RealMaxCalc;
import realmax.calc.settings.SettingService;
import realmax.comp.arrow.ControllerButtonListener;
import realmax.core.common.AbstractCopyPasteListDialogListenerAdaptor;
import realmax.core.common.CopyPasteDialog;
import realmax.core.common.expression.Expression;
import realmax.core.common.expression.SavedExpression;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.common.v2.lcd.answer.ANSWER_TYPE;
import realmax.math.common.ExpressionChangeListener;

public abstract class LCDViewModel implements ExpressionChangeListener, ControllerButtonListener{
    /**
     * Cached ad service; stays null until getAdViewerService first runs.
     */
    private AdViewerService ad;
    protected Expression expression;
    private HistoryBrowseListener historyBrowseListener;
    /**
     * Listeners are notified in the order they were added, and one added twice is notified twice.
     */
    private List<LCDModelListener> lcdModelListenerList = new ArrayList<LCDModelListener>();
    private BasicClipBoard basicClipBoard;
    private Context context;

    public LCDViewModel(Expression expression, Context context){
        this.expression = expression;
        this.context = context;
        // The clipboard works on the same expression this model displays, so a paste edits what is
        // shown.
        basicClipBoard = new BasicClipBoard(context, expression);
        // Registering here means edits made directly on the expression still reach the listeners
        // through onExpressionChanged.
        expression.setExpChangeListener(this);
    }

    public String getLCDText() {
        return expression.getLCDText();
    }

    public int getLCDCursor() {
        return expression.calculateCursorPosition();
    }

  /**
   * The first call looks up the service from ServiceFactory and caches it, and later calls reuse
   * that instance.
   */
  private AdViewerService getAdViewerService() {
    if (ad == null) {
      ad = ServiceFactory.getService(AdViewerService.class);
    }
    return ad;
  }

    /**
     * This is called by the expression itself and also directly after cursor moves, which may not
     * raise a change event by themselves.
     */
    @Override
  public void onExpressionChanged() {
    for (LCDModelListener lcdModelListener : lcdModelListenerList) {
      lcdModelListener.onModelUpdated();
    }
  }

    public Object getAnswer() {
        return expression.getAnswer().getValue();
    }

    public void addLcdModelListener(LCDModelListener lcdModelListener) {
    lcdModelListenerList.add(lcdModelListener);
  }

    public int getPossibleCursor(int cursor) {
        return expression.moveCursorToNearestPossiblePosition(cursor);
    }

    public List<SavedExpression> getHistory() {
        return expression.getExpressionHistory().getAll();
    }

    public  ANSWER_TYPE getAnswerType(){
        return expression.getAnswerType();
    }


    /**
     * Joins the angle unit, function mode, answer format and RCL/STO text with fixed runs of
     * spaces. In this class getAnswerFormat returns an empty string, so that slot stays blank
     * unless a subclass overrides it.
     */
    public String getHeaderText() {
        return SettingService.getAngleUnit().getShortTerm() + "   " + expression.getFunctionMode() + "      " + getAnswerFormat() + "    " + expression.getRclStoText();


    }

    @Override
    public void onUpButtonClicked() {
        ServiceFactory.getTrackerService().sendAction("Arrow", "Up");
        getAdViewerService().updateUserAction();
        // In edit mode Up only moves the cursor, and the return keeps history browsing from
        // replacing the expression being edited.
        if (expression.isBusy() ){
            expression.goCursorUp();
            onExpressionChanged();
            return;
        }
        SavedExpression prev = null;
        // With an empty expression and the history cursor at its end, getLast is used instead of
        // getPrevios.
        if(expression.getExpression().isEmpty() && expression.getExpressionHistory().iscursorAtLast()){
            prev = expression.getExpressionHistory().getLast();
        }else {
            prev = expression.getExpressionHistory().getPrevios();
        }
        // A null entry means there is no entry in that direction, and nothing changes. The history
        // listener is optional.
        if (prev !=null) {
            expression.setAnswer(prev.getAnswer());
            expression.setAnswerType(prev.getAnswerType());
            expression.setExpression(prev.getExpression());
            if (historyBrowseListener != null) {
                historyBrowseListener.onGoToHistory(prev);
            }
        }
    }

    /**
     * Mirrors Up, but Down always steps with getNext and has no special case for an empty
     * expression.
     */
    @Override
    public void onDownButtonClicked() {
        ServiceFactory.getTrackerService().sendAction("Arrow", "Down");
        getAdViewerService().updateUserAction();
        if(expression.isBusy()){
            expression.goCursorDown();
            onExpressionChanged();
            return;
        }
        SavedExpression next = expression.getExpressionHistory().getNext();
        if (next != null){
            expression.setAnswer(next.getAnswer());
            expression.setAnswerType(next.getAnswerType());
            expression.setExpression(next.getExpression());
            if (historyBrowseListener != null) {
                historyBrowseListener.onGoToHistory(next);
            }
        }
    }

    /**
     * Left and Right move the cursor whether or not the expression is busy, then notify the
     * listeners.
     */
    @Override
    public void onLeftButtonClicked() {
        ServiceFactory.getTrackerService().sendAction("Arrow", "Left");
        getAdViewerService().updateUserAction();
        expression.goCursorLeft();
        onExpressionChanged();
    }

    @Override
    public void onRightButtonClicked() {
        ServiceFactory.getTrackerService().sendAction("Arrow", "Right");
        getAdViewerService().updateUserAction();
        expression.goCursorRight();
        onExpressionChanged();
    }

    /**
     * The middle button only records user activity for the ad service.
     */
    @Override
    public void onMiddleButtonClicked() {
        getAdViewerService().updateUserAction();
    }

    public boolean isEditMode() {
        return  expression.isBusy();
    }

    public void setHistoryBrowseListener(HistoryBrowseListener historyBrowseListener) {
        this.historyBrowseListener = historyBrowseListener;
    }

    /**
     * No dialog is shown while the navigation drawer is open.
     */
    public void onDisplayLongPressed(Uri bmpUri) {
        if(ServiceFactory.getService(RealMaxCalc.class).isNavDrawerOpened()){
            return;
        }
        CopyPasteDialog dialog = new CopyPasteDialog(context, new AbstractCopyPasteListDialogListenerAdaptor() {
            @Override
            public void onItemSelected(ListItemWrapper listItemWrapper) {

                // The selected item is matched by equal text against localized string resources,
                // so item labels must equal these strings. An item that matches none does nothing.
                if (listItemWrapper.getValue().equals(context.getResources().getString(R.string.display_share_expression))) {
                    shareExpression(bmpUri);
                } else if (listItemWrapper.getValue().equals(context.getResources().getString(R.string.display_copy_answer))) {
                    copyAnswerToClipBoard();
                } else if (listItemWrapper.getValue().equals(context.getResources().getString(R.string.display_paste))) {
                    pasteFromClipBoard();
                }
            }

            @Override
            public boolean isPasteableContentAvailable() {
                return LCDViewModel.this.isPasteable();
            }

            @Override
            public boolean isCopyableAnswer() {
                return LCDViewModel.this.isCopyable();
            }

            @Override
            public boolean isShareableDisplay() {
                return LCDViewModel.this.isShareableExp();
            }
        });
        //For fitting particular text in screen
        dialog.setAutoResize(true);
        dialog.show();
    }

    /**
     * Sharing and copying both need an evaluated expression, while pasting depends only on the
     * clipboard.
     */
    protected boolean isShareableExp() {
        return expression.isEvaluated();
    }

    protected boolean isCopyable() {
        return expression.isEvaluated();
    }

    protected boolean isPasteable() {
        return basicClipBoard.isPasteable();
    }

    protected void pasteFromClipBoard() {
        basicClipBoard.pasteFromClipBoard();
    }

    protected void copyAnswerToClipBoard() {
        basicClipBoard.copyAnswerToClipBoard();
    }

    /**
     * Sends the display image as a JPEG stream. The read-URI grant lets the chosen app open
     * bmpUri, and the chooser title uses the same string as the menu item.
     */
    private void shareExpression(Uri bmpUri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);
        share.putExtra(Intent.EXTRA_SUBJECT, this.context.getResources().getString(R.string.display_share_expression_subject));
        this.context.startActivity(Intent.createChooser(share, this.context.getResources().getString(R.string.display_share_expression)));
    }

    public void showLongPressMenu(Uri bmpUri) {
        onDisplayLongPressed(bmpUri);
    }

    /**
     * Default is empty. Subclasses return their answer format here to fill the header slot.
     */
    protected String getAnswerFormat() {
        return "";
    }

}
