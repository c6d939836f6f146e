/*
 * Builds a 4-row by 3-column keypad of KeyboardButton views inside a RelativeLayout, in the rows
 * 1-2-3, 4-5-6, 7-8-9 and 0-Clear-Close. Each key carries its command string as its view tag. The
 * one click handler reads that tag and hands it to the listener, wrapped in a KeyboardEvent. The
 * listener is fixed in the constructor, and the grid is built once from the sizes passed in.
 */
package realmax.comp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class KeyBoard extends RelativeLayout implements View.OnClickListener {
    /**
     * Receives every key press. If it is null, presses are silently dropped in onClick.
     */
    private KeyBoardListner keyBoardListner;
    /**
     * These values are the tags on the keys and so are exactly what KeyboardEvent.getCommand
     * returns. Listeners compare against these fields, so changing a value changes what listeners
     * receive.
     */
    public static String COMMAND_ONE = "1";
    public static String COMMAND_TWO = "2";
    public static String COMMAND_THREE = "3";
    public static String COMMAND_FOUR = "4";
    public static String COMMAND_FIVE = "5";
    public static String COMMAND_SIX = "6";
    public static String COMMAND_SEVEN = "7";
    public static String COMMAND_EIGHT = "8";
    public static String COMMAND_NINE = "9";
    public static String COMMAND_ZERO = "0";
    public static String COMMAND_CLEAR = "CLEAR";
    public static String COMMAND_CLOSE = "CLOSE";

    /**
     * The total width and height are pixel sizes for the whole grid. They are used only once,
     * here, to size the keys.
     */
    public KeyBoard(Context ctx, KeyBoardListner l, int totalWidth, int totalHeight) {
        super(ctx);
        this.keyBoardListner = l;
        init(totalWidth, totalHeight);
    }

    public void init(int totalWidth, int totalHeight) {
        this.setPadding(2, 2, 2, 2);

        // Every key gets the same size: a quarter of the height and a third of the width, rounded
        // down. For a 300x400 area each key is 100x100, and a width of 301 still gives 100,
        // leaving 1 pixel unused.
        int buttonHeight = totalHeight / 4;
        int buttonWidth = totalWidth / 3;
        KeyboardButton one = createButton();
        one.setOnClickListener(this);
        one.setText("1");
        // The ids 1 to 12 must be distinct and non-zero, because the RIGHT_OF and BELOW rules
        // locate neighbours by these ids.
        one.setId(1);
        one.setTag(COMMAND_ONE);
        RelativeLayout.LayoutParams oneParams = new LayoutParams(buttonWidth, buttonHeight);

        KeyboardButton two = createButton();
        two.setOnClickListener(this);
        two.setText("2");
        two.setId(2);
        two.setTag(COMMAND_TWO);
        RelativeLayout.LayoutParams twoParams = new LayoutParams(buttonWidth, buttonHeight);
        // Each key in the top row is chained to the right of the previous key.
        twoParams.addRule(RelativeLayout.RIGHT_OF, one.getId());

        KeyboardButton three = createButton();
        three.setOnClickListener(this);
        three.setText("3");
        three.setId(3);
        three.setTag(COMMAND_THREE);
        RelativeLayout.LayoutParams threeParams = new LayoutParams(buttonWidth, buttonHeight);
        threeParams.addRule(RelativeLayout.RIGHT_OF, two.getId());

        KeyboardButton four = createButton();
        four.setOnClickListener(this);
        four.setText("4");
        four.setTag(COMMAND_FOUR);
        four.setId(4);
        LayoutParams fourParams = new LayoutParams(buttonWidth, buttonHeight);
        // The first key of each row goes only BELOW the key above it, so it lines up with the left
        // edge.
        fourParams.addRule(RelativeLayout.BELOW, one.getId());

        KeyboardButton five = createButton();
        five.setOnClickListener(this);
        five.setText("5");
        five.setId(5);
        five.setTag(COMMAND_FIVE);
        LayoutParams fiveParams = new LayoutParams(buttonWidth, buttonHeight);
        fiveParams.addRule(RelativeLayout.BELOW, two.getId());
        fiveParams.addRule(RelativeLayout.RIGHT_OF, four.getId());

        KeyboardButton six = createButton();
        six.setOnClickListener(this);
        six.setText("6");
        six.setId(6);
        six.setTag(COMMAND_SIX);
        LayoutParams sixParams = new LayoutParams(buttonWidth, buttonHeight);
        sixParams.addRule(RelativeLayout.BELOW, three.getId());
        sixParams.addRule(RelativeLayout.RIGHT_OF, five.getId());

        KeyboardButton seven = createButton();
        seven.setOnClickListener(this);
        seven.setText("7");
        seven.setId(7);
        seven.setTag(COMMAND_SEVEN);
        LayoutParams sevenParams = new LayoutParams(buttonWidth, buttonHeight);
        sevenParams.addRule(RelativeLayout.BELOW, four.getId());

        KeyboardButton eight = createButton();
        eight.setOnClickListener(this);
        eight.setText("8");
        eight.setId(8);
        eight.setTag(COMMAND_EIGHT);
        LayoutParams eightParams = new LayoutParams(buttonWidth, buttonHeight);
        eightParams.addRule(RelativeLayout.BELOW, five.getId());
        eightParams.addRule(RelativeLayout.RIGHT_OF, seven.getId());

        KeyboardButton nine = createButton();
        nine.setOnClickListener(this);
        nine.setText("9");
        nine.setId(9);
        nine.setTag(COMMAND_NINE);
        LayoutParams nineParams = new LayoutParams(buttonWidth, buttonHeight);
        nineParams.addRule(RelativeLayout.BELOW, six.getId());
        nineParams.addRule(RelativeLayout.RIGHT_OF, eight.getId());

        KeyboardButton zero = createButton();
        zero.setOnClickListener(this);
        zero.setText("0");
        // Zero uses id 10 rather than 0. Id 0 would collide with nothing useful, and rules need a
        // real id.
        zero.setId(10);
        zero.setTag(COMMAND_ZERO);
        LayoutParams zeroParams = new LayoutParams(buttonWidth, buttonHeight);
        zeroParams.addRule(RelativeLayout.BELOW, seven.getId());

        KeyboardButton clear = createButton();
        clear.setOnClickListener(this);
        clear.setText("Clear");
        clear.setId(11);
        clear.setTag(COMMAND_CLEAR);
        LayoutParams clearParams = new LayoutParams(buttonWidth, buttonHeight);
        clearParams.addRule(RelativeLayout.BELOW, eight.getId());
        clearParams.addRule(RelativeLayout.RIGHT_OF, zero.getId());

        KeyboardButton close = createButton();
        close.setOnClickListener(this);
        close.setText("Close");
        close.setId(12);
        close.setTag(COMMAND_CLOSE);
        LayoutParams closeParams = new LayoutParams(buttonWidth, buttonHeight);
        closeParams.addRule(RelativeLayout.BELOW, nine.getId());
        closeParams.addRule(RelativeLayout.RIGHT_OF, clear.getId());

        // The keys are added only after every LayoutParams is built. RelativeLayout resolves the
        // id rules when it lays out, so the order in which keys are added here does not decide
        // their position.
        addView(one, oneParams);
        addView(two, twoParams);
        addView(three, threeParams);
        addView(four, fourParams);
        addView(five, fiveParams);
        addView(six, sixParams);
        addView(seven, sevenParams);
        addView(eight, eightParams);
        addView(nine, nineParams);
        addView(zero, zeroParams);
        addView(clear, clearParams);
        addView(close, closeParams);
    }

    private KeyboardButton createButton() {
        return new KeyboardButton(getContext());
    }

    @Override
    public void onClick(View v) {
        if (keyBoardListner != null) {
            String command = (String) v.getTag();
            keyBoardListner.onPressed(new KeyboardEvent(command));
        }
    }
}
