/*
 * Turns key presses on the base-n keypad into actions on a shared Expression. The constructor
 * registers a ButtonData for each large and small key with the ButtonActionProvider, with this
 * object as listener, so each press comes back through onActionPerformed. That method first resets
 * the toggle keys. SHIFT and ALPHA switch the static CalcButton layer. The STO and RCL two-key
 * sequences are tracked across calls in the boolean fields. Any other key either runs a command
 * (mode change, memory, clear, evaluate) or is appended to the expression. While STO or RCL is
 * pending, the four bracket and variable keys are rewritten in place so that the next press picks
 * a variable.
 */
package realmax.core.base;

import android.content.Context;

import realmax.ServiceFactory;
import realmax.calc.main.RealMaxCalc;
import realmax.common.ButtonActionListener;
import realmax.common.ButtonActionProvider;
import realmax.common.ButtonData;
import realmax.common.CommonSymbols;
import realmax.comp.CalcButton;
import realmax.core.common.expression.Expression;
import realmax.core.common.v2.lcd.answer.ANSWER_TYPE;
import realmax.core.sci.ToggleButtonReSetter;
import realmax.math.service.Symbol;

public class BaseActionEngine implements ButtonActionListener {
	private Context context;
	private ButtonActionProvider buttonActionProvider;
	/**
	 * Set by STO and cleared by the next key other than RCL; while it is true, that next key is
	 * appended and then the expression is evaluated.
	 */
	private boolean stoPressed;
	/**
	 * Toggled by RCL, so a second RCL cancels it. Any other key clears it, and that key triggers
	 * evaluation only if the expression was empty.
	 */
	private boolean rclPressed;
	/**
	 * Decided for each key in the STO/RCL step and consumed at the end of onActionPerformed, where
	 * it is reset to false before evaluating.
	 */
	private boolean evaluationNeeded;

	private Expression expression;

	/**
	 * Needs the ButtonActionProvider service to be available before construction; the large keys
	 * are registered first, then the small ones, each under its own layout id.
	 */
	public BaseActionEngine(Context context, Expression expression) {
		this.buttonActionProvider = ServiceFactory.getService(ButtonActionProvider.class);
		this.context = context;
		this.expression = expression;
		createLargeButtonActions();
		createSmallbuttonActions();
	}

	private void createSmallbuttonActions() {
		// ButtonData takes the id, then the normal, shift and alpha symbols, then the listener, in
		// the same order that setSymbols writes them; a null leaves that layer without a symbol.
		ButtonData shift = new ButtonData("base_small_11", Symbol.SHIFT, null, null, this);
		buttonActionProvider.registerAction("base_small_11", shift);
		ButtonData alpha = new ButtonData("base_small_12", Symbol.ALPHA, null, null, this);
		buttonActionProvider.registerAction("base_small_12", alpha);
		ButtonData button13 = new ButtonData("base_small_13", null, null, null, this);
		buttonActionProvider.registerAction("base_small_13", button13);
		ButtonData button21 = new ButtonData("base_small_21", Symbol.MODE, Symbol.CLR, null, this);
		buttonActionProvider.registerAction("base_small_21", button21);
		ButtonData button22 = new ButtonData("base_small_22", Symbol.BASE_PREFIX_BIN, Symbol.BASE_PREFIX_OCT, null,
				this);
		buttonActionProvider.registerAction("base_small_22", button22);
		ButtonData button23 = new ButtonData("base_small_23", Symbol.BASE_PREFIX_DEC, Symbol.BASE_PREFIX_HEX, null,
				this);
		buttonActionProvider.registerAction("base_small_23", button23);
		ButtonData button31 = new ButtonData("base_small_31", Symbol.AND, null, null, this);
		buttonActionProvider.registerAction("base_small_31", button31);
		ButtonData button32 = new ButtonData("base_small_32", Symbol.OR, null, null, this);
		buttonActionProvider.registerAction("base_small_32", button32);
		ButtonData button33 = new ButtonData("base_small_33", Symbol.XNOR, Symbol.BASE_MODE_BIN, null, this);
		buttonActionProvider.registerAction("base_small_33", button33);
		ButtonData button34 = new ButtonData("base_small_34", Symbol.XOR, Symbol.BASE_MODE_OCT, null, this);
		buttonActionProvider.registerAction("base_small_34", button34);
		ButtonData button35 = new ButtonData("base_small_35", Symbol.NOT, Symbol.BASE_MODE_DEC, null, this);
		buttonActionProvider.registerAction("base_small_35", button35);
		ButtonData button36 = new ButtonData("base_small_36", Symbol.NEG, Symbol.BASE_MODE_HEX, null, this);
		buttonActionProvider.registerAction("base_small_36", button36);
		ButtonData button41 = new ButtonData("base_small_41", Symbol.HEX_A, null, null, this);
		buttonActionProvider.registerAction("base_small_41", button41);
		ButtonData button42 = new ButtonData("base_small_42", Symbol.HEX_B, null, null, this);
		buttonActionProvider.registerAction("base_small_42", button42);
		ButtonData button43 = new ButtonData("base_small_43", Symbol.HEX_C, null, null, this);
		buttonActionProvider.registerAction("base_small_43", button43);
		ButtonData button44 = new ButtonData("base_small_44", Symbol.HEX_D, null, null, this);
		buttonActionProvider.registerAction("base_small_44", button44);
		ButtonData button45 = new ButtonData("base_small_45", Symbol.HEX_E, null, null, this);
		buttonActionProvider.registerAction("base_small_45", button45);
		ButtonData button46 = new ButtonData("base_small_46", Symbol.HEX_F, null, null, this);
		buttonActionProvider.registerAction("base_small_46", button46);

		// RCL is the normal action and STO the shifted one, so STO needs SHIFT first.
		ButtonData button51 = new ButtonData("base_small_51", Symbol.RCL, Symbol.STO, null, this);
		buttonActionProvider.registerAction("base_small_51", button51);
		ButtonData button52 = new ButtonData("base_small_52", Symbol.BASE_RIGHT_SHIFT, Symbol.BASE_LEFT_SHIFT, null,
				this);
		buttonActionProvider.registerAction("base_small_52", button52);
		// These four keys are kept in fields because setSTOButtons and resetSTOButtons rewrite
		// their symbols; the symbols passed here must match what resetSTOButtons restores.
		small_53_button_x = new ButtonData("base_small_53", Symbol.OPEN_BRACKET, null, Symbol.X, this);
		buttonActionProvider.registerAction("base_small_53", small_53_button_x);
		small_54_button_y = new ButtonData("base_small_54", Symbol.CLOSE_BRACKET, null, Symbol.Y, this);
		buttonActionProvider.registerAction("base_small_54", small_54_button_y);
		small_55_button_z = new ButtonData("base_small_55", null, null, Symbol.Z, this);
		buttonActionProvider.registerAction("base_small_55", small_55_button_z);
		small_56_button_m = new ButtonData("base_small_56", Symbol.M_PLUS, Symbol.M_MINUS, Symbol.M, this);
		buttonActionProvider.registerAction("base_small_56", small_56_button_m);

	}

	private void createLargeButtonActions() {

		// Digits 0 to 9 and the four arithmetic operators sit on the large keys, while keys 42 and
		// 43 are registered with no symbol on any layer.
		ButtonData button11 = new ButtonData("base_large_11", Symbol.SEVEN, null, null, this);
		buttonActionProvider.registerAction("base_large_11", button11);
		ButtonData button12 = new ButtonData("base_large_12", Symbol.EIGHT, null, null, this);
		buttonActionProvider.registerAction("base_large_12", button12);
		ButtonData button13 = new ButtonData("base_large_13", Symbol.NINE, null, null, this);
		buttonActionProvider.registerAction("base_large_13", button13);
		// DEL deletes at the cursor and its shifted action opens the options menu; the shifted
		// action of AC closes the application.
		ButtonData button14 = new ButtonData("base_large_14", Symbol.DEL, CommonSymbols.OPTION_KEY, null, this);
		buttonActionProvider.registerAction("base_large_14", button14);
		ButtonData button15 = new ButtonData("base_large_15", Symbol.AC, CommonSymbols.OFF, null, this);
		buttonActionProvider.registerAction("base_large_15", button15);

		ButtonData button21 = new ButtonData("base_large_21", Symbol.FOUR, null, null, this);
		buttonActionProvider.registerAction("base_large_21", button21);
		ButtonData button22 = new ButtonData("base_large_22", Symbol.FIVE, null, null, this);
		buttonActionProvider.registerAction("base_large_22", button22);
		ButtonData button23 = new ButtonData("base_large_23", Symbol.SIX, null, null, this);
		buttonActionProvider.registerAction("base_large_23", button23);
		ButtonData button24 = new ButtonData("base_large_24", Symbol.MULTIPLY, null, null, this);
		buttonActionProvider.registerAction("base_large_24", button24);
		ButtonData button25 = new ButtonData("base_large_25", Symbol.DIVIDE, null, null, this);
		buttonActionProvider.registerAction("base_large_25", button25);

		ButtonData button31 = new ButtonData("base_large_31", Symbol.ONE, null, null, this);
		buttonActionProvider.registerAction("base_large_31", button31);
		ButtonData button32 = new ButtonData("base_large_32", Symbol.TWO, null, null, this);
		buttonActionProvider.registerAction("base_large_32", button32);
		ButtonData button33 = new ButtonData("base_large_33", Symbol.THREE, null, null, this);
		buttonActionProvider.registerAction("base_large_33", button33);
		ButtonData button34 = new ButtonData("base_large_34", Symbol.ADD, null, null, this);
		buttonActionProvider.registerAction("base_large_34", button34);
		ButtonData button35 = new ButtonData("base_large_35", Symbol.SUBSTRACT, null, null, this);
		buttonActionProvider.registerAction("base_large_35", button35);

		ButtonData button41 = new ButtonData("base_large_41", Symbol.ZERO, null, null, this);
		buttonActionProvider.registerAction("base_large_41", button41);
		ButtonData button42 = new ButtonData("base_large_42", null, null, null, this);
		buttonActionProvider.registerAction("base_large_42", button42);
		ButtonData button43 = new ButtonData("base_large_43", null, null, null, this);
		buttonActionProvider.registerAction("base_large_43", button43);
		ButtonData buttonAns = new ButtonData("base_large_44", Symbol.ANS, null, null, this);
		buttonActionProvider.registerAction("base_large_44", buttonAns);
		ButtonData buttonEqual = new ButtonData("base_large_45", Symbol.EQUAL, null, null, this);
		buttonActionProvider.registerAction("base_large_45", buttonEqual);
	}

	public void onActionPerformed(final Symbol symbol) {
		// track every non-value key press
		if (!symbol.isValue()) {
			// The tracking context names the current base, e.g. a mode named HEX gives BASE_HEX.
			String ctx = "BASE_"
					+ ServiceFactory.getService(BaseSettingService.class).getBaseMode().getName();
			ServiceFactory.getTrackerService().sendSymbolAction(symbol, ctx);
		}
		// Toggles are cleared before anything else, so a new SHIFT or ALPHA press leaves only its
		// own toggle state.
		resetToggles(symbol);

		// SHIFT and ALPHA only pick the layer for the next key and return early, so they leave the
		// STO/RCL state and the expression untouched.
		if (Symbol.SHIFT == symbol) {
			CalcButton.actionType = CalcButton.ActionType.SHIFT;
			return;
		}
		if (Symbol.ALPHA == symbol) {
			CalcButton.actionType = CalcButton.ActionType.ALPHA;
			return;
		}

		// Every other key sets the layer back to NORMAL, so a shifted or alpha layer lasts for one
		// key.
		CalcButton.actionType = CalcButton.ActionType.NORMAL;

		// STO does not return: after the keys switch to X, Y, Z and M it falls through to the
		// final else and is appended. Trace: SHIFT, then the RCL key (giving STO), then the X key
		// appends STO and X and evaluates.
		if (Symbol.STO == symbol) {
			stoPressed = true;
			expression.setRclStoText("STO");
			expression.refresh();
			setSTOButtons();
		} else if (Symbol.RCL == symbol) {
			// A second RCL cancels the recall and restores the keys; RCL returns early in both
			// cases, so it is never appended.
			if (rclPressed) {
				rclPressed = false;
				expression.setRclStoText("");
				expression.refresh();
				resetSTOButtons();
				return;
			}
			rclPressed = true;
			expression.setRclStoText("RCL");
			expression.refresh();
			setSTOButtons();
			return;
		} else {
			// Any other key ends a pending STO or RCL. After STO the next key always triggers
			// evaluation, but after RCL only on an empty expression: RCL then X on an empty line
			// evaluates at once, while RCL then X after 5+ just appends X.
			expression.setRclStoText("");
			if (stoPressed) {
				evaluationNeeded = true;
			} else if (rclPressed && expression.getExpression().size() == 0) {
				evaluationNeeded = true;
			} else {
				evaluationNeeded = false;
			}
			stoPressed = false;
			rclPressed = false;
			resetSTOButtons();
		}

		// MODE is reached only after the STO/RCL state above has been cleared.
		if (symbol.equals(Symbol.MODE)) {
			ServiceFactory.getCalculatorEngineProvider().openModeChangeDialog();
		} else if (Symbol.BASE_MODE_BIN.equals(symbol) || Symbol.BASE_MODE_OCT.equals(symbol)
				|| Symbol.BASE_MODE_DEC.equals(symbol) || Symbol.BASE_MODE_HEX.equals(symbol)) {
			// The base is stored in BaseSettingService and pushed to the evaluator; both must
			// change together, as masterReset and BaseEngine.getExpression also do.
			ServiceFactory.getService(BaseSettingService.class).setBaseMode(symbol);
			expression.getBaseExpressionEvaluator().changeBaseMode(symbol);
			expression.refresh();
		} else if (Symbol.CLR.equals(symbol)) {
			// Clears X, Y, Z, M and the history, then shows a message in the answer area.
			clearAllMemory();
			expression.setAnswer(Symbol.createValue("-- Mem Cleared --"));
			expression.refresh();
		} else if (Symbol.DEL.equals(symbol)) {
			expression.deleteAtCursor();
		} else if (Symbol.AC.equals(symbol)) {
			// AC empties the expression and resets the history cursor.
			expression.clearAll();
			expression.getExpressionHistory().cursorReset();
		} else if (CommonSymbols.OFF.equals(symbol)) {
			ServiceFactory.getService(RealMaxCalc.class).closeApplication();
		} else if (Symbol.EQUAL.equals(symbol)) {
			// Any exception from evaluation is shown as an error answer instead of leaving the key
			// handler.
			try {
				expression.setAnswerType(ANSWER_TYPE.BASE);
				expression.evaluate();
			} catch (Exception e) {
				expression.setAnswer(Symbol.createValue("System Error !"));
			}

		} else if (Symbol.M_PLUS == symbol) {

			// M+ evaluates the current expression and adds its answer to M only if the answer
			// parses as a number; the early return skips the evaluationNeeded step. Example: M = 5
			// and an answer of 3.9 give M = 8, because add truncates the sum to a long.
			expression.setAnswerType(ANSWER_TYPE.BASE);
			expression.evaluate();
			Symbol answer = expression.getAnswer();
			if (isNumber(answer.getValue())) {
				Symbol.M.value = add(Symbol.M, answer);
			}
			return;
		} else if (Symbol.M_MINUS == symbol) {

			// M- mirrors M+: M = 2 and an answer of 4.5 give (long)(-2.5) = -2, truncated toward
			// zero.
			expression.setAnswerType(ANSWER_TYPE.BASE);
			expression.evaluate();
			Symbol answer = expression.getAnswer();
			if (isNumber(answer.getValue())) {
				Symbol.M.value = substract(Symbol.M, answer);
			}
			return;
		} else if (CommonSymbols.OPTION_KEY.equals(symbol)) {
			ServiceFactory.getService(RealMaxCalc.class).openOptionMenu();
		} else {

			// All remaining symbols (digits, hex letters, operators, brackets, base prefixes,
			// variables and STO) are appended to the expression.
			if (symbol != null) {

				expression.append(symbol);
			}
		}

		// Runs after the append, so the key just added is part of the evaluated expression.
		if (evaluationNeeded) {
			evaluationNeeded = false;
			expression.setAnswerType(ANSWER_TYPE.BASE);
			expression.evaluate();
		}

	}

	private ButtonData small_53_button_x;
	private ButtonData small_54_button_y;
	private ButtonData small_55_button_z;
	private ButtonData small_56_button_m;
	/**
	 * Set from the view by BaseEngine.getView and null until then, which resetToggles checks for.
	 */
	private ToggleButtonReSetter toggleButtonReSetter;

	/**
	 * Restores the bracket, variable and memory symbols given at construction, then has the view
	 * redraw those keys.
	 */
	private void resetSTOButtons() {

		setSymbols(small_53_button_x, Symbol.OPEN_BRACKET, null, Symbol.X);
		setSymbols(small_54_button_y, Symbol.CLOSE_BRACKET, null, Symbol.Y);
		setSymbols(small_55_button_z, null, null, Symbol.Z);
		setSymbols(small_56_button_m, Symbol.M_PLUS, Symbol.M_MINUS, Symbol.M);

		toggleButtonReSetter.refreshSTORelatedButtons();

	}

	/**
	 * During STO or RCL the four keys carry only a variable on the normal layer, so one press
	 * picks X, Y, Z or M.
	 */
	private void setSTOButtons() {

		setSymbols(small_53_button_x, Symbol.X, null, null);
		setSymbols(small_54_button_y, Symbol.Y, null, null);
		setSymbols(small_55_button_z, Symbol.Z, null, null);
		setSymbols(small_56_button_m, Symbol.M, null, null);

		toggleButtonReSetter.refreshSTORelatedButtons();

	}

	private void setSymbols(ButtonData button, Symbol normalSymbol, Symbol shiftSymbol, Symbol alphaSymbol) {
		button.setNormalSymbol(normalSymbol);
		button.setShiftSymbol(shiftSymbol);
		button.setAlphaSymbol(alphaSymbol);

	}

	/**
	 * Touches only X, Y, Z and M, unlike BaseEngine.clearMemory, which also zeroes A to F and ANS.
	 */
	private void clearAllMemory() {
		// Memory clear zeroes the variables the Base keys use and empties the expression history.
		for (Symbol variable : new Symbol[] { Symbol.X, Symbol.Y, Symbol.Z, Symbol.M }) {
			variable.setValue("0");
		}
		expression.getExpressionHistory().clearAll();
	}

	/**
	 * Resets memory and puts the base back to decimal in both the settings service and the
	 * evaluator.
	 */
	public void masterReset() {
		clearAllMemory();
		ServiceFactory.getService(BaseSettingService.class).setBaseMode(Symbol.BASE_MODE_DEC);
		expression.getBaseExpressionEvaluator().changeBaseMode(Symbol.BASE_MODE_DEC);
	}

	/**
	 * True for any text that Double.valueOf accepts, such as 15 or 1.5E3; a message answer such as
	 * System Error ! fails the check and leaves M unchanged.
	 */
	private boolean isNumber(Object value) {
		try {
			Double.valueOf(value.toString());
			return true;
		} catch (NumberFormatException e) {
		}
		return false;
	}

	/**
	 * Parses both values as doubles and truncates the sum toward zero, e.g. 2.7 + 0.6 = 3.3 gives
	 * 3.
	 */
	private long add(Symbol x, Symbol y) {
		double xd = Double.valueOf(x.getValue().toString());
		double yd = Double.valueOf(y.getValue().toString());
		return (long) (xd + yd);
	}

	/**
	 * Works like add but on the difference, e.g. 1 - 3.5 = -2.5 gives -2.
	 */
	private long substract(Symbol x, Symbol y) {
		double xd = Double.valueOf(x.getValue().toString());
		double yd = Double.valueOf(y.getValue().toString());
		return (long) (xd - yd);
	}

	/**
	 * The pressed toggle key keeps its own state and the other toggles are cleared; any key that
	 * is not a toggle clears all three.
	 */
	private void resetToggles(Symbol symbol) {
		if (toggleButtonReSetter == null) {
			return;
		}
		if (symbol == Symbol.SHIFT) {
			toggleButtonReSetter.resetToggleOnAlphaButton();
			toggleButtonReSetter.resetToggleOnHypButton();
		} else if (symbol == Symbol.ALPHA) {
			toggleButtonReSetter.resetToggleOnShiftButton();
			toggleButtonReSetter.resetToggleOnHypButton();
		} else if (symbol == Symbol.HYP) {
			toggleButtonReSetter.resetToggleOnShiftButton();
			toggleButtonReSetter.resetToggleOnAlphaButton();
		} else {
			toggleButtonReSetter.resetToggleOnShiftButton();
			toggleButtonReSetter.resetToggleOnAlphaButton();
			toggleButtonReSetter.resetToggleOnHypButton();
		}
	}

	public void setToggleButtonReSetter(ToggleButtonReSetter toggleButtonReSetter) {
		this.toggleButtonReSetter = toggleButtonReSetter;
	}

}
