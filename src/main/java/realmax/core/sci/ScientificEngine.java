/*
 * Runs the scientific calculator. On construction it restores the stored variable values and the
 * saved expression, then creates the action engine around that expression. The screen view is
 * built only on the first getView, which also registers both button areas with the action engine
 * and initialises it. The variables are static Symbol instances shared across the program. save
 * writes them and the expression under fixed keys, and loadVariables and getExpression read those
 * same keys back.
 */
package realmax.core.sci;

import android.content.Context;
import android.view.View;

import java.util.List;

import realmax.ServiceFactory;
import realmax.calc.settings.SettingService;
import realmax.common.CalculatorEngineConfig;
import realmax.core.CalculatorEngine;
import realmax.core.common.expression.SavedExpression;
import realmax.math.scientific.ScientificExpressionEvaluatorV2;
import realmax.math.service.Symbol;

public class ScientificEngine extends CalculatorEngine {

	/**
	 * Stays null until getView builds it; refresh does nothing until then.
	 */
	private ScientificMainView mainView;

	private ScientificActionEngine actionEngine;
	private SciExpression expression;

	public ScientificEngine(Context context) {
		super(context);
		// Variables load before the expression because getExpression swaps restored variable
		// symbols for these same shared instances. The action engine needs the finished
		// expression, so it comes last.
		loadVariables();
		expression = getExpression();
		actionEngine = new ScientificActionEngine(context, expression);
	}

	/**
	 * Each variable is read under its own key, falling back to a "0" symbol when nothing is
	 * stored. Only the value is copied onto the shared static symbol; the instance itself is never
	 * replaced.
	 */
	private void loadVariables() {
		Symbol defaultValue = Symbol.createValue("0");
		Symbol.A.setValue(SettingService.readObject("sci_var_a",
				Symbol.class, defaultValue).getValue());
		Symbol.B.setValue(SettingService.readObject("sci_var_b",
				Symbol.class, defaultValue).getValue());
		Symbol.C.setValue(SettingService.readObject("sci_var_c",
				Symbol.class, defaultValue).getValue());
		Symbol.D.setValue(SettingService.readObject("sci_var_d",
				Symbol.class, defaultValue).getValue());
		Symbol.E.setValue(SettingService.readObject("sci_var_e",
				Symbol.class, defaultValue).getValue());
		Symbol.F.setValue(SettingService.readObject("sci_var_f",
				Symbol.class, defaultValue).getValue());
		Symbol.X.setValue(SettingService.readObject("sci_var_x",
				Symbol.class, defaultValue).getValue());
		Symbol.Y.setValue(SettingService.readObject("sci_var_y",
				Symbol.class, defaultValue).getValue());
		Symbol.Z.setValue(SettingService.readObject("sci_var_z",
				Symbol.class, defaultValue).getValue());
		Symbol.M.setValue(SettingService.readObject("sci_var_m",
				Symbol.class, defaultValue).getValue());
		Symbol.ANS.setValue(SettingService.readObject("sci_var_ans",
				Symbol.class, defaultValue).getValue());
	}

	private void saveVariables() {
		// These keys must match the ones in loadVariables, or the values will not be read back.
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
		SettingService.saveObject("sci_var_ans", Symbol.ANS);
	}

	/**
	 * Returns the stored expression, or a new empty one when none was saved. A stored one is first
	 * checked for symbols with no UI text. Its variable symbols, in the current expression and in
	 * each history entry's original expression, are then linked to the live shared variables.
	 */
	private SciExpression getExpression() {
		SciExpression sciExpression = SettingService.readObject(
				"sci_expression", SciExpression.class, null);
    	if(sciExpression != null){
    		findForBugs(sciExpression);
    		replaceVariables(sciExpression.getExpression());
			for (SavedExpression expr : sciExpression.getExpressionHistory()
					.getAll()) {
				replaceVariables(expr.getOriginalExpression());
			}
    	}
    	if(sciExpression == null){
    		sciExpression = new SciExpression();
    	}
    	// Runs after the null check, so both restored and new expressions get the context.
    	sciExpression.setContext(context);
		return sciExpression;
	}
	
	/**
	 * Reports symbols without UI text found in the loaded expression
	 * and its history.
	 * @param sciExpression
	 */
	private void findForBugs(SciExpression sciExpression){
		findForBugs(sciExpression.getExpression(),"Expression");
		final List<SavedExpression> expressionHistory = sciExpression.getExpressionHistory().getAll();
		for (int i=0;i<expressionHistory.size();i++) {
			findForBugs(expressionHistory.get(i).getExpression(),"Expression History");
		}
	}
	
	/**
	 * Only reports a symbol whose UI text is null, with one tracker event per such symbol; nothing
	 * is removed or changed.
	 */
	private void findForBugs(List<Symbol> expression,String source) {
		for (Symbol symbol : expression) {
			if(symbol.getUiText() == null){
				ServiceFactory.getTrackerService().sendAction("Exception", "Found symbol.getUiText() while loading "+ source);
			}
		}
	}

	/**
	 * Replaces each stored symbol that matches a variable with the shared instance, so later value
	 * changes show up in restored expressions. break keeps the first match in array order, which
	 * starts with ANS. For example, a deserialized symbol equal to A becomes Symbol.A itself.
	 */
	private void replaceVariables(List<Symbol> expression) {
		Symbol[] vars = { Symbol.ANS, Symbol.A, Symbol.B, Symbol.C, Symbol.D,
				Symbol.E, Symbol.F, Symbol.X, Symbol.Y, Symbol.Z, Symbol.M };
		for (int i = 0; i < expression.size(); i++) {
			for (int j = 0; j < vars.length; j++) {
				if (varEquals(expression.get(i), vars[j])) {
					expression.set(i, vars[j]);
					break;
				}
			}
		}
	}

	/**
	 * Matches on the three flags, the name and the UI text, never on the value held. So a saved A
	 * matches Symbol.A whatever number it stored.
	 */
	private boolean varEquals(Symbol s1, Symbol s2) {
		return s1.isOperator() == s2.isOperator()
				&& s1.isConstant() == s2.isConstant()
				&& s1.isConversion() == s2.isConversion()
				&& s2.getName().equals(s1.getName())
				&& s2.getUiText().equals(s1.getUiText());
	}

	@Override
	public void registerServices() {
	}

	@Override
	public void refresh() {
		if (mainView != null) {
			mainView.refreshTheme();
			expression.refresh();
		}

	}

	@Override
	public View getView() {
		// Built once. Both button areas are registered as toggle resetters before the action
		// engine's init runs.
		if (mainView == null) {
			mainView = new ScientificMainView(context, expression);
			actionEngine.addToggleButtonReSetter(mainView
					.getUpperButtonAreaView());
			actionEngine.addToggleButtonReSetter(mainView
					.getBottomButtonAreaView());
			actionEngine.init();
		}
		return mainView;
	}

	@Override
	public void reloadSettings() {
		actionEngine.reloadSettings();
	}

	@Override
	public void save() {
		// Writes the expression and then the variables, under the keys that the constructor reads
		// back.
		SettingService.saveObject("sci_expression", expression);
		saveVariables();
	}

	@Override
	public void masterReset() {
		expression.masterReset();
		actionEngine.masterReset();
	}
	

	@Override
	public void setConfig(CalculatorEngineConfig config) {
		// The config must be a SciCalculatorEngineConfig, or the cast throws. The function mode is
		// applied in every case. An evaluator is used only if it is a
		// ScientificExpressionEvaluatorV2, and it first gets the angle unit from settings.
		SciCalculatorEngineConfig sci_config = (SciCalculatorEngineConfig) config;
		actionEngine.changeFunctionMode(sci_config.function_mode);
		if(sci_config.evaluator != null && sci_config.evaluator instanceof ScientificExpressionEvaluatorV2){
			ScientificExpressionEvaluatorV2 evaluatorV2 = (ScientificExpressionEvaluatorV2) sci_config.evaluator;
			evaluatorV2.setAngleUnit(SettingService.getAngleUnit());
			actionEngine.setExpressionEvaluator(evaluatorV2);
		}
	}

	@Override
	public void clearMemory() {
		// Zeroes all eleven variables and clears the expression and its history. It then saves, so
		// the stored copies are cleared too.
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
		Symbol.ANS.setValue("0");
		expression.clearAll();
		expression.getExpressionHistory().clearAll();
		save();
	}

	@Override
	public void loadSavedData() {
		// Reloads only the variables; the expression is not read again here.
		loadVariables();
	}
}
