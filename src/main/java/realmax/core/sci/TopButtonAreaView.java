/*
 * Builds the upper key area of the scientific keypad: 24 small buttons in five rows plus an arrow
 * controller, sized from the view's own bounds. The constructor stores the context and listener,
 * then init creates each row, wires the controller and hands every child to addButtons. onLayout
 * cuts the area into a grid six columns wide and five rows tall. The controller fills the right
 * half of the first two rows, beside the three-button rows 1 and 2. The reset and refresh methods
 * act on fixed buttons, so other code can clear the three toggle keys or redraw groups of keys.
 */
package realmax.core.sci;

import android.content.Context;

import realmax.comp.SmallCalcButton;
import realmax.comp.arrow.ControllerButton;
import realmax.comp.arrow.ControllerButtonListener;
import realmax.core.AbstractButtonView;

public class TopButtonAreaView extends AbstractButtonView implements ToggleButtonReSetter {
    private ControllerButton controller;
    private Context context;
    private ControllerButtonListener arrowControllerListener;
    private SmallCalcButton button11, button12, button13, button21, button22, button23,
            button31, button32, button33, button34, button35, button36, button41, button42, button43,
            button44, button45, button46, button51, button52, button53, button54, button55, button56;

    public TopButtonAreaView(Context context, ControllerButtonListener arrowControllerListener) {
        super(context);
        // Both fields must be set before init runs, because the row builders read context and
        // initController reads arrowControllerListener.
        this.context = context;
        this.arrowControllerListener = arrowControllerListener;
        init();
    }

    private void init() {
        initFirstRow();
        initSecondRow();
        initController();
        initThirdRow();
        initFourthRow();
        initFifthRow();
        addButtons(button11, button12, button13, controller, button21, button22, button23, button31,
                button32, button33, button34, button35, button36, button41, button42, button43,
                button44, button45, button46, button51, button52, button53, button54, button55,
                button56);
    }

    private void initController() {
        controller = new ControllerButton(context);
        // Arrow presses on the controller go straight to the listener passed to the constructor.
        controller.setControllerButtonListener(arrowControllerListener);
    }

    private void initFirstRow() {
        button11 = createButton(context, 11, "sci_small_11");
        // button11 and button12 are toggles, and resetToggleOnShiftButton and
        // resetToggleOnAlphaButton clear them; button43 is the third toggle.
        button11.setToggle(true);
        button12 = createButton(context, 12, "sci_small_12");
        button12.setToggle(true);
        button13 = createButton(context, 13, "sci_small_13");
    }

    private void initSecondRow() {
        button21 = createButton(context, 21, "sci_small_21");
        button22 = createButton(context, 22, "sci_small_22");
        button23 = createButton(context, 23, "sci_small_23");
    }

    private void initThirdRow() {
        button31 = createButton(context, 31, "sci_small_31");
        button32 = createButton(context, 32, "sci_small_32");
        button33 = createButton(context, 33, "sci_small_33");
        button34 = createButton(context, 34, "sci_small_34");
        button35 = createButton(context, 35, "sci_small_35");
        button36 = createButton(context, 36, "sci_small_36");
    }

    private void initFourthRow() {
        button41 = createButton(context, 41, "sci_small_41");
        button42 = createButton(context, 42, "sci_small_42");
        button43 = createButton(context, 43, "sci_small_43");
        button43.setToggle(true);
        button44 = createButton(context, 44, "sci_small_44");
        button45 = createButton(context, 45, "sci_small_45");
        button46 = createButton(context, 46, "sci_small_46");
    }

    private void initFifthRow() {
        button51 = createButton(context, 51, "sci_small_51");
        button52 = createButton(context, 52, "sci_small_52");
        button53 = createButton(context, 53, "sci_small_53");
        button54 = createButton(context, 54, "sci_small_54");
        button55 = createButton(context, 55, "sci_small_55");
        button56 = createButton(context, 56, "sci_small_56");
    }

    /**
     * Builds a button with no icon and shows its number as text, for example id 11 gives the text
     * "11" and view id 1011; init does not call it.
     */
    public SmallCalcButton createButton(Context context, int id) {
        SmallCalcButton button = new SmallCalcButton(context, null);
        button.setText(id + "");
        button.setId(id + 1000);
        return button;
    }

    @Override
    public SmallCalcButton createButton(Context context, int id, String iconName) {
        SmallCalcButton button = new SmallCalcButton(context, iconName);
        button.setId(id + 1000);
        return button;
    }

    @Override
    protected void onLayout(boolean flag, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Integer division drops the remainder. For example, 605 x 403 gives cells of 100 x 80,
        // leaving 5 px at the right and 3 px at the bottom unused.
        int normalButtonWidth = width / 6;
        int normalButtonHeight = height / 5;
        // row 1
        arrangeRow(0, 0, normalButtonWidth, normalButtonHeight, button11, button12, button13);
        // controller
        arrangeRow(3 * normalButtonWidth, 0, 3 * normalButtonWidth, 2 * normalButtonHeight, controller);
        // row 2
        arrangeRow(0, normalButtonHeight, normalButtonWidth, normalButtonHeight, button21, button22,
                button23);
        // row 3
        arrangeRow(0, 2 * normalButtonHeight, normalButtonWidth, normalButtonHeight, button31,
                button32, button33, button34, button35, button36);
        // row 4
        arrangeRow(0, 3 * normalButtonHeight, normalButtonWidth, normalButtonHeight, button41,
                button42, button43, button44, button45, button46);
        // row 5
        arrangeRow(0, 4 * normalButtonHeight, normalButtonWidth, normalButtonHeight, button51,
                button52, button53, button54, button55, button56);
    }

    @Override
    public void resetToggleOnShiftButton() {
        // button11 is the first toggle built in initFirstRow.
        button11.resetToggle();
    }

    @Override
    public void resetToggleOnAlphaButton() {
        button12.resetToggle();
    }

    @Override
    public void resetToggleOnHypButton() {
        button43.resetToggle();
    }

    @Override
    public void refreshSTORelatedButtons() {
        // Redraws all of row 4 and row 5 except button51. invalidate only requests a redraw, so
        // each button must read its current state when it draws.
        button41.invalidate();
        button42.invalidate();
        button43.invalidate();
        button44.invalidate();
        button45.invalidate();
        button46.invalidate();
        button52.invalidate();
        button53.invalidate();
        button54.invalidate();
        button55.invalidate();
        button56.invalidate();
    }

    @Override
    public void refreshHypButtons() {
        // A subset of the buttons that refreshSTORelatedButtons also redraws.
        button44.invalidate();
        button45.invalidate();
        button46.invalidate();
    }
}
