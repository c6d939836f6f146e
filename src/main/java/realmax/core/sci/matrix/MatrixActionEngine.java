/*
 * Turns matrix-mode key presses into edits of a shared scientific expression and keeps four stored
 * matrices (MatA, MatB, MatC, MatAns) plus the calculator variables. The constructor registers
 * this class as the listener for every mat_small and mat_large button. Each press then goes
 * through onActionPerformed, which updates the shift/alpha/hyp and STO/RCL state, remaps button
 * symbols, and either opens a dialog or edits, evaluates or resets the expression. The screen
 * switches between three MatrixMode states: SCI for normal entry, ANS for showing a matrix result,
 * and EDIT for filling matrix cells one at a time. The two view models must be set through their
 * setters before init() or any key press, because both are used without a null check.
 */
package realmax.core.sci.matrix;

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
import realmax.core.common.expression.SavedExpression;
import realmax.core.common.listview.ListDialogListener;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.common.v2.lcd.HistoryBrowseListener;
import realmax.core.common.v2.lcd.answer.ANSWER_TYPE;
import realmax.core.common.v2.lcd.answer.AnswerFormatContext;
import realmax.core.sci.DrgDialog;
import realmax.core.sci.FUNCTION_MODE;
import realmax.core.sci.SciExpression;
import realmax.core.sci.ToggleButtonReSetter;
import realmax.core.sci.canst.ConstDialog;
import realmax.core.sci.canst.MathConstWrapper;
import realmax.core.sci.conv.UnitConvWrapper;
import realmax.core.sci.conv.UnitConversionDialog;
import realmax.core.sci.matrix.matview.MatrixData;
import realmax.core.sci.matrix.matview.MatrixListener;
import realmax.core.sci.matrix.matview.MatrixViewModel;
import realmax.math.common.AngleUnit;
import realmax.math.common.SyntaxErrorException;
import realmax.math.scientific.MathUtil;
import realmax.math.scientific.Matrix;
import realmax.math.scientific.ScientificExpressionEvaluatorV2;
import realmax.math.service.Symbol;
import realmax.math.util.MathConst;
import realmax.math.util.MathConv;

/**
 * Acts both as the button listener and as the history listener, so recalling a history entry can
 * switch the screen into or out of matrix answer display.
 */
public class MatrixActionEngine implements ButtonActionListener, HistoryBrowseListener {

    /**
     * Service that maps button ids to ButtonData; it is looked up once in the constructor and used
     * only to register actions.
     */
    private ButtonActionProvider buttonActionProvider;

	private Context context;
    
    private SciExpression expression;

	/**
	 * Button widgets that redraw themselves when shift/alpha/hyp toggles or STO-remapped symbols
	 * change; onActionPerformed and the remap helpers loop over this list after each change.
	 */
	private List<ToggleButtonReSetter> toggleButtonReSetterList = new ArrayList<>();
	
	/**
	 * Set by the STO key and cleared by the next non-STO/RCL key, which then forces an evaluation
	 * at the end of onActionPerformed.
	 */
	private boolean stoPressed = false;

    /**
     * Toggled by the RCL key; while it is set, the variable buttons carry plain variable symbols.
     */
    private boolean rclPressed = false;
    
	/**
	 * Hyp toggle state; while it is on, the sin/cos/tan buttons carry their hyperbolic symbols.
	 */
	private boolean hypPressed = false;
	
	/**
	 * Decided per key press in onActionPerformed and consumed at its end, where it triggers one
	 * evaluate() and is reset to false.
	 */
	private boolean evaluationNeeded = false;
	
    /**
     * Starts in SCI mode; it picks whether EQUAL evaluates normally or stores the result into the
     * selected matrix cell.
     */
    private MatrixMode matrixMode = MatrixMode.MAT_SCI_MODE;
    
    private MatrixLcdViewModel matrixLcdViewModel;
    
    private MatrixViewModel matrixViewModel;
    
    private AdViewerService adViewer;

    /**
     * Stored matrices; null means not yet dimensioned, and evaluate() and the select dialog report
     * "<name> not initialized" for a null entry.
     */
    private MatrixData matA;
    
    private MatrixData matB;

    private MatrixData matC;
    
    /**
     * Holds the last matrix-valued result; evaluate() replaces it whenever the answer is a Matrix.
     */
    private MatrixData matAns;
    
	
	/**
	 * Registers all button actions right away, so this engine becomes the listener as soon as it
	 * is built; view models and matrices are wired in later through setters.
	 */
	public MatrixActionEngine(Context context, SciExpression expression) {
        super();
        buttonActionProvider = ServiceFactory.getService(ButtonActionProvider.class);
		this.context = context;
        this.expression = expression;
		registerActions();
	}

    private void registerActions() {
        createLargeButtonActions();
        createSmallbuttonActions();
    }

	/**
	 * Shows the MATRIX function mode, restores the default button symbols and picks SCI or ANS
	 * mode from the current answer. It needs matrixViewModel to be set first, because the cell
	 * listener is attached without a null check.
	 */
	public void init() {
		expression.setFunctionMode(FUNCTION_MODE.MATRIX.getLCDVisibleName());
		setFunctionModeButtons();
        changeMatrixModeBasedOnAnswer(expression.getAnswer());
        // Selecting a cell only loads its saved expression in EDIT mode; in other modes a cell tap
        // leaves the expression alone.
        matrixViewModel.setMatrixListener(new MatrixListener() {
            @Override
            public void onCellSelected(int row, int col) {
                if(matrixMode == MatrixMode.MAT_EDIT_MODE){
                    loadSelectedMatrixValueToExpression();
                }
            }
        });
	}

    /**
     * ButtonData takes the id, then the normal, shift and alpha symbols, then the listener, the
     * same order setSymbols uses.
     */
    private void createSmallbuttonActions() {
        ButtonData buttonData = new ButtonData("mat_small_11", Symbol.SHIFT, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_11", buttonData);

        buttonData = new ButtonData("mat_small_12", Symbol.ALPHA, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_12", buttonData);

        buttonData = new ButtonData("mat_small_13", CommonSymbols.DRG_UNIT, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_13", buttonData);

        buttonData = new ButtonData("mat_small_21", Symbol.MODE, Symbol.CLR, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_21", buttonData);

        buttonData = new ButtonData("mat_small_22", Symbol.CONST, Symbol.CONV, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_22", buttonData);
        
        // Buttons whose symbols are later swapped by the STO, RCL and HYP handling are kept in
        // fields so setSymbols can change them in place; the rest stay in locals.
        small_23 = new ButtonData("mat_small_23", Symbol.MINUS_ONE_POWER, Symbol.PERMUTATION, Symbol.ALPHA_EQUAL, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_23", small_23);

        buttonData = new ButtonData("mat_small_31", CommonSymbols.MATRIX_DIM, CommonSymbols.MATRIX_EDIT, null, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_31", buttonData);

        buttonData = new ButtonData("mat_small_32", Symbol.SQURE_ROOT, Symbol.CUBE_ROOT, null, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_32", buttonData);

        buttonData = new ButtonData("mat_small_33", Symbol.SQURE, Symbol.CUBE, null, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_33", buttonData);

        buttonData = new ButtonData("mat_small_34", Symbol.POWER, Symbol.X_ROOT, null, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_34", buttonData);

        buttonData = new ButtonData("mat_small_35", Symbol.LOG, Symbol.TENTH_X, null, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_35", buttonData);

        buttonData = new ButtonData("mat_small_36", Symbol.LN, Symbol.E_X, null, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_36", buttonData);

        // The alpha symbols A–F, X, Y, Z and M make these buttons type variables under ALPHA;
        // setSTOButtons moves those variables onto the normal symbol.
        buttonDataVarA = new ButtonData("mat_small_41", Symbol.MINUS, null, Symbol.A, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_41", buttonDataVarA);

        buttonDataVarB = new ButtonData("mat_small_42", Symbol.COMMA, Symbol.COLON, Symbol.B, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_42", buttonDataVarB);

        buttonDataVarC = new ButtonData("mat_small_43", Symbol.HYP, null, Symbol.C, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_43", buttonDataVarC);

        buttonDataVarD = new ButtonData("mat_small_44", Symbol.SIN, Symbol.SIN_INVERSE, Symbol.D, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_44", buttonDataVarD);

        buttonDataVarE = new ButtonData("mat_small_45", Symbol.COS, Symbol.COS_INVERSE, Symbol.E, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_45", buttonDataVarE);

        buttonDataVarF = new ButtonData("mat_small_46", Symbol.TAN, Symbol.TAN_INVERSE, Symbol.F, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_46", buttonDataVarF);

        buttonData = new ButtonData("mat_small_51", Symbol.RCL, Symbol.STO, null, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_51", buttonData);

        buttonDataVarX = new ButtonData("mat_small_52", Symbol.ANGLE_DMS, null, Symbol.X, MatrixActionEngine.this);       
        buttonActionProvider.registerAction("mat_small_52", buttonDataVarX);

        buttonDataVarY = new ButtonData("mat_small_53", Symbol.OPEN_BRACKET, null, Symbol.Y, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_53", buttonDataVarY);

        buttonDataVarZ = new ButtonData("mat_small_54", Symbol.CLOSE_BRACKET, null, Symbol.Z, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_54", buttonDataVarZ);

        buttonDataVarSubMode = new ButtonData("mat_small_55", CommonSymbols.SP_BRACKET, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_55", buttonDataVarSubMode);

        buttonDataVarM = new ButtonData("mat_small_56", Symbol.M_PLUS, Symbol.M_MINUS, Symbol.M, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_small_56", buttonDataVarM);

    }

    /**
     * Registers the number pad and operator keys; the shift layer carries the matrix keys (MAT,
     * determinant, transpose), the option menu and OFF.
     */
    private void createLargeButtonActions() {
        ButtonData largeButton11 = new ButtonData("mat_large_11", Symbol.SEVEN, CommonSymbols.MATRIX_MAT, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_11", largeButton11);

        ButtonData largeButton12 = new ButtonData("mat_large_12", Symbol.EIGHT, Symbol.MATRIX_DETERMINANT, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_12", largeButton12);

        ButtonData largeButton13 = new ButtonData("mat_large_13", Symbol.NINE, Symbol.MATRIX_TRANSPOSE, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_13", largeButton13);

        ButtonData largeButton14 = new ButtonData("mat_large_14", Symbol.DEL, CommonSymbols.OPTION_KEY, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_14", largeButton14);

        ButtonData largeButton15 = new ButtonData("mat_large_15", Symbol.AC, CommonSymbols.OFF, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_15", largeButton15);

        ButtonData largeButton21 = new ButtonData("mat_large_21", Symbol.FOUR, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_21", largeButton21);

        ButtonData largeButton22 = new ButtonData("mat_large_22", Symbol.FIVE, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_22", largeButton22);

        ButtonData largeButton23 = new ButtonData("mat_large_23", Symbol.SIX, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_23", largeButton23);

        // Kept as a field so setFunctionModeButtons can restore its symbols after an STO/RCL
        // remap.
        large_24 = new ButtonData("mat_large_24", Symbol.MULTIPLY, Symbol.NCR, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_24", large_24);
        
        large_25 = new ButtonData("mat_large_25", Symbol.DIVIDE, Symbol.NPR, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_25", large_25);

        ButtonData largeButton31 = new ButtonData("mat_large_31", Symbol.ONE, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_31", largeButton31);

        ButtonData largeButton32 = new ButtonData("mat_large_32", Symbol.TWO, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_32", largeButton32);

        ButtonData largeButton33 = new ButtonData("mat_large_33", Symbol.THREE, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_33", largeButton33);

        ButtonData largeButton34 = new ButtonData("mat_large_34", Symbol.ADD, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_34", largeButton34);

        ButtonData largeButton35 = new ButtonData("mat_large_35", Symbol.SUBSTRACT, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_35", largeButton35);

        ButtonData largeButton41 = new ButtonData("mat_large_41", Symbol.ZERO, Symbol.RANDOM, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_41", largeButton41);

        ButtonData largeButton42 = new ButtonData("mat_large_42", Symbol.DOT, Symbol.PI, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_42", largeButton42);

        large_43 = new ButtonData("mat_large_43", Symbol.EXP, Symbol.MOD, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_43", large_43);

        large_44 = new ButtonData("mat_large_44", Symbol.ANS, CommonSymbols.DRG_CONV, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_44", large_44);
        
        large_45 = new ButtonData("mat_large_45", Symbol.EQUAL, null, null, MatrixActionEngine.this);
        buttonActionProvider.registerAction("mat_large_45", large_45);
    }

    /**
     * References to ButtonData objects that are also registered with the provider, so changing
     * their symbols here changes what the pressed button sends.
     */
    private ButtonData small_23;
    private ButtonData large_24;
    private ButtonData large_25;
    private ButtonData large_43;
    private ButtonData large_44;
    private ButtonData large_45;

    private ButtonData buttonDataVarA;
    private ButtonData buttonDataVarB;
    private ButtonData buttonDataVarC;
    private ButtonData buttonDataVarD;
    private ButtonData buttonDataVarE;
    private ButtonData buttonDataVarF;
    private ButtonData buttonDataVarX;
    private ButtonData buttonDataVarY;
    private ButtonData buttonDataVarZ;
    private ButtonData buttonDataVarSubMode;
    private ButtonData buttonDataVarM;
    
    
	/**
	 * Dispatches one key press in three stages: SHIFT and ALPHA only set the global action type
	 * and return; STO and RCL set their flags and remap the variable buttons; every other key
	 * clears those flags, handles HYP, and then runs its own branch. The branches for RCL, HYP,
	 * M+/M−, EQUAL in edit mode and SHIFT/ALPHA return early and skip the deferred evaluation at
	 * the end.
	 */
	@Override
	public void onActionPerformed(Symbol symbol) {
        getAdViewer().updateUserAction();
        // Only non-value symbols are reported to the tracker, so digits and other value keys are
        // not sent.
        if(!symbol.isValue()){
            ServiceFactory.getTrackerService().sendSymbolAction(symbol, matrixMode.name());
        }

		// Clears the shift/alpha/hyp toggles on the widgets before handling the key, keeping only
		// the toggle that was pressed.
		resetToggles(symbol);
		
		if (Symbol.SHIFT == symbol) {
            // The global action type picks which symbol layer of the next ButtonData press is
            // sent; any other key sets it back to NORMAL.
            CalcButton.actionType = CalcButton.ActionType.SHIFT;
            return;
		} else if (Symbol.ALPHA == symbol) {
            CalcButton.actionType = CalcButton.ActionType.ALPHA;
            return;
		} else {
            CalcButton.actionType = CalcButton.ActionType.NORMAL;

			if (Symbol.STO == symbol) {
				stoPressed = true;
                expression.setRclStoText("STO");
                expression.setNoEvaluated();
                expression.refresh();
				setSTOButtons();
			} else if (Symbol.RCL == symbol) {
                // A second RCL press cancels recall mode, clearing the label and restoring the
                // normal buttons.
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
                // Any key after STO or RCL ends that mode. After STO the key always triggers an
                // evaluation; after RCL it does so only when the expression was empty. For
                // example, RCL then A on an empty line evaluates at once, while RCL then A after
                // "2×" just appends A.
                expression.setRclStoText("");
                if(stoPressed){
                    evaluationNeeded = true;
                }else if(rclPressed){
                    if(expression.getExpression().size() == 0){
                        evaluationNeeded = true;
                    }else{
                        evaluationNeeded = false;
                    }
                }else{
                    evaluationNeeded = false;
                }
                stoPressed = false;
                rclPressed = false;
    		    resetSTOButtons();
            }

            // HYP flips the toggle and returns, so it never reaches the append branch below.
            if (Symbol.HYP.equals(symbol)) {
                if (!hypPressed) {
                    hypPressed = true;
                    setHypButtonsOn();
                } else {
                    hypPressed = false;
                    setHypButtonsOff();
                }
                return;
            }

            // Any key other than HYP turns hyp off, so the hyperbolic symbols last for one key
            // press only.
            if(hypPressed){
                hypPressed = false;
                setHypButtonsOff();
            }

			if (Symbol.CONST.equals(symbol)) {
                new ConstDialog(context, new ListDialogListener() {
                    @Override
                    public void onItemSelected(ListItemWrapper row) {
                        MathConst mathConst = ((MathConstWrapper) row).getMathConst();
                        expression.append(Symbol.createConstant(mathConst));
                    }
                }, true).show();
			} else if (Symbol.CONV.equals(symbol)) {
                new UnitConversionDialog(context, new ListDialogListener() {
                    @Override
                    public void onItemSelected(ListItemWrapper row) {
                        MathConv mathConv = ((UnitConvWrapper)row).getMathConv();
                        expression.append(Symbol.createConversion(mathConv));
                    }
                }, true).show();
			} else if (Symbol.MODE.equals(symbol)) {
				ServiceFactory.getCalculatorEngineProvider().openModeChangeDialog();
			} else if (Symbol.CLR.equals(symbol)) {
                // Clears variables and history only; the stored matrices are left as they are.
                clearAllMemory();
                expression.setAnswer(Symbol.createValue("-- Mem Cleared --"));
                expression.refresh();
			} else if (Symbol.DEL.equals(symbol)) {
                expression.deleteAtCursor();
			} else if (Symbol.AC.equals(symbol)) {
                // AC also leaves matrix edit or answer display and returns to SCI mode before
                // clearing the expression, and resets the history cursor so browsing starts again
                // from the newest entry.
                changeToMatrixSciMode();
                expression.clearAll();
                expression.getExpressionHistory().cursorReset();
            } else if (CommonSymbols.OFF.equals(symbol)) {
				ServiceFactory.getService(RealMaxCalc.class).closeApplication();
            } else if (CommonSymbols.SP_BRACKET.equals(symbol)) {
                expression.encloseExpressionWithBracket();
            } else if (Symbol.EQUAL.equals(symbol)) {
                // Any exception during evaluation replaces the answer with a generic error text
                // instead of propagating to the button handler.
                try {
                    expression.setAnswerType(ANSWER_TYPE.NORMAL);
                    // In EDIT mode EQUAL evaluates the typed entry without the matrix substitution
                    // in evaluate() and writes the result into the selected cell, then returns.
                    if(this.matrixMode == MatrixMode.MAT_EDIT_MODE){
                       expression.justEvaluate();
                       setMatrixCell();
                       return;
                    }

                    evaluate();
                    // Switches to ANS mode when the result is a matrix and back to SCI mode
                    // otherwise.
                    changeMatrixModeBasedOnAnswer(expression.getAnswer());
                    getAdViewer().showDelayedAd();
                } catch (Exception e) {
                    expression.setAnswer(Symbol.createValue("System Error !"));
                }
            } else if (Symbol.AB_OVER_C == symbol && !expression.isBusy()) {
                // Fraction display is only applied when the stored function mode is NONE;
                // otherwise the key does nothing.
                if (SettingService.getFunctionMode() == FUNCTION_MODE.NONE) {
                    expression.setAnswerType(ANSWER_TYPE.FRACTION_WITH_FULL);
                    expression.refresh();
                }
            } else if (Symbol.D_OVER_C == symbol && !expression.isBusy()) {
                if (SettingService.getFunctionMode() == FUNCTION_MODE.NONE) {
                    expression.setAnswerType(ANSWER_TYPE.FRACTION);
                    expression.refresh();
                }
            } else if (Symbol.M_PLUS == symbol) {
                evaluate();
                Symbol answer = expression.getAnswer();
                if(isNumber(answer.getValue())){
                    Symbol.M.value = add(Symbol.M, answer);
                }
                return;
            } else if (Symbol.M_MINUS == symbol) {
                evaluate();
                Symbol answer = expression.getAnswer();
                if(isNumber(answer.getValue())){
                    Symbol.M.value = substract(Symbol.M, answer);
                }
                return;
            } else if (CommonSymbols.DRG_UNIT == symbol) {
                // Changes the angle unit used from now on by matching the dialog's text; a
                // selection other than the three listed strings is ignored.
                DrgDialog dialog = new DrgDialog(context, new ListDialogListener() {
                    public void onItemSelected(ListItemWrapper row) {
                        String selected = (String)row.getValue();
                        if ("Degrees".equals(selected)) {
                            changeAngleUnit(AngleUnit.DEGREES);
                        } else if ("Radian".equals(selected)) {
                            changeAngleUnit(AngleUnit.RADIAN);
                        } else if ("Gradien".equals(selected)) {
                            changeAngleUnit(AngleUnit.GRADIAN);
                        }
                    }
                }, false);
                dialog.setAutoResize(true);
                dialog.show();
            } else if (CommonSymbols.DRG_CONV == symbol) {
                // Unlike DRG_UNIT, this appends an angle-unit marker to the expression instead of
                // changing the setting.
                DrgDialog dialog = new DrgDialog(context, new ListDialogListener() {
                    public void onItemSelected(ListItemWrapper row){
                        String selected = (String)row.getValue();
                        if("Degrees".equals(selected)) {
                            expression.append(Symbol.ANGLE_DEGREE);
                        }else if("Radian".equals(selected)){
                            expression.append(Symbol.ANGLE_RADIAN);
                        }else if("Gradien".equals(selected)){
                            expression.append(Symbol.ANGLE_GRADIAN);
                        }
                    }
                }, false);
                dialog.setAutoResize(true);
                dialog.show();
            } else if (Symbol.ANGLE_DMS.equals(symbol) && !expression.isBusy()) {
                // Each press flips the global DMS flag, so pressing twice turns DMS display on and
                // then off again.
                expression.setAnswerType(ANSWER_TYPE.DMS);
                if (AnswerFormatContext.isDmsTrue()) {
                    AnswerFormatContext.setDmsTrue(false);
                } else {
                    AnswerFormatContext.setDmsTrue(true);
                }
                expression.refresh();
            } else if (CommonSymbols.MATRIX_EDIT.equals(symbol)) {
                openEditMatrixDialog();
            } else if (CommonSymbols.MATRIX_MAT.equals(symbol)) {
                openSelectMatrixDialog();
            } else if (CommonSymbols.MATRIX_DIM.equals(symbol)) {
                openMatDimDialog();
            } else if (CommonSymbols.OPTION_KEY.equals(symbol)) {
                ServiceFactory.getService(RealMaxCalc.class).openOptionMenu();
            } else if (symbol != null) {
                 // Typing after a finished evaluation starts a new expression. Operators that need
                 // a left operand get ANS first, so with 5 shown, pressing + gives "Ans +", while
                 // pressing a digit starts from empty.
                 if(expression.isEvaluated() && !expression.isBusy()){
                     expression.clearExpression();
                     if(isAnswerAppendableOperator(symbol)){
                        expression.append(Symbol.ANS);
                     }
                 }
                expression.append(symbol);
            }
		}

		// Runs the evaluation decided after STO/RCL once this key's symbol has been applied, then
		// marks the expression as not evaluated so the next key does not clear it.
		if(this.evaluationNeeded){
            this.evaluationNeeded = false;
            evaluate();
            expression.setNoEvaluated();
        } 

	}

    /**
     * Before evaluating, each Matrix symbol whose name is MatA, MatB, MatC or MatAns gets its
     * value replaced by a fresh matrix built from the current stored data. Cells edited after the
     * symbol was inserted are therefore used. If a referenced matrix is null, the error message
     * becomes the answer and evaluation is skipped.
     */
    private void evaluate() {
        for(int i=0; i<expression.getExpression().size(); i++){
            Symbol symbol = expression.getExpression().get(i);
            if(symbol.getValue() instanceof Matrix){
                Matrix matrix = (Matrix)symbol.getValue();
                try {
                    if(matrix.getName().equals("MatA")){
                        if(this.matA == null){
                           throw new SyntaxErrorException("MatA not initialized");
                        }
                        symbol.setValue(MatrixUtil.createMatrixSymbol(this.matA).getValue());
                    }else if(matrix.getName().equals("MatB")){
                        if(this.matB == null){
                           throw new SyntaxErrorException("MatB not initialized");
                        }
                        symbol.setValue(MatrixUtil.createMatrixSymbol(this.matB).getValue());
                    }else if(matrix.getName().equals("MatC")){
                        if(this.matC == null){
                           throw new SyntaxErrorException("MatC not initialized");
                        }
                        symbol.setValue(MatrixUtil.createMatrixSymbol(this.matC).getValue());
                    }else if(matrix.getName().equals("MatAns")){
                        if(this.matAns == null){
                           throw new SyntaxErrorException("MatAns not initialized");
                        }
                        symbol.setValue(MatrixUtil.createMatrixSymbol(this.matAns).getValue());
                    }
                } catch (SyntaxErrorException e) {
                    expression.setAnswer(Symbol.createValue(e.getMessage()));
                    expression.refresh();
                    return;
                }            
            }         
        }
        // A matrix result becomes the new MatAns under the fixed name "MatAns", is shown in the
        // matrix view, and switches the screen to ANS mode; a scalar result leaves MatAns
        // unchanged.
        expression.evaluate();
        if(expression.getAnswer().getValue() instanceof Matrix){
            this.matAns = MatrixUtil.createMatrixData((Matrix)expression.getAnswer().getValue());
            this.matAns.setName("MatAns");
            this.matrixViewModel.setMatrixData(this.matAns);
            changeToMatrixAnsMode();
        }
    }

	/**
	 * Shows a matrix answer in the view without storing it in matAns, unlike evaluate(); the
	 * answer must be non-null. This is used on init and on history recall.
	 */
	private void changeMatrixModeBasedOnAnswer(Symbol answer) {

        if(answer.getValue() instanceof Matrix){            
           matrixViewModel.setMatrixData(MatrixUtil.createMatrixData((Matrix)answer.getValue()));
           changeToMatrixAnsMode();
        }else{
           changeToMatrixSciMode();
        }
    }


    /**
     * Lists the matrices, MatAns included, and appends the chosen one as a matrix symbol; an
     * uninitialized choice shows an error and returns to SCI mode.
     */
    private void openSelectMatrixDialog() {
        MatSelectWithAnsDialog dialog = new MatSelectWithAnsDialog(context, new ListDialogListener() {
            @Override
            public void onItemSelected(ListItemWrapper row) {
                String selected = (String)row.getValue();
                MatrixData matData = getMatrixDataByName(selected);
                if(matData != null) {
                    try {
                        expression.append(MatrixUtil.createMatrixSymbol(matData));
                    } catch (SyntaxErrorException e) {
                        expression.setAnswer(Symbol.createValue(e.getMessage()));
                        changeToMatrixSciMode();
                    }
                }else{
                    expression.setAnswer(Symbol.createValue(selected+" not initialized"));
                    changeToMatrixSciMode();
                }
            }
        });
        dialog.setAutoResize(true);
        dialog.show();
    }

/**
 * Lists the editable matrices; choosing an initialized one clears the expression and enters EDIT
 * mode on it, starting at cell (0,0).
 */
private void openEditMatrixDialog() {
    MatSelectDialog dialog = new MatSelectDialog(context, new ListDialogListener() {
        @Override
        public void onItemSelected(ListItemWrapper row) {
            String selected = (String)row.getValue();
            MatrixData matData = getMatrixDataByName(selected);
            if(matData != null) {
                expression.clearAll();
                changeToMatrixEditMode(matData);
            }else{
                expression.setAnswer(Symbol.createValue(selected+" not initialized"));
                changeToMatrixSciMode();
            }
        }
    });
    dialog.setAutoResize(true);
    dialog.show();
}

    private void changeToMatrixAnsMode() {
        matrixMode = MatrixMode.MAT_ANS_MODE;
        matrixLcdViewModel.setViewMode(MatrixMode.MAT_ANS_MODE);
        matrixViewModel.refresh();
        expression.refresh();
    }

    private void changeToMatrixEditMode(MatrixData matrix) {
        matrixMode = MatrixMode.MAT_EDIT_MODE;
        matrixLcdViewModel.setViewMode(MatrixMode.MAT_EDIT_MODE);
        matrixViewModel.setMatrixData(matrix);
        // Cell (0,0) may have no saved expression yet; then the expression stays as it was, which
        // is empty when reached from the edit dialog.
        SavedExpression exp =  matrix.get(0, 0);
        if(exp != null) {
            expression.setExpression(exp.getExpression());
            expression.moveCursorToRightEnd();
        }
        expression.refresh();
    }

    /**
     * Null checks allow this to run before the view models are set, since init() may call it for a
     * non-matrix answer.
     */
    private void changeToMatrixSciMode() {
        matrixMode = MatrixMode.MAT_SCI_MODE;
        if(matrixLcdViewModel != null){
            matrixLcdViewModel.setViewMode(MatrixMode.MAT_SCI_MODE);
        }
        if(matrixViewModel != null){
            matrixViewModel.refresh();
        }
        if(expression != null){
            expression.refresh();
        }
    }


/**
 * Public entry point used to leave matrix answer or edit display and return to normal entry.
 */
public void changeToDefaultMode() {
    changeToMatrixSciMode();
}

    /**
     * Maps the four fixed names to their fields; any other name, or a name whose matrix is null,
     * gives null, and callers report that as not initialized.
     */
    private MatrixData getMatrixDataByName(String name) {
        if(name.equals("MatA")){
            return this.matA;
        }else if(name.equals("MatB")){
            return this.matB;
        }else if(name.equals("MatC")){
            return this.matC;
        }else if(name.equals("MatAns")){
            return this.matAns;
        }
        return null;
    }

    /**
     * An uninitialized matrix is offered to the dialog as 0×0. The MatDim objects are effectively
     * final, so the listener reads back what the dialog changed on them.
     */
    private void openMatDimDialog() {
        MatDim matADim, matBDim, matCDim;
        if(this.matA == null){
            matADim = new MatDim(0, 0, "MatA");
        }else{
            matADim = new MatDim(matA.getRows(), matA.getColumns(), "MatA");
        }
        if(this.matB == null){
            matBDim = new MatDim(0, 0, "MatB");
        }else{
            matBDim = new MatDim(matB.getRows(), matB.getColumns(), "MatB");
        }
        if(this.matC == null){
            matCDim = new MatDim(0, 0, "MatC");
        }else{
            matCDim = new MatDim(matC.getRows(), matC.getColumns(), "MatC");
        }
        MatDimDialog dialog = new MatDimDialog(context, matADim, matBDim, matCDim);
        dialog.setDialogListener(new MatDimDialogListener() {
            @Override
            public void onApply() {
                // the first modified matrix is opened for editing
                MatrixData matData = null;
                // Each modified dimension replaces its matrix with a newly built MatrixData of
                // that size. Only the first modified one, in A, B, C order, is opened for editing;
                // for example, changing B and C rebuilds both and opens B.
                if(matADim.isModified()){
                    matA = new MatrixData(matADim.getRows(), matADim.getCols(), matADim.getName());
                    matData = matA;
                }
                if(matBDim.isModified()){
                    matB = new MatrixData(matBDim.getRows(), matBDim.getCols(), matBDim.getName());
                    if(matData == null){
                        matData = matB;
                    }
                }
                if(matCDim.isModified()){
                    matC = new MatrixData(matCDim.getRows(), matCDim.getCols(), matCDim.getName());
                    if(matData == null){
                        matData = matC;
                    }
                }
                if(matData != null){
                    changeToMatrixEditMode(matData);
                }
            }

            @Override
            public void onCancel() {
                
            }
        });
        dialog.show();
    }

 /**
  * Stores the evaluated entry into the selected cell only when its answer parses as a double, then
  * moves to the next cell and loads that cell's content. An error text or other non-numeric answer
  * leaves the cell and the expression unchanged.
  */
 private boolean setMatrixCell() {
    if(!isValidAnswer(this.expression)){
        return true;
    }
        this.matrixViewModel.setDataInSelectedCell(new SavedExpression(this.expression.getExpression(), this.expression.getAnswer(), ANSWER_TYPE.NORMAL));
        this.matrixViewModel.moveToNextCell();
        loadSelectedMatrixValueToExpression();

        return false;       
    }


/**
 * Loads the selected cell's saved expression with the cursor at the end, or clears the line when
 * the cell is empty, so the entry always matches the selected cell.
 */
private void loadSelectedMatrixValueToExpression(){
    SavedExpression savedExpression = this.matrixViewModel.getDataInSelectedCell();
    if(savedExpression != null) {
        this.expression.setExpression(savedExpression.getExpression());
        this.expression.moveCursorToRightEnd();
        this.expression.refresh();
    }else{
        this.expression.clearAll();
    }
}

    /**
     * True only for a non-null answer whose text parses as a double; anything else, including a
     * parse exception, gives false.
     */
    private boolean isValidAnswer(SciExpression expression){
        try{
            if(expression.getAnswer() != null && expression.getAnswer().getValue() != null){
                Double.valueOf(expression.getAnswer().getValue().toString());
                return true;
            }else{
                return false;
            }
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Operators that are binary or postfix and so need a left operand; after an evaluation these
     * get ANS inserted in front.
     */
    private boolean isAnswerAppendableOperator(Symbol symbol) {
        return Symbol.equalsAny(symbol, 
            Symbol.ADD, 
            Symbol.SUBSTRACT, 
            Symbol.MULTIPLY, 
            Symbol.DIVIDE, 
            Symbol.SQURE, 
            Symbol.CUBE, 
            Symbol.MOD,
            Symbol.NCR,
            Symbol.NPR,
            Symbol.POWER,
            Symbol.EXP);
    }

    /**
     * Restores the default normal/shift/alpha symbols of every remappable button, then tells the
     * widgets to redraw; this is used by init and whenever STO/RCL mode ends.
     */
    private void setFunctionModeButtons() {
        setSymbols(buttonDataVarA, Symbol.MINUS, null, Symbol.A);
        setSymbols(buttonDataVarC, Symbol.HYP, null, Symbol.C);
        setSymbols(buttonDataVarD, Symbol.SIN, Symbol.SIN_INVERSE, Symbol.D);
        setSymbols(buttonDataVarE, Symbol.COS, Symbol.COS_INVERSE, Symbol.E);
        setSymbols(buttonDataVarF, Symbol.TAN, Symbol.TAN_INVERSE, Symbol.F);
        setSymbols(buttonDataVarX, Symbol.ANGLE_DMS, null, Symbol.X);
        setSymbols(buttonDataVarY, Symbol.OPEN_BRACKET, null, Symbol.Y);
        setSymbols(buttonDataVarZ, Symbol.CLOSE_BRACKET, null, Symbol.Z);
        setSymbols(buttonDataVarM, Symbol.M_PLUS, Symbol.M_MINUS, Symbol.M);
        setSymbols(buttonDataVarB, Symbol.COMMA, Symbol.COLON, Symbol.B);
        setSymbols(small_23, Symbol.MINUS_ONE_POWER, Symbol.PERMUTATION, Symbol.ALPHA_EQUAL);
        setSymbols(large_24, Symbol.MULTIPLY, Symbol.NCR, null);
        setSymbols(large_25, Symbol.DIVIDE, Symbol.NPR, null);
        setSymbols(large_43, Symbol.EXP, Symbol.MOD, null);
        setSymbols(large_44, Symbol.ANS, CommonSymbols.DRG_CONV, null);
        setSymbols(large_45, Symbol.EQUAL, null, null);
        refreshSTORelatedButtons();
		
	}

	private void refreshSTORelatedButtons() {
        for (ToggleButtonReSetter reSetter : toggleButtonReSetterList) {
            reSetter.refreshSTORelatedButtons();
        }
	}
	
	private void resetSTOButtons() {
        setFunctionModeButtons();
	}
	
	/**
	 * In STO/RCL mode the variable buttons send the variable itself with no shift or alpha layer,
	 * so one press picks the variable to store into or recall.
	 */
	private void setSTOButtons() {
        setSymbols(buttonDataVarA, Symbol.A, null, null);
        setSymbols(buttonDataVarB, Symbol.B, null, null);
        setSymbols(buttonDataVarC, Symbol.C, null, null);
        setSymbols(buttonDataVarD, Symbol.D, null, null);
        setSymbols(buttonDataVarE, Symbol.E, null, null);
        setSymbols(buttonDataVarF, Symbol.F, null, null);
        setSymbols(buttonDataVarX, Symbol.X, null, null);
        setSymbols(buttonDataVarY, Symbol.Y, null, null);
        setSymbols(buttonDataVarZ, Symbol.Z, null, null);
        setSymbols(buttonDataVarM, Symbol.M, null, null);
        refreshSTORelatedButtons();
	}
	
	/**
	 * Only the normal and shift symbols change; the alpha layer keeps the variables D, E and F.
	 */
	private void setHypButtonsOn() {
        setSymbols(buttonDataVarD, Symbol.SINH, Symbol.SINH_INVERSE, Symbol.D);
        setSymbols(buttonDataVarE, Symbol.COSH, Symbol.COSH_INVERSE, Symbol.E);
        setSymbols(buttonDataVarF, Symbol.TANH, Symbol.TANH_INVERSE, Symbol.F);
        refreshHypButtons();
	}
	
	private void refreshHypButtons() {
        for (ToggleButtonReSetter reSetter : toggleButtonReSetterList) {
            reSetter.refreshHypButtons();
        }
	}
	
	private void setHypButtonsOff() {
        setSymbols(buttonDataVarD, Symbol.SIN, Symbol.SIN_INVERSE, Symbol.D);
        setSymbols(buttonDataVarE, Symbol.COS, Symbol.COS_INVERSE, Symbol.E);
        setSymbols(buttonDataVarF, Symbol.TAN, Symbol.TAN_INVERSE, Symbol.F);
        refreshHypButtons();
	}
	
	
    private void setSymbols(ButtonData button, Symbol normalSymbol, Symbol shiftSymbol, Symbol alphaSymbol) {
        button.setNormalSymbol(normalSymbol);
        button.setShiftSymbol(shiftSymbol);
        button.setAlphaSymbol(alphaSymbol);
    }

	/**
	 * Resets every toggle except the one just pressed, so SHIFT keeps shift lit, ALPHA keeps
	 * alpha, HYP keeps hyp, and any other key clears all three.
	 */
	private void resetToggles(Symbol symbol) {
        if (toggleButtonReSetterList == null) {
            return;
        }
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
        for (ToggleButtonReSetter reSetter : toggleButtonReSetterList) {
            reSetter.resetToggleOnShiftButton();
        }
    }

    private void resetToggleOnHypButton() {
        for (ToggleButtonReSetter reSetter : toggleButtonReSetterList) {
            reSetter.resetToggleOnHypButton();
        }
    }

    private void resetToggleOnAlphaButton() {
        for (ToggleButtonReSetter reSetter : toggleButtonReSetterList) {
            reSetter.resetToggleOnAlphaButton();
        }
    }
	
	/**
	 * Zeros A–F, X, Y, Z and M, restores PI's value and empties the expression history; the stored
	 * matrices are kept.
	 */
	private void clearAllMemory() {
		setZero(Symbol.A, Symbol.B, Symbol.C, Symbol.D, Symbol.E, Symbol.F, Symbol.X, Symbol.Y, Symbol.Z, Symbol.M);
        Symbol.PI.setValue(MathUtil.PI);
        expression.getExpressionHistory().clearAll();
	}
	
	private void setZero(Symbol ... symbols) {
        for(Symbol symbol : symbols){
            symbol.setValue(0);
        }
	}
		
	/**
	 * Complex values count as numbers; any other value counts only if its text parses as a double.
	 */
	private boolean isNumber(Object value){
        if(value instanceof Complex){
            return true;
        }
        try {
            Double.valueOf(value.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    /**
     * Uses complex addition when either value is Complex and the other is promoted from its double
     * text; otherwise it adds the two parsed doubles.
     */
    private Object add(Symbol s1, Symbol s2) {
        if(s2.getValue() instanceof Complex || s1.getValue() instanceof Complex){
            Complex c1 = s2.getValue() instanceof Complex ? ((Complex)s2.getValue()) : new Complex(Double.valueOf(s2.getValue().toString())); 
            Complex c2 = s1.getValue() instanceof Complex ? ((Complex)s1.getValue()) : new Complex(Double.valueOf(s1.getValue().toString())); 
            return c1.add(c2);
        }else{
            return Double.valueOf(s1.getValue().toString()) + Double.valueOf(s2.getValue().toString());
        }
    }

    /**
     * Returns s1 − s2 in both branches; in the complex branch c1 is s2 and c2 is s1, so
     * c2.subtract(c1) keeps that order.
     */
    private Object substract(Symbol s1, Symbol s2) {
        if(s2.getValue() instanceof Complex || s1.getValue() instanceof Complex){
            Complex c1 = s2.getValue() instanceof Complex ? ((Complex)s2.getValue()) : new Complex(Double.valueOf(s2.getValue().toString())); 
            Complex c2 = s1.getValue() instanceof Complex ? ((Complex)s1.getValue()) : new Complex(Double.valueOf(s1.getValue().toString()));
            return c2.subtract(c1);
        }else{
            return Double.valueOf(s1.getValue().toString()) - Double.valueOf(s2.getValue().toString());  
        }
    }
	
	
	
	/**
	 * Widgets added here receive every toggle reset and button refresh made by this engine.
	 */
	public void addToggleButtonReSetter(ToggleButtonReSetter reSetter){
        this.toggleButtonReSetterList.add(reSetter);
    }

	/**
	 * Saves the unit to settings and applies it to the current evaluator right away, which must be
	 * a ScientificExpressionEvaluatorV2.
	 */
	private void changeAngleUnit(AngleUnit unit){
        SettingService.saveAngle(unit);
        ((ScientificExpressionEvaluatorV2)expression.getExpressionEvaluator()).setAngleUnit(unit);
	}
    
	/**
	 * Reapplies the saved angle unit to the evaluator if one is already set.
	 */
	public void reloadSettings(){
		if(expression.getExpressionEvaluator() != null){
            ((ScientificExpressionEvaluatorV2)expression.getExpressionEvaluator()).setAngleUnit(SettingService.getAngleUnit());	
		}
	}
	
    /**
     * Same as the CLR key's memory clear; matrices are not reset.
     */
    public void masterReset() {
        clearAllMemory();
    }

    public void setExpressionEvaluator(ScientificExpressionEvaluatorV2 expressionEvaluator) {
        this.expression.setExpEvaluator(expressionEvaluator);
    }

    public void setMatrixLcdViewModel(MatrixLcdViewModel matrixLcdViewModel) {
        this.matrixLcdViewModel = matrixLcdViewModel;
    }

    public void setMatrixViewModel(MatrixViewModel matrixViewModel) {
        this.matrixViewModel = matrixViewModel;
    }

    public void setMatA(MatrixData matA) {
        this.matA = matA;
    }

    public void setMatB(MatrixData matB) {
        this.matB = matB;
    }

    public void setMatC(MatrixData matC) {
        this.matC = matC;
    }

    public void setMatAns(MatrixData matAns) {
        this.matAns = matAns;
    }

    public MatrixData getMatA() {
        return matA;
    }
 
    public MatrixData getMatB() {
        return matB;
    }

    public MatrixData getMatC() {
        return matC;
    }

    public MatrixData getMatAns() {
        return matAns;
    }

    /**
     * Switches between SCI and ANS mode to match the recalled entry's answer.
     */
    @Override
    public void onGoToHistory(SavedExpression expression) {
        changeMatrixModeBasedOnAnswer(expression.getAnswer());
    }
 
    /**
     * Looks up the ad service on first use and caches it for later key presses.
     */
    private AdViewerService getAdViewer() {
        if(this.adViewer == null){
            this.adViewer = ServiceFactory.getService(AdViewerService.class);
        }
        return this.adViewer;
    }
}
