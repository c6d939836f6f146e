/*
 * Turns each key press on the scientific keypad into an edit of a shared SciExpression, a dialog,
 * a memory update or a function-mode change. The constructor registers a ButtonData for every
 * small and large key with the ButtonActionProvider. It keeps references to the keys whose symbols
 * change. setFunctionModeButtons, setSTOButtons and the HYP helpers rewrite those keys' normal,
 * shift and alpha symbols, then tell every registered ToggleButtonReSetter to redraw them.
 * onActionPerformed is the single entry point: it clears toggles, handles SHIFT and ALPHA, runs
 * the STO/RCL and HYP states, dispatches on the symbol, and finally evaluates when a STO/RCL
 * follow-up asked for it.
 */
package realmax.core.sci;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.complex.Complex;

import realmax.ServiceFactory;
import realmax.calc.main.AdViewerService;
import realmax.calc.main.RealMaxCalc;
import realmax.calc.settings.SettingService;
import realmax.common.ButtonActionListener;
import realmax.common.ButtonActionProvider;
import realmax.common.ButtonData;
import realmax.common.CommonSymbols;
import realmax.comp.CalcButton;
import realmax.core.common.listview.ListDialogListener;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.common.v2.lcd.answer.ANSWER_TYPE;
import realmax.core.common.v2.lcd.answer.AnswerFormatContext;
import realmax.core.sci.answer.ComplexAnswerFormatDialog;
import realmax.core.sci.answer.FORMAT;
import realmax.core.sci.answer.SciAnswerFormatDialog;
import realmax.core.sci.canst.ConstDialog;
import realmax.core.sci.canst.MathConstWrapper;
import realmax.core.sci.conv.UnitConvWrapper;
import realmax.core.sci.conv.UnitConversionDialog;
import realmax.core.sci.graph.GraphDialog;
import realmax.core.sci.graph.GraphUtil;
import realmax.math.common.AngleUnit;
import realmax.math.common.SyntaxErrorException;
import realmax.math.scientific.MathUtil;
import realmax.math.scientific.ScientificExpressionEvaluatorV2;
import realmax.math.service.Symbol;
import realmax.math.util.MathConst;
import realmax.math.util.MathConstants;
import realmax.math.util.MathConv;

/**
 * Each registered ButtonData names this object as its listener, so every pressed symbol comes back
 * to onActionPerformed.
 */
public class ScientificActionEngine implements ButtonActionListener {

    /**
     * Listeners that reset the SHIFT, ALPHA and HYP toggles and redraw keys after their symbols
     * are rewritten; the list stays empty until addToggleButtonReSetter is called.
     */
    private List<ToggleButtonReSetter> toggleButtonReSetterList;
    private SciExpression expression;

    private AdViewerService adViewer;

    /**
     * Set by STO and cleared by the next key other than SHIFT, ALPHA, STO or RCL; that next key
     * then sets evaluationNeeded.
     */
    private boolean stoPressed = false;
    /**
     * Toggled by RCL; a second RCL press cancels it without appending anything.
     */
    private boolean rclPressed = false;
    /**
     * One-shot HYP state: the next non-HYP key turns it off after its hyperbolic symbol has been
     * emitted.
     */
    private boolean hypPressed = false;
    /**
     * Worked out on each press that reaches the STO/RCL step, and consumed at the end of
     * onActionPerformed.
     */
    private boolean evaluationNeeded = false;

    /**
     * Kept references to the variable keys, so their symbols can be rewritten in place by
     * setSymbols when the mode, STO/RCL or HYP state changes.
     */
    private ButtonData buttonDataVarA;
    private ButtonData buttonDataVarB;
    private ButtonData buttonDataVarC;
    private ButtonData buttonDataVarD;
    private ButtonData buttonDataVarE;
    private ButtonData buttonDataVarF;
    private ButtonData buttonDataVarM;
    private ButtonData buttonDataVarX;
    private ButtonData buttonDataVarY;
    private ButtonData buttonDataVarZ;
    private ButtonData buttonDataVarSubMode;
    /**
     * Large and small keys whose shift or alpha symbol differs between function modes;
     * setFunctionModeButtons rewrites them.
     */
    private ButtonData large_24;
    private ButtonData large_25;
    private ButtonData large_43;
    private ButtonData large_44;
    private ButtonData large_45;

    private ButtonData small_23;
    private Context context;
    /**
     * Cached current mode, read by showAnswerFormatDialog, setSTOButtons and resetSTOButtons;
     * onActionPerformed reads SettingService.getFunctionMode() directly instead.
     */
    private FUNCTION_MODE functionMode;
    private ButtonActionProvider buttonActionProvider;

    /**
     * Starts in NONE mode until init loads the saved mode. The provider and listener list are set
     * before registerActions, because the create methods register through the provider.
     */
    public ScientificActionEngine(Context context, SciExpression expression) {
        functionMode = FUNCTION_MODE.NONE;
        buttonActionProvider = ServiceFactory.getService(ButtonActionProvider.class);
        toggleButtonReSetterList = new ArrayList<ToggleButtonReSetter>();
        this.context = context;
        this.expression = expression;
        registerActions();
    }

    private void registerActions() {
        createLargeButtonActions();
        createSmallbuttonActions();
    }

    /**
     * Fetches the service on first use and caches it; a null result is looked up again on the next
     * call.
     */
    private AdViewerService getAdViewer(){
        if(adViewer == null){
            adViewer = ServiceFactory.getService(AdViewerService.class);
        }
        return adViewer;
    }

    /**
     * Loads the saved function mode and sets up the buttons for it.
     */
    public void init(){
        // Shows the saved mode's name on the LCD and lays out the keys for that mode.
        functionMode = SettingService.getFunctionMode();
        expression.setFunctionMode(functionMode.getLCDVisibleName());
        setFunctionModeButtons(SettingService.getFunctionMode());
    }

    //creates action data for small buttons.
    private void createSmallbuttonActions() {
        // ButtonData takes the key id, then the normal, shift and alpha symbols (null means none),
        // then this listener; each key is registered under its own id.
        ButtonData buttonData = new ButtonData("sci_small_11", Symbol.SHIFT, null, null, this);
        buttonActionProvider.registerAction("sci_small_11", buttonData);

        ButtonData alphaButtonData = new ButtonData("sci_small_12", Symbol.ALPHA, null, null, this);
        buttonActionProvider.registerAction("sci_small_12", alphaButtonData);

        ButtonData DRGUnitButtonData = new ButtonData("sci_small_13", CommonSymbols.DRG_UNIT, null, null, this);
        buttonActionProvider.registerAction("sci_small_13", DRGUnitButtonData);

        ButtonData modeButtonData = new ButtonData("sci_small_21", Symbol.MODE, Symbol.CLR, null, this);
        buttonActionProvider.registerAction("sci_small_21", modeButtonData);

        buttonData = new ButtonData("sci_small_22", Symbol.CONST, Symbol.CONV, null, this);
        buttonActionProvider.registerAction("sci_small_22", buttonData);
        small_23 = new ButtonData("sci_small_23", Symbol.MINUS_ONE_POWER, Symbol.PERMUTATION, Symbol.ALPHA_EQUAL, this);
        buttonActionProvider.registerAction("sci_small_23", small_23);

        buttonData = new ButtonData("sci_small_31", Symbol.D_OVER_C, null, null, this);
        buttonActionProvider.registerAction("sci_small_31", buttonData);

        buttonData = new ButtonData("sci_small_32", Symbol.SQURE_ROOT, Symbol.CUBE_ROOT, null, this);
        buttonActionProvider.registerAction("sci_small_32", buttonData);
        buttonData = new ButtonData("sci_small_33", Symbol.SQURE, Symbol.CUBE, null, this);
        buttonActionProvider.registerAction("sci_small_33", buttonData);
        buttonData = new ButtonData("sci_small_34", Symbol.POWER, Symbol.X_ROOT, null, this);
        buttonActionProvider.registerAction("sci_small_34", buttonData);
        buttonData = new ButtonData("sci_small_35", Symbol.LOG, Symbol.TENTH_X, null, this);
        buttonActionProvider.registerAction("sci_small_35", buttonData);
        buttonData = new ButtonData("sci_small_36", Symbol.LN, Symbol.E_X, null, this);
        buttonActionProvider.registerAction("sci_small_36", buttonData);

        // The chained assignment keeps the registered object in a field, so later setSymbols calls
        // change this same key.
        buttonData = buttonDataVarA = new ButtonData("sci_small_41", Symbol.MINUS, null, Symbol.A, this);
        buttonActionProvider.registerAction("sci_small_41", buttonData);
        buttonData = buttonDataVarB = new ButtonData("sci_small_42", Symbol.ENG, Symbol.REVERS_ENG, Symbol.B, this);
        buttonActionProvider.registerAction("sci_small_42", buttonData);
        buttonData = buttonDataVarC = new ButtonData("sci_small_43", Symbol.HYP, null, Symbol.C, this);
        buttonActionProvider.registerAction("sci_small_43", buttonData);
        buttonData = buttonDataVarD = new ButtonData("sci_small_44", Symbol.SIN, Symbol.SIN_INVERSE, Symbol.D, this);
        buttonActionProvider.registerAction("sci_small_44", buttonData);
        buttonData = buttonDataVarE = new ButtonData("sci_small_45", Symbol.COS, Symbol.COS_INVERSE, Symbol.E, this);
        buttonActionProvider.registerAction("sci_small_45", buttonData);
        buttonData = buttonDataVarF = new ButtonData("sci_small_46", Symbol.TAN, Symbol.TAN_INVERSE, Symbol.F, this);
        buttonActionProvider.registerAction("sci_small_46", buttonData);

        buttonData = new ButtonData("sci_small_51", Symbol.RCL, Symbol.STO, null, this);
        buttonActionProvider.registerAction("sci_small_51", buttonData);
        buttonData = buttonDataVarX = new ButtonData("sci_small_52", Symbol.ANGLE_DMS, Symbol.COMP_FUNCTION_SIGMA, Symbol.X, this);
        buttonActionProvider.registerAction("sci_small_52", buttonData);
        buttonData = buttonDataVarY = new ButtonData("sci_small_53", Symbol.OPEN_BRACKET, Symbol.COMMA, Symbol.Y, this);
        buttonActionProvider.registerAction("sci_small_53", buttonData);
        buttonData = buttonDataVarZ = new ButtonData("sci_small_54", Symbol.CLOSE_BRACKET, null, Symbol.Z, this);
        buttonActionProvider.registerAction("sci_small_54", buttonData);
        // The normal layer encloses the expression in brackets; the shift layer opens the answer
        // format dialog.
        buttonData = buttonDataVarSubMode = new ButtonData("sci_small_55", CommonSymbols.SP_BRACKET, CommonSymbols.ANSWER_FORMAT, null, this);
        buttonActionProvider.registerAction("sci_small_55", buttonData);
        buttonData = buttonDataVarM = new ButtonData("sci_small_56", Symbol.M_PLUS, Symbol.M_MINUS, Symbol.M, this);
        buttonActionProvider.registerAction("sci_small_56", buttonData);
    }

    private void createLargeButtonActions() {

        // Digit keys carry SI prefix constants on their shift layer.
        ButtonData buttonData = new ButtonData("sci_large_11", Symbol.SEVEN, Symbol.createConstant(MathConstants.UNIT_MEGA), null, this);
        buttonActionProvider.registerAction("sci_large_11", buttonData);
        buttonData = new ButtonData("sci_large_12", Symbol.EIGHT, Symbol.createConstant(MathConstants.UNIT_GIGA), null, this);
        buttonActionProvider.registerAction("sci_large_12", buttonData);
        buttonData = new ButtonData("sci_large_13", Symbol.NINE, Symbol.createConstant(MathConstants.UNIT_TERA), null, this);
        buttonActionProvider.registerAction("sci_large_13", buttonData);
        buttonData = new ButtonData("sci_large_14", Symbol.DEL, CommonSymbols.OPTION_KEY, null, this);
        buttonActionProvider.registerAction("sci_large_14", buttonData);
        buttonData = new ButtonData("sci_large_15", Symbol.AC, CommonSymbols.OFF, null, this);
        buttonActionProvider.registerAction("sci_large_15", buttonData);

        buttonData = new ButtonData("sci_large_21", Symbol.FOUR, Symbol.createConstant(MathConstants.UNIT_MICRO), null, this);
        buttonActionProvider.registerAction("sci_large_21", buttonData);
        buttonData = new ButtonData("sci_large_22", Symbol.FIVE, Symbol.createConstant(MathConstants.UNIT_MILI), null, this);
        buttonActionProvider.registerAction("sci_large_22", buttonData);
        buttonData = new ButtonData("sci_large_23", Symbol.SIX, Symbol.createConstant(MathConstants.UNIT_KILO), null, this);
        buttonActionProvider.registerAction("sci_large_23", buttonData);

        // These keys are stored because their shift symbols change per function mode, e.g. NCR
        // becomes COMPLEX_CONJG on the multiply key in COMPLEX mode.
        large_24 = new ButtonData("sci_large_24", Symbol.MULTIPLY, Symbol.NCR, null, this);
        buttonActionProvider.registerAction("sci_large_24", large_24);

        large_25 = new ButtonData("sci_large_25", Symbol.DIVIDE, Symbol.NPR, null, this);
        buttonActionProvider.registerAction("sci_large_25", large_25);

        buttonData = new ButtonData("sci_large_31", Symbol.ONE, Symbol.createConstant(MathConstants.UNIT_FEMTO), null, this);
        buttonActionProvider.registerAction("sci_large_31", buttonData);
        buttonData = new ButtonData("sci_large_32", Symbol.TWO, Symbol.createConstant(MathConstants.UNIT_PICO), null, this);
        buttonActionProvider.registerAction("sci_large_32", buttonData);
        buttonData = new ButtonData("sci_large_33", Symbol.THREE, Symbol.createConstant(MathConstants.UNIT_NANO), null, this);
        buttonActionProvider.registerAction("sci_large_33", buttonData);
        buttonData = new ButtonData("sci_large_34", Symbol.ADD, null, null, this);
        buttonActionProvider.registerAction("sci_large_34", buttonData);
        buttonData = new ButtonData("sci_large_35", Symbol.SUBSTRACT, null, null, this);
        buttonActionProvider.registerAction("sci_large_35", buttonData);
        buttonData = new ButtonData("sci_large_41", Symbol.ZERO, Symbol.RANDOM, null, this);
        buttonActionProvider.registerAction("sci_large_41", buttonData);

        buttonData = new ButtonData("sci_large_42", Symbol.DOT, Symbol.PI, null, this);
        buttonActionProvider.registerAction("sci_large_42", buttonData);

        large_43 = new ButtonData("sci_large_43", Symbol.EXP, Symbol.MOD, null, this);
        buttonActionProvider.registerAction("sci_large_43", large_43);

        large_44 = new ButtonData("sci_large_44", Symbol.ANS, CommonSymbols.DRG_CONV, null, this);
        buttonActionProvider.registerAction("sci_large_44", large_44);

        large_45 = new ButtonData("sci_large_45", Symbol.EQUAL, Symbol.PRECENT, null, this);
        buttonActionProvider.registerAction("sci_large_45", large_45);
    }

    @Override
    public void onActionPerformed(Symbol symbol) {

        // Every key press counts as user activity for the ad viewer, and this call also fills the
        // adViewer field used further down.
        getAdViewer().updateUserAction();

        // Only non-value symbols are tracked, labelled with the prefix SCI_ and the saved function
        // mode.
        if (!symbol.isValue()) {
            ServiceFactory.getTrackerService().sendSymbolAction(symbol, "SCI_"+SettingService.getFunctionMode());
        }


        //command-- "reset the shift and alpha toggles".
        resetToggles(symbol);

        //commands--"changeShiftMode and changeAlphaSymbol are done here".
        if (Symbol.SHIFT == symbol) {
            // SHIFT and ALPHA only set the static action type for the next press and return here,
            // so they leave the STO, RCL and HYP state untouched.
            CalcButton.actionType = CalcButton.ActionType.SHIFT;
            return;
        } else if (Symbol.ALPHA == symbol) {
            CalcButton.actionType = CalcButton.ActionType.ALPHA;
            return;
        } else {
            CalcButton.actionType = CalcButton.ActionType.NORMAL;
        }

        // STO is not returned from: it falls through to the final branch and is appended.
        // setNoEvaluated stops that append from clearing a shown answer, so STO joins the current
        // expression. For example, after 5 STO, pressing A appends A and evaluates "5 STO A".
        if (Symbol.STO == symbol) {
            stoPressed = true;
            expression.setRclStoText("STO");
            expression.setNoEvaluated();
            expression.refresh();
            setSTOButtons();
        } else if (Symbol.RCL == symbol) {
            // A second RCL press cancels recall mode, clears the indicator and restores the mode
            // layout.
            if (rclPressed) {
                rclPressed = false;
                expression.setRclStoText("");
                expression.refresh();
                resetSTOButtons();
                return;
            }
            // RCL returns without appending. The next key sets evaluationNeeded only if the
            // expression is empty, so recalling a variable into an empty line shows its value at
            // once.
            rclPressed = true;
            expression.setRclStoText("RCL");
            expression.refresh();
            setSTOButtons();
            return;
        } else {
            // Any other key clears the indicator and both flags. resetSTOButtons rebuilds the mode
            // layout even when neither flag was set, which also puts plain SIN/COS/TAN back before
            // the HYP handling below.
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

        //only HYP button needs this.

        if (Symbol.HYP.equals(symbol)) {
            // HYP only flips the hyperbolic layout and returns; nothing is appended.
            if (!hypPressed) {
                hypPressed = true;
                setHypButtonsOn();
            } else {
                hypPressed = false;
                setHypButtonsOff();
            }
            return;
        }

        // The key pressed after HYP, e.g. SINH, is still appended below; only the layout goes back
        // to plain trig.
        if (hypPressed) {
            hypPressed = false;
            setHypButtonsOff();
        }

        //commands--"place the rest of the symbols".
        if (Symbol.CONST.equals(symbol)) {
            // The chosen constant is appended later in the dialog's selection callback. The cast
            // requires the dialog to supply MathConstWrapper items.
            ConstDialog constDialog = new ConstDialog(context, new ListDialogListener() {
                @Override
                public void onItemSelected(ListItemWrapper itemWrapper) {
                    MathConst mathConst = ((MathConstWrapper) itemWrapper).getMathConst();
                    expression.append(Symbol.createConstant(mathConst));
                }
            }, true);
            constDialog.show();

        } else if (Symbol.CONV.equals(symbol)) {
            // Works like CONST: the chosen conversion is appended from the callback, and items
            // must be UnitConvWrapper.
            UnitConversionDialog convDialog = new UnitConversionDialog(context, new ListDialogListener() {
                @Override
                public void onItemSelected(ListItemWrapper itemWrapper) {
                    MathConv mathConv = ((UnitConvWrapper) itemWrapper).getMathConv();
                    expression.append(Symbol.createConversion(mathConv));
                }
            }, true);
            convDialog.show();

        } else if (Symbol.MODE.equals(symbol)) {
            ServiceFactory.getCalculatorEngineProvider().openModeChangeDialog();
        } else if (Symbol.CLR.equals(symbol)) {
            // Zeros all variables, restores PI and clears history, then shows a message in the
            // answer area.
            clearAllMemory();
            expression.setAnswer(Symbol.createValue("-- Mem Cleared --"));
            expression.refresh();
        } else if (Symbol.DEL.equals(symbol)) {
            expression.deleteAtCursor();
        } else if (Symbol.AC.equals(symbol)) {
            // Clears the expression and resets the history cursor, so browsing history starts
            // again from the newest entry.
            expression.clearAll();
            expression.getExpressionHistory().cursorReset();
        } else if (CommonSymbols.OFF.equals(symbol)) {
            ServiceFactory.getService(RealMaxCalc.class).closeApplication();
        } else if (CommonSymbols.SP_BRACKET.equals(symbol)) {
            expression.encloseExpressionWithBracket();
        } else if (CommonSymbols.ANSWER_FORMAT.equals(symbol)) {
            showAnswerFormatDialog();
        } else if (Symbol.EQUAL.equals(symbol)) {
        	// Each evaluation starts without a carried ENG power or DMS display, so the answer is
        	// shown in its default form.
        	AnswerFormatContext.setLastEngPower(null);
        	AnswerFormatContext.setDmsTrue(false);
            try {
                if (SettingService.getFunctionMode() == FUNCTION_MODE.GRAPH) {
                    // The field is read directly; getAdViewer at the top of this method has
                    // already filled it.
                    adViewer.updateUserAction();
                    drawGraph();
                } else if (SettingService.getFunctionMode() == FUNCTION_MODE.EQN) {
                    expression.solveEqn();
                } else if(SettingService.getFunctionMode() == FUNCTION_MODE.COMPLEX){
                    // The saved complex format picks the answer type: ComplexNorm gives
                    // rectangular, any other value gives polar.
                    if(SettingService.getComplexAnswerFormat() == FORMAT.ComplexNorm) {
                        expression.setAnswerType(ANSWER_TYPE.COMPLEX_RECTANGULAR);                    }
                    else {
                        expression.setAnswerType(ANSWER_TYPE.COMPLEX_POLAR);
                    }
                    expression.evaluate();

                }else {
                    expression.setAnswerType(ANSWER_TYPE.NORMAL);
                    expression.evaluate();
                }

                // GRAPH mode opens a graph dialog instead of showing the delayed ad.
                if (SettingService.getFunctionMode() != FUNCTION_MODE.GRAPH) {
                    getAdViewer().showDelayedAd();
                }
            } catch (Exception e) {
                // Any exception from evaluation or graphing becomes a fixed message on the LCD
                // instead of propagating.
                expression.setAnswer(Symbol.createValue("System Error !"));
                expression.refresh();
            }
        } else if (CommonSymbols.COMPLEX_POLAR_ANSWER_FORMAT.equals(symbol)) {
            // These shift-layer keys re-evaluate in the other complex form without changing the
            // saved format setting.
            expression.setAnswerType(ANSWER_TYPE.COMPLEX_POLAR);
            expression.evaluate();
        } else if (CommonSymbols.COMPLEX_NORM_ANSWER_FORMAT.equals(symbol)) {
            expression.setAnswerType(ANSWER_TYPE.COMPLEX_RECTANGULAR);
            expression.evaluate();
        } else if (Symbol.D_OVER_C == symbol) {
            // When not busy and the LCD has text, NONE mode cycles NORMAL → FRACTION →
            // FRACTION_WITH_FULL → NORMAL. Any other answer type, such as ENG, is left as is, and
            // other modes do nothing. Otherwise a fraction template is appended.
            if (!expression.isBusy() && !expression.getLCDText().isEmpty()) {
            	//cycles the answer between decimal, fraction and mixed fraction.
    			if (SettingService.getFunctionMode() == FUNCTION_MODE.NONE) {
    				if(expression.getAnswerType() == ANSWER_TYPE.NORMAL){
    					expression.setAnswerType(ANSWER_TYPE.FRACTION);
    				}else if(expression.getAnswerType() == ANSWER_TYPE.FRACTION){
    					expression.setAnswerType(ANSWER_TYPE.FRACTION_WITH_FULL);
    				}else if(expression.getAnswerType() == ANSWER_TYPE.FRACTION_WITH_FULL){
    					expression.setAnswerType(ANSWER_TYPE.NORMAL);
    				}
    				expression.refresh();
    			}
    		} else {
                expression.appendFraction();
            }
        } else if (Symbol.ENG == symbol) {
        	//adding engineering functionality.
			if (SettingService.getFunctionMode() == FUNCTION_MODE.NONE) {
				// ENG turns DMS off so the engineering form is not hidden behind it; REVERS_ENG
				// below leaves the DMS flag as it is.
				AnswerFormatContext.setDmsTrue(false);
				//to set the eng power for engineering.
				setEngPower(symbol);
				expression.setAnswerType(ANSWER_TYPE.ENG);
				expression.refresh();
			}
        } else if (Symbol.REVERS_ENG == symbol) {
        	//adding engineering functionality.
			if (SettingService.getFunctionMode() == FUNCTION_MODE.NONE) {
				//to set the eng power for reverse engineering.
				setEngPower(symbol);
				expression.setAnswerType(ANSWER_TYPE.ENG);
				expression.refresh();	
			} 
		} else if (Symbol.COMP_FUNCTION_SIGMA == symbol) {
            // Sigma is appended only while busy or with an empty LCD; otherwise the press does
            // nothing.
            if (expression.isBusy() || expression.getLCDText().isEmpty()) {
                expression.appendSigma();
            }
        } else if (Symbol.M_PLUS == symbol) {
            // M+ evaluates the current expression and adds a numeric answer into M; a text answer
            // such as an error message is skipped. The early return also skips the
            // evaluationNeeded step.
            expression.evaluate();
            Symbol answer = expression.getAnswer();
            if (isNumber(answer.getValue())) {
				Symbol.M.value = add(Symbol.M, answer);
			}
			return;
        } else if (Symbol.M_MINUS == symbol) {
            // M- works like M+ but subtracts the answer from M.
            expression.evaluate();
            Symbol answer = expression.getAnswer();
			if (isNumber(answer.getValue())) {
				Symbol.M.value = substract(Symbol.M, answer);
			}
			return;
		} else if (CommonSymbols.DRG_UNIT == symbol) {
            // Sets the angle unit from the chosen item's string; a string matching none of the
            // three is ignored.
            DrgDialog drgDialog = new DrgDialog(context, new ListDialogListener() {
                @Override
                public void onItemSelected(ListItemWrapper itemWrapper) {
                    String angle = (String) itemWrapper.getValue();
                    if ("Degrees".equals(angle)) {
                        changeAngleUnit(AngleUnit.DEGREES);
                    } else if ("Radian".equals(angle)) {
                        changeAngleUnit(AngleUnit.RADIAN);
                    }else if ("Gradien".equals(angle)) {
                        changeAngleUnit(AngleUnit.GRADIAN);
                    }
                }
            }, false);
            drgDialog.setAutoResize(true);
            drgDialog.show();
        } else if (CommonSymbols.DRG_CONV == symbol) {
            // Same dialog, but the choice appends an angle marker to the expression instead of
            // changing the unit.
            DrgDialog drgDialog = new DrgDialog(context, new ListDialogListener() {
                @Override
                public void onItemSelected(ListItemWrapper itemWrapper) {
                    String angle = (String) itemWrapper.getValue();
                    if ("Degrees".equals(angle)) {
                        expression.append(Symbol.ANGLE_DEGREE);
                    } else if ("Radian".equals(angle)) {
                        expression.append(Symbol.ANGLE_RADIAN);
                    } else if ("Gradien".equals(angle)) {
                        expression.append(Symbol.ANGLE_GRADIAN);
                    }
                }
            }, false);
            drgDialog.setAutoResize(true);
            drgDialog.show();
        } else if (Symbol.ANGLE_DMS.equals(symbol) && !expression.isBusy()) {
            //DMS conversion on DMS button click.
        	if(SettingService.getFunctionMode() == FUNCTION_MODE.NONE ){
        		// Outside NONE mode the key does nothing. In NONE mode each press flips the DMS
        		// flag, so pressing twice returns to decimal display.
        		AnswerFormatContext.setLastEngPower(null);
        		expression.setAnswerType(ANSWER_TYPE.DMS);
        		if(AnswerFormatContext.isDmsTrue()){
        			AnswerFormatContext.setDmsTrue(false);
        		}else{
        			AnswerFormatContext.setDmsTrue(true);
        		}
        		expression.refresh();
            }

        } else if (CommonSymbols.OPTION_KEY.equals(symbol)) {
            ServiceFactory.getService(RealMaxCalc.class).openOptionMenu();
        } else {

            if (symbol != null) {
                // A new entry after a shown answer clears it first. Operators are given ANS on
                // their left, e.g. after 2+3= shows 5, pressing + gives "Ans+".
                if(expression.isEvaluated() && !expression.isBusy()) {
                    expression.clearExpression();
                    if(isAnswerAppendableOperator(symbol)) {
                        expression.append(Symbol.ANS);
                    }
                }
                expression.append(symbol);
            }
        }

        // Runs the STO/RCL follow-up evaluation, then marks the expression as not evaluated so the
        // next key appends to it rather than clearing it.
        if (evaluationNeeded) {
            evaluationNeeded = false;
            expression.evaluate();
            expression.setNoEvaluated();
        }
    }
    
    /**
     * Sets the Eng Power
     * @param symbol
     */
    private void setEngPower(Symbol symbol){
    	// Shifts the engineering exponent by three: ENG lowers it (3 → 0), REVERS_ENG raises it (3
    	// → 6). A null power stays null, since EQUAL and DMS reset it to null.
    	if(symbol == Symbol.ENG){
			if(AnswerFormatContext.getLastEngPower() != null){
				AnswerFormatContext.setLastEngPower(AnswerFormatContext.getLastEngPower() - 3);
			}
    	}else if(symbol == Symbol.REVERS_ENG){
			if(AnswerFormatContext.getLastEngPower() != null){
				AnswerFormatContext.setLastEngPower(AnswerFormatContext.getLastEngPower() + 3);
			}
    	}
    }

    /**
     * In COMPLEX mode a selection re-lays out the keys, so the equal key's shift offers the format
     * that is not now saved. Other modes show the plain dialog with no callback.
     */
    public void showAnswerFormatDialog() {
        if (functionMode == FUNCTION_MODE.COMPLEX) {
            ComplexAnswerFormatDialog dialog = new ComplexAnswerFormatDialog(context, new ListDialogListener() {
                @Override
                public void onItemSelected(ListItemWrapper itemWrapper) {
                    setFunctionModeButtons(functionMode);
                }
            });
            dialog.setAutoResize(true);
            dialog.show();
        } else {
            SciAnswerFormatDialog dialog = new SciAnswerFormatDialog(context);
            dialog.setAutoResize(true);
            dialog.show();
        }
    }

    /**
     * Operators that need a left operand; after an evaluated answer they start the new entry with
     * ANS.
     */
    private boolean isAnswerAppendableOperator(Symbol symbol){
        return Symbol.equalsAny(symbol, Symbol.ADD, Symbol.SUBSTRACT, Symbol.MULTIPLY,
                Symbol.DIVIDE, Symbol.SQURE, Symbol.CUBE, Symbol.MOD,
                Symbol.NCR, Symbol.NPR, Symbol.POWER, Symbol.EXP);
    }

    private void drawGraph() {

        // X is saved first and restored in finally on every path, so graphing leaves X's value as
        // it was.
        Object value = Symbol.X.getValue();
        try {
            List graphList = GraphUtil.solve(expression.getExpression(),
                    expression.getExpressionEvaluator());

            // The answer shows the number of graphs found, e.g. a two-item list shows "2 Graphs
            // Found".
            expression.setAnswer(Symbol.createValue(graphList.size() + " Graphs Found"));
            expression.setNotBusy();
            expression.refresh();

            GraphDialog dialog = new GraphDialog(context, graphList, expression.getExpressionEvaluator());
            dialog.show();

            // History is only added on success; both catch blocks show a message and skip it.
            expression.addToHistory();

        } catch (SyntaxErrorException e) {
            // A syntax error shows its own message; any other exception shows a fixed text.
            expression.setAnswer(Symbol.createValue(e.getMessage()));
            expression.setNotBusy();
            expression.refresh();
        } catch (Exception e) {
            expression.setAnswer(Symbol.createValue("System Error !"));
            expression.setNotBusy();
            expression.refresh();
        } finally {
            Symbol.X.setValue(value);
        }
    }

    /**
     * change the function mode to normal, graph, eqn or complex func modes.
     *
     * @param function_mode
     */
    public void changeFunctionMode(FUNCTION_MODE function_mode) {
	    // Updates the cached mode, the LCD name and the saved setting, then rebuilds the key
	    // layout.
	    functionMode = function_mode;
        expression.setFunctionMode(function_mode.getLCDVisibleName());
        expression.refresh();
        SettingService.saveFunctionMode(function_mode);

        setFunctionModeButtons(function_mode);
    }

    private void setFunctionModeButtons(FUNCTION_MODE function_mode) {

        // These keys are reset in every mode first, because setSTOButtons and the HYP helpers
        // overwrite them. A mode that matches no branch below keeps the other keys' previous
        // symbols.
        setSymbols(buttonDataVarA, Symbol.MINUS, null, Symbol.A);
        setSymbols(buttonDataVarC, Symbol.HYP, null, Symbol.C);
        setSymbols(buttonDataVarD, Symbol.SIN, Symbol.SIN_INVERSE, Symbol.D);
        setSymbols(buttonDataVarE, Symbol.COS, Symbol.COS_INVERSE, Symbol.E);
        setSymbols(buttonDataVarF, Symbol.TAN, Symbol.TAN_INVERSE, Symbol.F);

        if (function_mode == FUNCTION_MODE.NONE) {
            setSymbols(buttonDataVarX, Symbol.ANGLE_DMS, Symbol.COMP_FUNCTION_SIGMA, Symbol.X);
            setSymbols(buttonDataVarY, Symbol.OPEN_BRACKET, null, Symbol.Y);
            setSymbols(buttonDataVarZ, Symbol.CLOSE_BRACKET, null, Symbol.Z);
            setSymbols(buttonDataVarM, Symbol.M_PLUS, Symbol.M_MINUS, Symbol.M);
            setSymbols(buttonDataVarB, Symbol.ENG, Symbol.REVERS_ENG, Symbol.B);
            setSymbols(small_23, Symbol.MINUS_ONE_POWER, Symbol.PERMUTATION, Symbol.ALPHA_EQUAL);
            setSymbols(large_24, Symbol.MULTIPLY, Symbol.NCR, null);
            setSymbols(large_25, Symbol.DIVIDE, Symbol.NPR, null);
            setSymbols(large_43, Symbol.EXP, Symbol.MOD, null);
            setSymbols(large_44, Symbol.ANS, CommonSymbols.DRG_CONV, null);
            setSymbols(large_45, Symbol.EQUAL, Symbol.PRECENT, null);
        } else if (function_mode == FUNCTION_MODE.EQN) {


            // In EQN mode X, Y and Z type their variables directly, and the M key gives
            // ALPHA_EQUAL with M on shift.
            setSymbols(buttonDataVarX, Symbol.X, null, null);
            setSymbols(buttonDataVarY, Symbol.Y, null, null);
            setSymbols(buttonDataVarZ, Symbol.Z, null, null);
            setSymbols(buttonDataVarM, Symbol.ALPHA_EQUAL, Symbol.M, null);
            setSymbols(buttonDataVarB, Symbol.COLON, Symbol.COMMA, Symbol.B);
            setSymbols(small_23, Symbol.MINUS_ONE_POWER, Symbol.PERMUTATION, Symbol.ALPHA_EQUAL);
            setSymbols(large_24, Symbol.MULTIPLY, Symbol.NCR, null);
            setSymbols(large_25, Symbol.DIVIDE, Symbol.NPR, null);
            setSymbols(large_43, Symbol.EXP, null, null);
            setSymbols(large_44, Symbol.ANS, null, null);
            setSymbols(large_45, Symbol.EQUAL, null, null);
        } else if (function_mode == FUNCTION_MODE.GRAPH) {
            setSymbols(buttonDataVarX, Symbol.X, null, null);
            setSymbols(buttonDataVarY, Symbol.OPEN_BRACKET, null, Symbol.Y);
            setSymbols(buttonDataVarZ, Symbol.CLOSE_BRACKET, null, Symbol.Z);
            setSymbols(buttonDataVarM, Symbol.M_PLUS, Symbol.M_MINUS, Symbol.M);
            setSymbols(buttonDataVarB, Symbol.COLON, Symbol.COMMA, Symbol.B);
            setSymbols(small_23, Symbol.MINUS_ONE_POWER, Symbol.PERMUTATION, Symbol.ALPHA_EQUAL);
            setSymbols(large_24, Symbol.MULTIPLY, null, null);
            setSymbols(large_25, Symbol.DIVIDE, null, null);
            setSymbols(large_43, Symbol.EXP, Symbol.MOD, null);
            setSymbols(large_44, Symbol.ANS, CommonSymbols.DRG_CONV, null);
            setSymbols(large_45, Symbol.EQUAL, Symbol.PRECENT, null);
        } else if (function_mode == FUNCTION_MODE.COMPLEX) {
            setSymbols(buttonDataVarX,Symbol.ANGLE_DMS,null,Symbol.X);
            setSymbols(buttonDataVarY, Symbol.OPEN_BRACKET, null, Symbol.Y);
            setSymbols(buttonDataVarZ, Symbol.CLOSE_BRACKET, null, Symbol.Z);
            setSymbols(buttonDataVarM, Symbol.M_PLUS, Symbol.M_MINUS, Symbol.M);
            setSymbols(buttonDataVarB, Symbol.COMPLEX_ARG, Symbol.COMPLEX_ABS, Symbol.B);
            setSymbols(small_23, Symbol.COMPLEX_I, Symbol.COMPLEX_POLAR, Symbol.MINUS_ONE_POWER);
            setSymbols(large_24, Symbol.MULTIPLY, Symbol.COMPLEX_CONJG, null);
            setSymbols(large_25, Symbol.DIVIDE, null, null);
            setSymbols(large_44, Symbol.ANS, null, null);
            setSymbols(large_43, Symbol.EXP, null,null);

            // The equal key's shift offers the complex form that is not currently saved.
            if (SettingService.getComplexAnswerFormat() == FORMAT.ComplexPolar) {
                setSymbols(large_45, Symbol.EQUAL, CommonSymbols.COMPLEX_NORM_ANSWER_FORMAT, null);
            } else {
                setSymbols(large_45, Symbol.EQUAL, CommonSymbols.COMPLEX_POLAR_ANSWER_FORMAT, null);
            }
        }
        // Listeners redraw after every relayout, including the one done after each ordinary key
        // press.
        refreshSTORelatedButtons();
    }

    private void refreshSTORelatedButtons() {
        // Each listener is called in the order it was added.
        for (ToggleButtonReSetter toggleButtonReSetter : toggleButtonReSetterList) {
            toggleButtonReSetter.refreshSTORelatedButtons();
        }
    }

    private void resetSTOButtons() {
        // Restoring after STO/RCL just rebuilds the full layout for the cached mode.
        setFunctionModeButtons(functionMode);
    }

    private void setSTOButtons() {
        // Every variable key types its letter on a plain press, so the key after STO or RCL picks
        // a variable; in EQN mode the M key keeps ALPHA_EQUAL.
        setSymbols(buttonDataVarA, Symbol.A, null, null);
        setSymbols(buttonDataVarB, Symbol.B, null, null);
        setSymbols(buttonDataVarC, Symbol.C, null, null);
        setSymbols(buttonDataVarD, Symbol.D, null, null);
        setSymbols(buttonDataVarE, Symbol.E, null, null);
        setSymbols(buttonDataVarF, Symbol.F, null, null);
        setSymbols(buttonDataVarX, Symbol.X, null, null);
        setSymbols(buttonDataVarY, Symbol.Y, null, null);
        setSymbols(buttonDataVarZ, Symbol.Z, null, null);
        if (functionMode == FUNCTION_MODE.EQN) setSymbols(buttonDataVarM, Symbol.ALPHA_EQUAL, Symbol.M, null);
        else setSymbols(buttonDataVarM, Symbol.M, null, null);

        refreshSTORelatedButtons();
    }

    private void setHypButtonsOn() {
        // Only the normal and shift layers become hyperbolic; the alpha variables stay as they
        // are.
        setSymbols(buttonDataVarD, Symbol.SINH, Symbol.SINH_INVERSE, Symbol.D);
        setSymbols(buttonDataVarE, Symbol.COSH, Symbol.COSH_INVERSE, Symbol.E);
        setSymbols(buttonDataVarF, Symbol.TANH, Symbol.TANH_INVERSE, Symbol.F);
        refreshHypButtons();
    }

    private void refreshHypButtons() {
        for (ToggleButtonReSetter toggleButtonReSetter : toggleButtonReSetterList) {
            toggleButtonReSetter.refreshHypButtons();
        }
    }

    private void setHypButtonsOff() {
        setSymbols(buttonDataVarD, Symbol.SIN, Symbol.SIN_INVERSE, Symbol.D);
        setSymbols(buttonDataVarE, Symbol.COS, Symbol.COS_INVERSE, Symbol.E);
        setSymbols(buttonDataVarF, Symbol.TAN, Symbol.TAN_INVERSE, Symbol.F);
        refreshHypButtons();
    }

    /**
     * Overwrites all three layers at once; passing null clears that layer on this key.
     */
    private void setSymbols(ButtonData buttonData, Symbol normalSymbol, Symbol shiftSymbol, Symbol alphaSymbol) {
        buttonData.setNormalSymbol(normalSymbol);
        buttonData.setShiftSymbol(shiftSymbol);
        buttonData.setAlphaSymbol(alphaSymbol);
    }

    /**
     * Reset the mode if shift, alpha or hyp button is not pressed.
     *
     * @param symbol
     */
    private void resetToggles(Symbol symbol) {
        // Each toggle key clears the other two toggles and keeps its own; any other key clears all
        // three.
        if (toggleButtonReSetterList == null) return;

        if (symbol == Symbol.SHIFT) {
            resetToggleOnAlphaButton();
            resetToggleOnHypButton();
        } else if (symbol == Symbol.ALPHA) {
            resetToggleOnShiftButton();
            resetToggleOnHypButton();
        } else if (symbol == Symbol.HYP) {
            resetToggleOnShiftButton();
            resetToggleOnAlphaButton();
        } else {
            resetToggleOnShiftButton();
            resetToggleOnAlphaButton();
            resetToggleOnHypButton();
        }
    }

    private void resetToggleOnShiftButton() {
        for (ToggleButtonReSetter toggleButtonReSetter : toggleButtonReSetterList) {
            toggleButtonReSetter.resetToggleOnShiftButton();
        }
    }

    private void resetToggleOnHypButton() {
        for (ToggleButtonReSetter toggleButtonReSetter : toggleButtonReSetterList) {
            toggleButtonReSetter.resetToggleOnHypButton();
        }
    }

    private void resetToggleOnAlphaButton() {
        for (ToggleButtonReSetter toggleButtonReSetter : toggleButtonReSetterList) {
            toggleButtonReSetter.resetToggleOnAlphaButton();
        }
    }

    /**
     * function to set the variable's value to zero.
     */
    private void clearAllMemory() {
        // Restores PI as well as zeroing the variables, then clears the expression history.
        setZero(Symbol.A, Symbol.B, Symbol.C, Symbol.D, Symbol.E, Symbol.F, Symbol.X, Symbol.Y, Symbol.Z, Symbol.M);
        Symbol.PI.setValue(MathUtil.PI);
        expression.getExpressionHistory().clearAll();
    }

    private void setZero(Symbol... s) {
        for (Symbol symbol : s) {
            // Each variable is set to the integer 0, which add and substract read back through
            // toString.
            symbol.setValue(0);
        }
    }
    
	/**
	 * Complex values count as numbers; anything else must parse with Double.valueOf on its
	 * toString, so "NaN" and "Infinity" pass too. A null value throws NullPointerException instead
	 * of returning false.
	 */
	private boolean isNumber(Object o) {
		if(o instanceof Complex){
			return true;
		}else{
			try {
				Double.valueOf(o.toString());
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}
    
	/**
	 * If either side is Complex, both become Complex, e.g. memory 2 and answer 1+i give 3+i.
	 * Otherwise both are parsed as doubles, e.g. memory 2 and answer 0.5 give 2.5.
	 */
	private Object add(Symbol memory, Symbol answer) {
		if ((answer.getValue() instanceof Complex)
				|| (memory.getValue() instanceof Complex)) {
			Complex answerValue = answer.getValue() instanceof Complex ? (Complex) answer.getValue()
					: new Complex(Double.valueOf(answer.getValue().toString()));
			Complex memoryValue = memory.getValue() instanceof Complex ? (Complex) memory.getValue()
					: new Complex(Double.valueOf(memory.getValue().toString()));
			return answerValue.add(memoryValue);
		}
		return Double.valueOf(memory.getValue().toString()) + Double.valueOf(answer.getValue().toString());
	}

	/**
	 * Memory minus answer, e.g. memory 5 and answer 2 give 3.0. It is promoted to Complex the same
	 * way as add.
	 */
	private Object substract(Symbol memory, Symbol answer) {
		if ((answer.getValue() instanceof Complex)
				|| (memory.getValue() instanceof Complex)) {
			Complex answerValue = answer.getValue() instanceof Complex ? (Complex) answer.getValue()
					: new Complex(Double.valueOf(answer.getValue().toString()));
			Complex memoryValue = memory.getValue() instanceof Complex ? (Complex) memory.getValue()
					: new Complex(Double.valueOf(memory.getValue().toString()));
			return memoryValue.subtract(answerValue);
		}
		return Double.valueOf(memory.getValue().toString()) - Double.valueOf(answer.getValue().toString());
	}

    public void addToggleButtonReSetter(ToggleButtonReSetter toggleButtonReSetter) {
        // Adding the same listener twice means it is notified twice for each event.
        toggleButtonReSetterList.add(toggleButtonReSetter);
    }

    private void changeAngleUnit(AngleUnit unit) {
        // Saves the unit and applies it to the current evaluator, which must be a
        // ScientificExpressionEvaluatorV2 for the cast to succeed.
        SettingService.saveAngle(unit);
        ((ScientificExpressionEvaluatorV2)expression.getExpressionEvaluator()).setAngleUnit(unit);
    }

    /**
     * reload the angle unit from the saved settings.
     */
    public void reloadSettings() {
        // Does nothing until an evaluator has been set through setExpressionEvaluator.
        if(expression.getExpressionEvaluator() != null) {
            ((ScientificExpressionEvaluatorV2) expression.getExpressionEvaluator()).setAngleUnit(SettingService.getAngleUnit());
        }
    }

    public void masterReset() {
        // Clears memory, then returns to NONE mode, which also saves the mode and rebuilds the
        // keys.
        clearAllMemory();
        changeFunctionMode(FUNCTION_MODE.NONE);
    }

    public void setExpressionEvaluator(ScientificExpressionEvaluatorV2 scientificExpressionEvaluator) {
        // Replaces the evaluator the expression uses; reloadSettings and changeAngleUnit act on
        // whichever evaluator is set here.
        expression.setExpEvaluator(scientificExpressionEvaluator);
    }
}
