/*
 * Builds and lays out the top section of the matrix screen: twenty-four small calculator buttons
 * in five rows plus one arrow controller, all registered through addButtons and placed on a
 * six-column, five-row grid in onLayout. The constructor stores the context and arrow listener
 * before init runs, because the init helpers read both fields. Three buttons are made toggles, and
 * each ToggleButtonReSetter method clears one of them; the two refresh methods only request
 * redraws of fixed button groups.
 */
package realmax.core.sci.matrix;

import android.content.Context;

import realmax.comp.SmallCalcButton;
import realmax.comp.arrow.ControllerButton;
import realmax.comp.arrow.ControllerButtonListener;
import realmax.core.AbstractButtonView;
import realmax.core.sci.ToggleButtonReSetter;

/**
 * The view of the top part of matrix view. This includes small size buttons
 * contains numbers and mathematical operators and the arrow buttons.
 * 
 */
public class TopButtonAreaView extends AbstractButtonView implements
		ToggleButtonReSetter {

	/**
	 * Kept for the init helpers, which take no context parameter of their own.
	 */
	private Context context;
	// small size buttons, named by row and column
	private SmallCalcButton button11;
	private SmallCalcButton button12;
	private SmallCalcButton button13;
	private SmallCalcButton button21;
	private SmallCalcButton button22;
	private SmallCalcButton button23;
	private SmallCalcButton button31;
	private SmallCalcButton button32;
	private SmallCalcButton button33;
	private SmallCalcButton button34;
	private SmallCalcButton button35;
	private SmallCalcButton button36;
	private SmallCalcButton button41;
	private SmallCalcButton button42;
	private SmallCalcButton button43;
	private SmallCalcButton button44;
	private SmallCalcButton button45;
	private SmallCalcButton button46;
	private SmallCalcButton button51;
	private SmallCalcButton button52;
	private SmallCalcButton button53;
	private SmallCalcButton button54;
	private SmallCalcButton button55;
	private SmallCalcButton button56;

	/**
	 * Unlike the small buttons, it gets a box three columns wide and two rows high in onLayout.
	 */
	private ControllerButton controller;
	/**
	 * Supplied by the constructor and attached to the controller in initController, so it must be
	 * assigned before init runs.
	 */
	private ControllerButtonListener arrowControllerListener;

	public TopButtonAreaView(Context context,
			ControllerButtonListener arrowControllerListener) {
		super(context);
		this.context = context;
		this.arrowControllerListener = arrowControllerListener;
		// Must come after both fields are assigned, since the helpers read context and
		// arrowControllerListener.
		init();
	}

	private void init() {
		initFirstRow();
		initSecondRow();
		initController();
		initThirdRow();
		initFourthRow();
		initFifthRow();

		// Every field must already exist here, so the init calls above have to run first; the
		// controller is passed between the first-row and second-row buttons.
		addButtons(button11, button12, button13, controller, button21, button22,
				button23, button31, button32, button33, button34, button35,
				button36, button41, button42, button43, button44, button45,
				button46, button51, button52, button53, button54, button55,
				button56);
	}

	private void initController() {
		controller = new ControllerButton(context);
		controller.setControllerButtonListener(this.arrowControllerListener);
	}

	private void initFirstRow() {

		button11 = createButton(context, 11, "mat_small_11");
		// Toggle button that resetToggleOnShiftButton clears.
		button11.setToggle(true);
		button12 = createButton(context, 12, "mat_small_12");
		// Toggle button that resetToggleOnAlphaButton clears.
		button12.setToggle(true);

		button13 = createButton(context, 13, "mat_small_13");

	}

	private void initSecondRow() {

		button21 = createButton(context, 21, "mat_small_21");
		button22 = createButton(context, 22, "mat_small_22");
		button23 = createButton(context, 23, "mat_small_23");
	}

	private void initThirdRow() {

		button31 = createButton(context, 31, "mat_small_31");
		button32 = createButton(context, 32, "mat_small_32");
		button33 = createButton(context, 33, "mat_small_33");
		button34 = createButton(context, 34, "mat_small_34");
		button35 = createButton(context, 35, "mat_small_35");
		button36 = createButton(context, 36, "mat_small_36");

	}

	private void initFourthRow() {

		button41 = createButton(context, 41, "mat_small_41");
		button42 = createButton(context, 42, "mat_small_42");
		button43 = createButton(context, 43, "mat_small_43");
		// Toggle button that resetToggleOnHypButton clears; the three buttons after it are the
		// ones refreshHypButtons redraws.
		button43.setToggle(true);
		button44 = createButton(context, 44, "mat_small_44");
		button45 = createButton(context, 45, "mat_small_45");
		button46 = createButton(context, 46, "mat_small_46");

	}

	private void initFifthRow() {

		button51 = createButton(context, 51, "mat_small_51");
		button52 = createButton(context, 52, "mat_small_52");
		button53 = createButton(context, 53, "mat_small_53");
		button54 = createButton(context, 54, "mat_small_54");
		button55 = createButton(context, 55, "mat_small_55");
		button56 = createButton(context, 56, "mat_small_56");

	}

	/**
	 * Labels the button with its number as text instead of a titled image, using the same id
	 * offset as the three-argument version, so 21 becomes view id 1021.
	 */
	public SmallCalcButton createButton(Context context, int buttonNumber) {

		SmallCalcButton button = new SmallCalcButton(context, null);

		button.setText(buttonNumber + "");
		button.setId(buttonNumber + 1000);
		return button;

	}

	/**
	 * This method create SmallCalcButtons containing an image which is parsed
	 * by the title.
	 */
	@Override
	public SmallCalcButton createButton(Context context, int buttonId,
			String title) {

		SmallCalcButton button = new SmallCalcButton(context, title);

		// Adds 1000 to the row-column number, so button 35 gets view id 1035.
		button.setId(buttonId + 1000);
		return button;

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Integer division drops the remainder, so a 605 by 503 area gives 100 by 100 cells, and
		// the last 5 and 3 pixels fall outside any cell.
		int sideOfSmallButtonsSquare = (r - l) / 6;
		int heightOfSmallButton = (b - t) / 5;

		// first row
		arrangeRow(0, 0, sideOfSmallButtonsSquare, heightOfSmallButton,
				button11, button12, button13);

		// With 100-pixel cells the controller starts at x 300, y 0 and is given 300 by 200, the
		// space beside the three-button first and second rows.
		arrangeRow(3 * sideOfSmallButtonsSquare, 0,
				3 * sideOfSmallButtonsSquare, 2 * heightOfSmallButton,
				controller);

		// second row
		arrangeRow(0, heightOfSmallButton, sideOfSmallButtonsSquare,
				heightOfSmallButton, button21, button22, button23);

		// third row
		arrangeRow(0, 2 * heightOfSmallButton, sideOfSmallButtonsSquare,
				heightOfSmallButton, button31, button32, button33, button34,
				button35, button36);

		// fourth row
		arrangeRow(0, 3 * heightOfSmallButton, sideOfSmallButtonsSquare,
				heightOfSmallButton, button41, button42, button43, button44,
				button45, button46);

		// fifth row
		arrangeRow(0, heightOfSmallButton * 4, sideOfSmallButtonsSquare,
				heightOfSmallButton, button51, button52, button53, button54,
				button55, button56);

	}

	/**
	 * @see ToggleButtonReSetter#resetToggleOnShiftButton()
	 */
	@Override
	public void resetToggleOnShiftButton() {
		button11.resetToggle();
	}

	/**
	 * @see ToggleButtonReSetter#resetToggleOnAlphaButton()
	 */
	@Override
	public void resetToggleOnAlphaButton() {
		button12.resetToggle();
	}

	/**
	 * @see ToggleButtonReSetter#resetToggleOnHypButton()
	 */
	@Override
	public void resetToggleOnHypButton() {
		button43.resetToggle();
	}

	@Override
	public void refreshSTORelatedButtons() {
		// Redraws all of row four and every button of row five except button51.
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
		button44.invalidate();
		button45.invalidate();
		button46.invalidate();

	}
}
