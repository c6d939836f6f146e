/*
 * Builds a five-column, four-row grid of twenty calculator buttons for the matrix screen's bottom
 * area. The buttons are created row by row, registered with addButtons, and placed in equal cells
 * on each layout pass. The first row's last two buttons use the red button type; all others come
 * from createButton. Of the toggle-reset callbacks, only the store-related refresh does anything:
 * it redraws a fixed set of five buttons.
 */
package realmax.core.sci.matrix;

import android.content.Context;

import realmax.comp.CalcButton;
import realmax.comp.CalcRedButton;
import realmax.core.AbstractButtonView;
import realmax.core.sci.ToggleButtonReSetter;

public class BottomButtonAreaView extends AbstractButtonView implements
		ToggleButtonReSetter {

	/**
	 * Each field is named by its row (1 to 4) and then its column (1 to 5), and that number is
	 * also the id passed when the button is created, so button34 sits in row 3, column 4 in
	 * onLayout.
	 */
	private CalcButton button11, button12, button13, button14, button15,
			button21, button22, button23, button24, button25, button31,
			button32, button33, button34, button35, button41, button42,
			button43, button44, button45;

	private Context context;

	public BottomButtonAreaView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * The rows must be built before addButtons runs, because it receives the current field values,
	 * and any field not yet assigned would still be null.
	 */
	private void init() {
		initFirstRow();
		initSecondRow();
		initThirdRow();
		initFourthRow();
		addButtons(button11, button12, button13, button14, button15, button21,
				button22, button23, button24, button25, button31, button32,
				button33, button34, button35, button41, button42, button43,
				button44, button45);
	}

	private void initFirstRow() {

		button11 = createButton(context, 11, "mat_large_11");
		button12 = createButton(context, 12, "mat_large_12");
		button13 = createButton(context, 13, "mat_large_13");
		button14 = createRedButton(context, 14, "mat_large_14");
		button15 = createRedButton(context, 15, "mat_large_15");

	}

	private void initSecondRow() {
		button21 = createButton(context, 21, "mat_large_21");
		button22 = createButton(context, 22, "mat_large_22");
		button23 = createButton(context, 23, "mat_large_23");
		button24 = createButton(context, 24, "mat_large_24");
		button25 = createButton(context, 25, "mat_large_25");
	}

	private void initThirdRow() {
		button31 = createButton(context, 31, "mat_large_31");
		button32 = createButton(context, 32, "mat_large_32");
		button33 = createButton(context, 33, "mat_large_33");
		button34 = createButton(context, 34, "mat_large_34");
		button35 = createButton(context, 35, "mat_large_35");
	}

	private void initFourthRow() {
		button41 = createButton(context, 41, "mat_large_41");
		button42 = createButton(context, 42, "mat_large_42");
		button43 = createButton(context, 43, "mat_large_43");
		button44 = createButton(context, 44, "mat_large_44");
		button45 = createButton(context, 45, "mat_large_45");
	}

	/**
	 * Offsets the given id by 1000, so button 14 gets view id 1014.
	 */
	public CalcRedButton createRedButton(Context context, int id, String img) {
		CalcRedButton button = new CalcRedButton(context, img);
		button.setId(id + 1000);
		return button;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Cell sizes use integer division, so leftover pixels stay unused: a 725 by 402 area gives
		// 145-pixel columns and 100-pixel rows, leaving 2 pixels spare at the bottom.
		int widthDiv = 5;
		int heightDiv = 4;
		int buttonWidth = (r - l) / widthDiv;
		int buttonHeight = (b - t) / heightDiv;
		// Layout positions start at the view's own origin, and each later row is offset by a whole
		// multiple of buttonHeight.
		int startX = 0;
		int startY = 0;
		arrangeRow(startX, startY, buttonWidth, buttonHeight, button11,
				button12, button13, button14, button15);
		arrangeRow(startX, startY + buttonHeight, buttonWidth, buttonHeight,
				button21, button22, button23, button24, button25);
		arrangeRow(startX, startY + 2 * buttonHeight, buttonWidth, buttonHeight,
				button31, button32, button33, button34, button35);
		arrangeRow(startX, startY + 3 * buttonHeight, buttonWidth, buttonHeight,
				button41, button42, button43, button44, button45);
	}

	@Override
	public void refreshHypButtons() {
		// no operations
	}

	/**
	 * Only these five buttons are invalidated so that they redraw; the other fifteen are left as
	 * they are.
	 */
	@Override
	public void refreshSTORelatedButtons() {
		button24.invalidate();
		button25.invalidate();
		button43.invalidate();
		button44.invalidate();
		button45.invalidate();
	}

	@Override
	public void resetToggleOnHypButton() {
		// no operations
	}

	@Override
	public void resetToggleOnAlphaButton() {
		// no operations
	}

	@Override
	public void resetToggleOnShiftButton() {
		// no operations
	}
}
