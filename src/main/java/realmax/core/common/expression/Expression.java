/*
 * A calculator expression that evaluates itself, solves equations and keeps a history of results.
 * Edits through append, deleteAtCursor, setExpression and clearAll drop the cached linear or
 * polynomial solutions and reset the solution index. evaluate runs the evaluator installed by a
 * subclass's init, saves numeric answers to history and to the ANS symbol, then calls a native
 * hook with the stored context. solveEqn treats the expression as a linear system when it contains
 * a colon and as a polynomial otherwise; repeated calls without an edit step through the cached
 * solutions, and getAnswer returns the one currently selected.
 */
package realmax.core.common.expression;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.complex.Complex;

import realmax.ServiceFactory;
import realmax.common.RateMeService;
import realmax.core.common.v2.lcd.answer.ANSWER_TYPE;
import realmax.core.sci.FUNCTION_MODE;
import realmax.math.base.BaseExpressionEvaluator;
import realmax.math.common.BasicExpression;
import realmax.math.common.SyntaxErrorException;
import realmax.math.scientific.ComplexExpressionEvaluator;
import realmax.math.scientific.Matrix;
import realmax.math.scientific.eqn.LinearEquationSolver;
import realmax.math.scientific.eqn.LinearValue;
import realmax.math.scientific.eqn.polynomial.PolynomialSolver;
import realmax.math.scientific.eqn.polynomial.PolynomialValue;
import realmax.math.service.ExpressionEvaluator;
import realmax.math.service.Symbol;

public abstract class Expression extends BasicExpression {

    @Expose
    private Symbol answer;

    @Expose
    private ExpressionHistory expressionHistory = new ExpressionHistory();

    @Expose
    private ANSWER_TYPE answerType;

    @Expose
    private String rclStoText;
    private String functionMode;
    /**
     * Index into whichever solution list is cached; getAnswer reads it and the solve methods wrap
     * it to 0 past the end.
     */
    private int solvedAnswerNumber;
    private boolean evaluated;
    /**
     * Not serialized; it is only passed to the native call after each evaluation.
     */
    @Expose(serialize = false)
    private Context context;

    /**
     * init is called after the defaults are set, so a subclass can install expEvaluator there; the
     * answer starts as the value 0.
     */
    public Expression() {
        solvedAnswerNumber = 0;
        evaluated = false;
        answer = Symbol.createValue("0");
        answerType = ANSWER_TYPE.NORMAL;
        rclStoText = "";
        init();
    }

    @Override
    public synchronized void append(Symbol symbol) {
        solvedLinearAnswer = null;
        solvedPolynomialValue = null;
        solvedAnswerNumber = 0;
        evaluated = false;
        super.append(symbol);
    }

    @Override
    public void deleteAtCursor() {
        // A deletion is an edit too, so it drops the cached equation solutions as append does.
        solvedLinearAnswer = null;
        solvedPolynomialValue = null;
        solvedAnswerNumber = 0;
        super.deleteAtCursor();
    }

    /**
     * On failure the error text, prefixed with "Eqn", becomes the answer and listeners are
     * refreshed, while evaluated keeps its previous value.
     */
    public void solveEqn() {
        endClickCount = 0;
        try {
            solve();
            busy = false;
            evaluated = true;
        } catch (SyntaxErrorException e) {
            answer = Symbol.createValue("Eqn " + e.getMessage());
            busy = false;
            updateListener();
        } catch (Exception e) {
            answer = Symbol.createValue("Eqn System Error!");
            busy = false;
            updateListener();
        }
    }

    public void justEvaluate() {
        evaluate(false);
    }

    /**
     * The saving variant, which also reports the evaluation to the rate-me service; justEvaluate
     * does neither.
     */
    public void evaluate() {
        evaluate(true);
        ServiceFactory.getService(RateMeService.class).markEvaluate();
    }

    private void evaluate(boolean save) {
        endClickCount = 0;
        try {
            solvedLinearAnswer = null;
            solvedPolynomialValue = null;
            solvedAnswerNumber = 0;
            // The evaluator gets a new list, so changes it makes to that list leave the stored
            // expression's list intact.
            answer = new Symbol(expEvaluator.process(new ArrayList<Symbol>(getExpression())));
            evaluated = true;
        } catch (SyntaxErrorException e) {
            e.printStackTrace();
            answer = Symbol.createValue(e.getMessage());
        } catch (Exception e) {
            answer = Symbol.createValue("Error !");
            e.printStackTrace();
        }

        // Only answers that are complex, matrix or parse as a double reach history and ANS, so
        // "12.5" is saved but an error text like "Error !" fails parseDouble and is not.
        if (save && isAValue(answer.getValue())) {
            expressionHistory.add(new SavedExpression(getExpression(), answer, answerType));
            Symbol.ANS.setValue(answer.getValue());
        }
        busy = false;
        evaluateNative(context);
    }

    /**
     * Any exception counts as not a value, including a null obj whose toString call throws.
     */
    private boolean isAValue(Object obj) {
        try {
            if (obj instanceof Complex) {
                return true;
            } else if (obj instanceof Matrix) {
                return true;
            }
            Double.parseDouble(obj.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public abstract void init();

    @Expose(serialize = false)
    protected ExpressionEvaluator expEvaluator;

    @Override
    public void clearAll() {
        solvedLinearAnswer = null;
        solvedPolynomialValue = null;
        solvedAnswerNumber = 0;
        evaluated = false;
        answer = Symbol.ZERO;
        // After a full clear, the answer format follows the evaluator: rectangular complex for the
        // complex evaluator, normal for all others.
        if (expEvaluator instanceof ComplexExpressionEvaluator) {
            answerType = ANSWER_TYPE.COMPLEX_RECTANGULAR;
        } else {
            answerType = ANSWER_TYPE.NORMAL;
        }
        endClickCount = 0;
        super.clearAll();
    }

    @Override
    public void clearExpression() {
        evaluated = false;
        super.clearExpression();
    }

    /**
     * The cached linear list is checked first, then the polynomial list, then the plain answer;
     * the index selects the solution chosen by the latest solveEqn.
     */
    public Symbol getAnswer() {
        if (solvedLinearAnswer != null) {
            return Symbol.createValue(solvedLinearAnswer.get(solvedAnswerNumber));
        }
        if (solvedPolynomialValue != null) {
            return Symbol.createValue(solvedPolynomialValue.get(solvedAnswerNumber));
        }
        return this.answer;
    }

    public void setAnswer(Symbol answer) {
        this.answer = answer;
    }

    public ExpressionHistory getExpressionHistory() {
        return expressionHistory;
    }

    @Override
    public void setExpression(List<Symbol> expression) {
        evaluated = false;
        solvedLinearAnswer = null;
        solvedPolynomialValue = null;
        solvedAnswerNumber = 0;
        super.setExpression(expression);
        updateListener();
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    public ANSWER_TYPE getAnswerType() {
        return answerType;
    }

    public void setAnswerType(ANSWER_TYPE answerType) {
        this.answerType = answerType;
    }

    @Override
    public void refresh() {
        updateListener();
    }

    public void setRclStoText(String rclStoText) {
        this.rclStoText = rclStoText;
    }

    public String getRclStoText() {
        return rclStoText;
    }

    public ExpressionEvaluator getExpressionEvaluator() {
        return expEvaluator;
    }

    /**
     * Throws ClassCastException unless the installed evaluator is a base evaluator.
     */
    public BaseExpressionEvaluator getBaseExpressionEvaluator() {
        return (BaseExpressionEvaluator) expEvaluator;
    }

    public void setFunctionMode(String functionMode) {
        this.functionMode = functionMode;
    }

    public String getFunctionMode() {
        return functionMode;
    }

    private void solve() throws Exception {
        // Any colon in the expression marks a system of linear equations; every other expression
        // goes to the polynomial solver.
        if (couldBePolinomial()) {
            solvePolynomial();
        } else {
            solveLinear();
        }
    }

    /**
     * A call with a cached result advances to the next root and wraps, so with three roots
     * successive calls show roots 1, 2, 0; only the first call solves, sets the answer to root 0
     * and adds a history entry.
     */
    private void solvePolynomial() {
        if (solvedPolynomialValue != null) {
            solvedAnswerNumber++;
            if (solvedAnswerNumber >= solvedPolynomialValue.size()) {
                solvedAnswerNumber = 0;
            }
            setAnswerType(ANSWER_TYPE.POLYNOMIAL_SOLUTION);
            busy = false;
            updateListener();
            return;
        }

        // If the solver throws, nothing is cached, so the next call solves again.
        solvedPolynomialValue = PolynomialSolver.getInstance().solve(getExpression());
        answer = Symbol.createValue(solvedPolynomialValue.get(0));
        setAnswerType(ANSWER_TYPE.POLYNOMIAL_SOLUTION);
        busy = false;
        updateListener();
        expressionHistory.add(new SavedExpression(getExpression(), answer, answerType));
    }

    private boolean couldBePolinomial() {
        for (Symbol symbol : getExpression()) {
            if (symbol.equals(Symbol.COLON)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same stepping and single history entry as the polynomial case, over the values of the linear
     * system.
     */
    private void solveLinear() {
        if (solvedLinearAnswer != null) {
            solvedAnswerNumber++;
            if (solvedAnswerNumber >= solvedLinearAnswer.size()) {
                solvedAnswerNumber = 0;
            }
            setAnswerType(ANSWER_TYPE.LINER_SOLUTION);
            busy = false;
            updateListener();
            return;
        }
        solvedLinearAnswer = LinearEquationSolver.solve(getExpression());
        answer = Symbol.createValue(solvedLinearAnswer.get(0));
        setAnswerType(ANSWER_TYPE.LINER_SOLUTION);
        busy = false;
        updateListener();
        expressionHistory.add(new SavedExpression(getExpression(), answer, answerType));
    }
    /**
     * Null means not solved since the last edit or evaluation.
     */
    private List<LinearValue> solvedLinearAnswer = null;
    private List<PolynomialValue> solvedPolynomialValue = null;

    public void addToHistory() {
        expressionHistory.add(new SavedExpression(getExpression(), answer, answerType));
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    @Override
    public void masterReset() {
        answerType = ANSWER_TYPE.NORMAL;
        answer = Symbol.createValue("0");
        // Besides the answer, the function mode returns to the LCD name of the NONE mode.
        functionMode = FUNCTION_MODE.NONE.getLCDVisibleName();
        super.masterReset();
    }

    public void setNoEvaluated() {
        evaluated = false;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    
    public void setNotBusy() {
        busy = false;
    }

    /**
     * Implemented in native code; called after every evaluation with the context from setContext,
     * which is null if none was set.
     */
    public native void evaluateNative(Context context);
}
