/*
 * Base-mode upper key area laid out as six columns by five rows, with the arrow controller filling
 * columns four to six of the first two rows. Keys come from row methods that encode row and column
 * in both the id and the resource name. The first two keys toggle and are cleared through the
 * ToggleButtonReSetter methods. The arrow listener from the constructor is handed to the
 * controller, and onLayout places everything from equal cells of the view bounds.
 */
package realmax.core.base;

import android.content.Context;

import realmax.comp.SmallCalcButton;
import realmax.comp.arrow.ControllerButton;
import realmax.comp.arrow.ControllerButtonListener;
import realmax.core.AbstractButtonView;
import realmax.core.sci.ToggleButtonReSetter;

/**
 * Base mode upper button area (6X5), with the arrow controller
 * taking three columns of the first two rows.
 */
public class TopButtonAreaView extends AbstractButtonView implements ToggleButtonReSetter {
	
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
	private ControllerButton controller;
	private Context context;
	/**
	 * Stored before init runs, because initController reads it when creating the controller.
	 */
	private ControllerButtonListener arrowControllerListener;

	public TopButtonAreaView(Context context, ControllerButtonListener listener) {
		super(context);
		this.context = context;
		this.arrowControllerListener = listener;
		init();
	}

	/**
	 * Every field, including the controller, must exist before addButtons receives them.
	 */
	private void init() {
		initFirstRow();
		initSecondRow();
		initController();
		initThirdRow();
		initFourthRow();
		initFifthRow();
		// The controller is registered between the first and second rows, the same order in which
		// onLayout places them.
		addButtons(button11,button12,button13
				,controller
				,button21,button22,button23
				
				,button31,button32,button33,
				button34,button35,button36
				,button41,button42,button43,button44,button45
				,button46,button51,button52,button53,button54,button55,button56);
	}

	private void initController() {
		controller = new ControllerButton(context);
		controller.setControllerButtonListener(arrowControllerListener);
	}


	private void initFirstRow() {
		button11 = createButton(context,11,"base_small_11");
		// Keys 11 and 12 are the only toggle keys here; resetToggleOnShiftButton and
		// resetToggleOnAlphaButton clear them.
		button11.setToggle(true);
		button12 = createButton(context,12,"base_small_12");
		button12.setToggle(true);
		button13 = createButton(context,13,"base_small_13");
	}

	private void initSecondRow() {
		button21 = createButton(context,21,"base_small_21");
		button22 = createButton(context,22,"base_small_22");
		button23 = createButton(context,23,"base_small_23");
	}

	private void initThirdRow() {
		button31 = createButton(context,31,"base_small_31");
		button32 = createButton(context,32,"base_small_32");
		button33 = createButton(context,33,"base_small_33");
		button34 = createButton(context,34,"base_small_34");
		button35 = createButton(context,35,"base_small_35");
		button36 = createButton(context,36,"base_small_36");
	}

	private void initFourthRow() {
		button41 = createButton(context,41,"base_small_41");
		button42 = createButton(context,42,"base_small_42");
		button43 = createButton(context,43,"base_small_43");
		button44 = createButton(context,44,"base_small_44");
		button45 = createButton(context,45,"base_small_45");
		button46 = createButton(context,46,"base_small_46");
	}

	private void initFifthRow() {
		button51 = createButton(context,51,"base_small_51");
		button52 = createButton(context,52,"base_small_52");
		button53 = createButton(context,53,"base_small_53");
		button54 = createButton(context,54,"base_small_54");
		button55 = createButton(context,55,"base_small_55");
		button56 = createButton(context,56,"base_small_56");
	}

	/**
	 * Labels the key with its own number instead of a resource, e.g. 23 shows "23" with view id
	 * 1023.
	 */
	public SmallCalcButton createButton(Context context, int buttonId){
		SmallCalcButton button = new SmallCalcButton(context, null);
		button.setText("" + buttonId);
		button.setId(buttonId + 1000);
		return button;
	}
	
	/**
	 * Resource-backed key; ids are offset by 1000, so key 11 gets view id 1011.
	 */
	public SmallCalcButton createButton(Context context,int buttonId, String resourceName){
		SmallCalcButton button = new SmallCalcButton(context, resourceName);
		button.setId(buttonId + 1000);
		return button;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		// Six columns by five rows with remainders dropped: a 600 by 250 px area gives 100 by 50
		// px cells.
		int componentWidth = (right-left)/6;
        int componentHeight = (bottom-top)/5;

        arrangeRow(0, 0, componentWidth, componentHeight, button11,button12,button13);
        // The controller starts three columns in (x = 300 in that example) and gets a three-column
        // by two-row cell, 300 by 100 px, beside keys 11 to 23.
        arrangeRow(componentWidth*3, 0, componentWidth*3, componentHeight*2, controller);
        arrangeRow(0, componentHeight, componentWidth, componentHeight, button21,button22,button23);
        // Rows three to five hold six keys each at y = 2h, 3h and 4h, spanning the full width.
        arrangeRow(0, componentHeight*2, componentWidth, componentHeight, button31,button32,button33,button34,button35,button36);
        arrangeRow(0, componentHeight*3, componentWidth, componentHeight, button41,button42,button43,button44,button45,button46);
        arrangeRow(0, componentHeight*4, componentWidth, componentHeight, button51,button52,button53,button54,button55,button56);
	}
	

	@Override
	public void resetToggleOnShiftButton() {
		button11.resetToggle();
	}

	/**
	 * Left empty: no key in this area toggles for hyp.
	 */
	@Override
	public void resetToggleOnHypButton() {
	}

	@Override
	public void resetToggleOnAlphaButton() {
		button12.resetToggle();
	}

	/**
	 * Invalidates only the listed keys so they redraw; other keys are left untouched.
	 */
	@Override
	public void refreshSTORelatedButtons() {

		button23.invalidate();
		button41.invalidate();
		button42.invalidate();
		button43.invalidate();
		button44.invalidate();
		button45.invalidate();
		button46.invalidate();
		button51.invalidate();
		button52.invalidate();
		button53.invalidate();
		button54.invalidate();
		button55.invalidate();
		button56.invalidate();
	}

	/**
	 * Does nothing in this area.
	 */
	@Override
	public void refreshHypButtons() {
	}
}
