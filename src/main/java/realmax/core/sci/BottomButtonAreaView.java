/*
 * Builds the lower scientific keypad as a grid of four rows and five columns. The constructor
 * creates each row's buttons and registers all twenty with addButtons. onLayout then gives each
 * one an equal cell. As a ToggleButtonReSetter it has no toggle buttons to reset, so only
 * refreshSTORelatedButtons does any work.
 */
package realmax.core.sci;

import android.content.Context;

import realmax.comp.CalcButton;
import realmax.comp.CalcRedButton;
import realmax.core.AbstractButtonView;

public class BottomButtonAreaView extends AbstractButtonView implements
		ToggleButtonReSetter {

	/**
	 * Kept so the row builders can pass it to each button. It is assigned before init runs.
	 */
	private Context context;

	private CalcButton button11;
	private CalcButton button12;
	private CalcButton button13;
	private CalcButton button14;
	private CalcButton button15;

	private CalcButton button21;
	private CalcButton button22;
	private CalcButton button23;
	private CalcButton button24;
	private CalcButton button25;
	private CalcButton button31;
	private CalcButton button32;
	private CalcButton button33;
	private CalcButton button34;
	private CalcButton button35;

	private CalcButton button41;
	private CalcButton button42;
	private CalcButton button43;
	private CalcButton button44;
	private CalcButton button45;

	public BottomButtonAreaView(Context context) {
		super(context);
		this.context = context;
		// Must come after the context is stored, because every row builder reads that field.
		init();
	}

	private void init() {

		initFirstRow();
		initSecondRow();
		initThirdRow();
		initFourthRow();

		// Every row builder must have run first, or null fields would be registered in place of
		// buttons.
		addButtons(button11, button12, button13, button14, button15, button21,
				button22, button23, button24, button25, button31, button32,
				button33, button34, button35, button41, button42, button43,
				button44, button45);
	}

	private void initFirstRow() {

		button11 = createButton(context, 11, "sci_large_11");
		button12 = createButton(context, 12, "sci_large_12");
		button13 = createButton(context, 13, "sci_large_13");
		// Only positions 14 and 15 use the red button type; the other eighteen come from
		// createButton.
		button14 = createRedButton(context, 14, "sci_large_14");
		button15 = createRedButton(context, 15, "sci_large_15");

	}

	private void initSecondRow() {

		button21 = createButton(context, 21, "sci_large_21");
		button22 = createButton(context, 22, "sci_large_22");
		button23 = createButton(context, 23, "sci_large_23");
		button24 = createButton(context, 24, "sci_large_24");
		button25 = createButton(context, 25, "sci_large_25");

	}

	private void initThirdRow() {

		button31 = createButton(context, 31, "sci_large_31");
		button32 = createButton(context, 32, "sci_large_32");
		button33 = createButton(context, 33, "sci_large_33");
		button34 = createButton(context, 34, "sci_large_34");
		button35 = createButton(context, 35, "sci_large_35");

	}

	private void initFourthRow() {

		button41 = createButton(context, 41, "sci_large_41");
		button42 = createButton(context, 42, "sci_large_42");
		button43 = createButton(context, 43, "sci_large_43");
		button44 = createButton(context, 44, "sci_large_44");
		button45 = createButton(context, 45, "sci_large_45");

	}

	/**
	 * The view id is 1000 plus the grid position, so button 14 gets id 1014. The image tag picks
	 * the button's graphic.
	 */
	public CalcRedButton createRedButton(Context context, int id,
			String imageTag) {
		CalcRedButton button = new CalcRedButton(context, imageTag);
		button.setId(1000 + id);
		return button;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Integer division splits the area into equal cells. For a 503×402 area, w = 100 and h =
		// 100, and the leftover 3 and 2 pixels at the right and bottom edges stay empty.
		int w = (r - l) / 5;
		int h = (b - t) / 4;

		// Each call lays out one row starting at x = 0; the rows sit at y offsets 0, h, 2h and 3h.
		arrangeRow(0, 0, w, h, button11, button12, button13, button14, button15);
		arrangeRow(0, h, w, h, button21, button22, button23, button24, button25);
		arrangeRow(0, 2 * h, w, h, button31, button32, button33, button34,
				button35);

		arrangeRow(0, 3 * h, w, h, button41, button42, button43, button44,
				button45);

	}

	/**
	 * This keypad has no hyp, alpha or shift toggles, so these callbacks do nothing.
	 */
	public void resetToggleOnHypButton() {
		// not applicable
	}

	public void resetToggleOnAlphaButton() {
		// not applicable
	}

	public void refreshHypButtons() {
		// not applicable
	}

	public void resetToggleOnShiftButton() {
		// not applicable
	}

	/**
	 * Redraws only these five buttons when the STO state changes. invalidate just schedules a
	 * redraw; it does not recreate the buttons.
	 */
	public void refreshSTORelatedButtons() {

		button24.invalidate();
		button25.invalidate();
		button43.invalidate();
		button44.invalidate();
		button45.invalidate();

	}
}
