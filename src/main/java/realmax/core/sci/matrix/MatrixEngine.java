/*
 * Runs the matrix calculator screen: it restores the ten scalar variables, the saved expression
 * with its history and the four stored matrices from SettingService, and writes them all back in
 * save. MatrixActionEngine gets the expression and the matrices at construction. It gets the view
 * models and button areas only when getView first builds the view tree, and init and
 * changeToDefaultMode run after that wiring. The variables live in static Symbol instances
 * (Symbol.A to Symbol.M), so loading or clearing them here changes the values seen by every holder
 * of those symbols.
 */
package realmax.core.sci.matrix;

import android.content.Context;
import android.view.View;

import java.util.List;

import realmax.calc.settings.SettingService;
import realmax.common.CalculatorEngineConfig;
import realmax.core.CalculatorEngine;
import realmax.core.common.expression.SavedExpression;
import realmax.core.sci.SciCalculatorEngineConfig;
import realmax.core.sci.SciExpression;
import realmax.core.sci.matrix.matview.MatrixData;
import realmax.core.sci.matrix.matview.MatrixViewModel;
import realmax.math.scientific.ScientificExpressionEvaluatorV2;
import realmax.math.service.Symbol;

public class MatrixEngine extends CalculatorEngine {

    private SciExpression expression;
    private MatrixActionEngine actionEngine;

    private MatrixMainView mainView;

    public MatrixEngine(Context context) {
        super(context);
        // Variables are loaded first, so the static symbols that getExpression swaps into the
        // restored expression already carry their restored values.
        loadVariables();
        expression = getExpression();
        // The action engine needs the expression, and loadSavedMatrices calls its setters, so this
        // order is required.
        actionEngine = new MatrixActionEngine(context, expression);
        loadSavedMatrices();
    }

    private void loadSavedMatrices() {
        actionEngine.setMatA(readMatrix("mat_a"));
        actionEngine.setMatB(readMatrix("mat_b"));
        actionEngine.setMatC(readMatrix("mat_c"));
        actionEngine.setMatAns(readMatrix("mat_ans"));
    }

    /**
     * Returns null when nothing is stored or the stored name is null or empty. A matrix stored by
     * clearMemory has an empty name, so after a reload it comes back as null.
     */
    private MatrixData readMatrix(String key) {
        MatrixData data = SettingService.readObject(key, MatrixData.class, null);
        if (data != null && data.getName() != null && !data.getName().equals("")) {
            return data;
        }
        return null;
    }

    /**
     * Each key falls back to a symbol valued "0". Only the value is copied into the static symbol;
     * the deserialized Symbol object itself is discarded.
     */
    private void loadVariables() {
        Symbol defaultValue = Symbol.createValue("0");
        Symbol.A.setValue(SettingService.readObject("sci_var_a", Symbol.class, defaultValue).getValue());
        Symbol.B.setValue(SettingService.readObject("sci_var_b", Symbol.class, defaultValue).getValue());
        Symbol.C.setValue(SettingService.readObject("sci_var_c", Symbol.class, defaultValue).getValue());
        Symbol.D.setValue(SettingService.readObject("sci_var_d", Symbol.class, defaultValue).getValue());
        Symbol.E.setValue(SettingService.readObject("sci_var_e", Symbol.class, defaultValue).getValue());
        Symbol.F.setValue(SettingService.readObject("sci_var_f", Symbol.class, defaultValue).getValue());
        Symbol.X.setValue(SettingService.readObject("sci_var_x", Symbol.class, defaultValue).getValue());
        Symbol.Y.setValue(SettingService.readObject("sci_var_y", Symbol.class, defaultValue).getValue());
        Symbol.Z.setValue(SettingService.readObject("sci_var_z", Symbol.class, defaultValue).getValue());
        Symbol.M.setValue(SettingService.readObject("sci_var_m", Symbol.class, defaultValue).getValue());
    }

    /**
     * Saves the static Symbol objects. loadVariables later takes only their values back.
     */
    private void saveVariables() {
        SettingService.saveObject("sci_var_a", Symbol.A);
        SettingService.saveObject("sci_var_b", Symbol.B);
        SettingService.saveObject("sci_var_c", Symbol.C);
        SettingService.saveObject("sci_var_d", Symbol.D);
        SettingService.saveObject("sci_var_e", Symbol.E);
        SettingService.saveObject("sci_var_f", Symbol.F);
        SettingService.saveObject("sci_var_x", Symbol.X);
        SettingService.saveObject("sci_var_y", Symbol.Y);
        SettingService.saveObject("sci_var_z", Symbol.Z);
        SettingService.saveObject("sci_var_m", Symbol.M);
    }

    /**
     * A deserialized expression holds its own Symbol copies. Variable entries in the current
     * expression and in every history entry's original expression are replaced by the static
     * instances, so they share the values set through Symbol.A to Symbol.M. When nothing is
     * stored, a fresh SciExpression is used, and the context is set on both paths.
     */
    private SciExpression getExpression() {
        SciExpression e = SettingService.readObject("mat_expression", SciExpression.class, null);
        if (e != null) {
            replaceVariables(e.getExpression());
            for (SavedExpression exp : e.getExpressionHistory().getAll()) {
                replaceVariables(exp.getOriginalExpression());
            }
        }
        if (e == null) {
            e = new SciExpression();
        }
        e.setContext(context);
        return e;
    }

    /**
     * Edits the list in place. Each entry is checked against the ten variables, the first match
     * replaces it, and entries that match none are left unchanged. The bound 10 equals the length
     * of vars.
     */
    private void replaceVariables(List<Symbol> symbols) {
        Symbol[] vars = {Symbol.A, Symbol.B, Symbol.C, Symbol.D, Symbol.E, Symbol.F, Symbol.X, Symbol.Y, Symbol.Z, Symbol.M};
        for (int i = 0; i < symbols.size(); i++) {
            for (int j = 0; j < 10; j++) {
                if (varEquals(symbols.get(i), vars[j])) {
                    symbols.set(i, vars[j]);
                    break;
                }
            }
        }
    }

    /**
     * Matches on the operator, constant and conversion flags, the name and the UI text rather than
     * on identity, because restored symbols are distinct objects from the static ones.
     */
    private boolean varEquals(Symbol one, Symbol two) {
        return one.isOperator() == two.isOperator() &&
                one.isConstant() == two.isConstant() &&
                one.isConversion() == two.isConversion() &&
                two.getName().equals(one.getName())
                && two.getUiText().equals(one.getUiText());
    }

    /**
     * Does nothing until getView has created mainView.
     */
    @Override
    public void refresh() {
        if (mainView != null) {
            mainView.refreshTheme();
            expression.refresh();
        }
    }

    /**
     * Builds the view once and returns the same instance on later calls. The view models and both
     * button areas are handed to the action engine before init and changeToDefaultMode run.
     */
    @Override
    public View getView() {
        if (mainView == null) {
            MatrixLcdViewModel matrixLcdViewModel = new MatrixLcdViewModel(expression, context);
            MatrixViewModel matrixViewModel = new MatrixViewModel();

            mainView = new MatrixMainView(context, expression, matrixLcdViewModel, matrixViewModel);

            matrixLcdViewModel.setHistoryBrowseListener(actionEngine);
            actionEngine.setMatrixLcdViewModel(matrixLcdViewModel);
            actionEngine.setMatrixViewModel(matrixViewModel);


            actionEngine.addToggleButtonReSetter(mainView.getUpperButtonAreaView());
            actionEngine.addToggleButtonReSetter(mainView.getBottomButtonAreaView());

            actionEngine.init();

            actionEngine.changeToDefaultMode();

        }
        return mainView;
    }

    @Override
    public void reloadSettings() {

        actionEngine.reloadSettings();
    }

    /**
     * A null matrix is skipped, so the entry already stored under its key stays as it was.
     */
    @Override
    public void save() {
        SettingService.saveObject("mat_expression", expression);

        if (actionEngine.getMatA() != null) SettingService.saveObject("mat_a", actionEngine.getMatA());
        if (actionEngine.getMatB() != null) SettingService.saveObject("mat_b", actionEngine.getMatB());
        if (actionEngine.getMatC() != null) SettingService.saveObject("mat_c", actionEngine.getMatC());
        if (actionEngine.getMatAns() != null) SettingService.saveObject("mat_ans", actionEngine.getMatAns());
        saveVariables();
    }

    /**
     * Scalar variables are not reset here; clearMemory is the method that zeroes them.
     */
    @Override
    public void masterReset() {
        expression.masterReset();
        actionEngine.masterReset();
    }

    /**
     * The cast throws ClassCastException for any other config type. The evaluator is passed on
     * only when it is a ScientificExpressionEvaluatorV2, with the angle unit reread from settings
     * each time. The default mode is restored in either case.
     */
    @Override
    public void setConfig(CalculatorEngineConfig config) {
        SciCalculatorEngineConfig cfg = (SciCalculatorEngineConfig) config;
        if (cfg.evaluator != null && cfg.evaluator instanceof ScientificExpressionEvaluatorV2) {
            ScientificExpressionEvaluatorV2 evaluator = (ScientificExpressionEvaluatorV2) cfg.evaluator;
            evaluator.setAngleUnit(SettingService.getAngleUnit());
            actionEngine.setExpressionEvaluator(evaluator);
        }
        actionEngine.changeToDefaultMode();
    }

    @Override
    public void registerServices() {

    }

    /**
     * The variables are zeroed, and all four matrix slots receive one shared 0x0 MatrixData with
     * an empty name, which readMatrix later treats as absent. The expression and its history are
     * cleared, then save persists the cleared state at once.
     */
    @Override
    public void clearMemory() {
        Symbol.A.setValue("0");
        Symbol.B.setValue("0");
        Symbol.C.setValue("0");
        Symbol.D.setValue("0");
        Symbol.E.setValue("0");
        Symbol.F.setValue("0");

        Symbol.X.setValue("0");
        Symbol.Y.setValue("0");
        Symbol.Z.setValue("0");

        Symbol.M.setValue("0");

        MatrixData matDefault = new MatrixData(0, 0, "");
        actionEngine.setMatA(matDefault);
        actionEngine.setMatB(matDefault);
        actionEngine.setMatC(matDefault);
        actionEngine.setMatAns(matDefault);

        expression.clearAll();
        expression.getExpressionHistory().clearAll();
        save();
    }

    /**
     * Reloads matrices and variables but not the expression.
     */
    @Override
    public void loadSavedData() {
        loadSavedMatrices();
        loadVariables();
    }
}
