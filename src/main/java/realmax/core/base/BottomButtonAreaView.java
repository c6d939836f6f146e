/*
 * Base-mode lower grid of twenty large keys, five per row across four rows. Each key is created in
 * its row method with an id from its row and column digits and a resource name built the same way.
 * All keys are then registered in one addButtons call, and onLayout sizes equal cells from the
 * view bounds.
 */
package realmax.core.base;

import android.content.Context;

import realmax.comp.CalcButton;
import realmax.comp.CalcRedButton;
import realmax.core.AbstractButtonView;

/**
 * Base mode bottom button area (5X4)
 */
public class BottomButtonAreaView extends AbstractButtonView {
	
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
	private Context context;

	public BottomButtonAreaView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * The row methods must run before addButtons, which would otherwise receive null fields.
	 */
	private void init() {
		initFirstRow();
		initSecondRow();
		initThirdRow();
		initFourthRow();
		addButtons(button11,button12,button13,button14,button15
				,button21,button22,button23,button24,button25
				,button31,button32,button33,button34,button35
				,button41,button42,button43,button44,button45);
	}

	private void initFirstRow() {
		button11 = createButton(context,11,"base_large_11");
		button12 = createButton(context,12,"base_large_12");
		button13 = createButton(context,13,"base_large_13");
		// Keys 14 and 15 are the only red ones in this grid; every other key uses the inherited
		// createButton.
		button14 = createRedButton(context,14,"base_large_14");
		button15 = createRedButton(context,15,"base_large_15");
	}

	private void initSecondRow() {
		button21 = createButton(context,21,"base_large_21");
		button22 = createButton(context,22,"base_large_22");
		button23 = createButton(context,23,"base_large_23");
		button24 = createButton(context,24,"base_large_24");
		button25 = createButton(context,25,"base_large_25");
	}

	private void initThirdRow() {
		button31 = createButton(context,31,"base_large_31");
		button32 = createButton(context,32,"base_large_32");
		button33 = createButton(context,33,"base_large_33");
		button34 = createButton(context,34,"base_large_34");
		button35 = createButton(context,35,"base_large_35");
	}

	private void initFourthRow() {
		button41 = createButton(context,41,"base_large_41");
		button42 = createButton(context,42,"base_large_42");
		button43 = createButton(context,43,"base_large_43");
		button44 = createButton(context,44,"base_large_44");
		button45 = createButton(context,45,"base_large_45");
	}
	
	 /**
	  * Offsets the id by 1000 like TopButtonAreaView's createButton, so key 14 gets view id 1014.
	  */
	 public CalcRedButton createRedButton(Context context,int buttonId, String resourceName){
	    CalcRedButton button = new CalcRedButton(context, resourceName);
	    button.setId(buttonId + 1000);
	    return button;
	 }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		// Integer division drops remainders: a 1083 by 402 px area gives 216 by 100 px cells,
		// leaving 3 px on the right and 2 px at the bottom.
		int componentWidth = (right-left)/5;
        int componentHeight = (bottom-top)/4;

        // Rows start at y = 0, h, 2h and 3h; with h = 100 the last row ends at 400.
        arrangeRow(0, 0, componentWidth, componentHeight, button11,button12,button13,button14,button15);
        arrangeRow(0, componentHeight, componentWidth, componentHeight, button21,button22,button23,button24,button25);
        arrangeRow(0, componentHeight*2, componentWidth, componentHeight, button31,button32,button33,button34,button35);
        arrangeRow(0, componentHeight*3, componentWidth, componentHeight, button41,button42,button43,button44,button45);
	}


}
