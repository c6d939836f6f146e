/*
 * Base-n calculator engine that owns the shared Expression and the BaseActionEngine driving it,
 * and persists state through SettingService. Construction loads the stored variable values into
 * the shared Symbol constants, restores the saved expression and base mode, then builds the action
 * engine on that expression. The view is created lazily in getView, which also hands its toggle
 * resetter to the action engine. save writes the base mode, the expression and the variables back.
 */
package realmax.core.base;

import android.content.Context;
import android.view.View;

import java.util.List;

import realmax.ServiceFactory;
import realmax.calc.settings.SettingService;
import realmax.common.CalculatorEngineConfig;
import realmax.core.CalculatorEngine;
import realmax.core.common.expression.Expression;
import realmax.core.common.expression.SavedExpression;
import realmax.math.service.Symbol;

public class BaseEngine extends CalculatorEngine {
	private BaseMainView mainView;
	private Expression expression;
	private BaseActionEngine actionEngine;

	public BaseEngine(Context context) {
		super(context);
		// Variables are loaded before the expression is restored, so the shared constants already
		// hold their stored values when the expression is linked to them.
		loadVariables();

		// when creating expression the variables should be replaced with
		// similar variables present in expression
		this.expression = getExpression();
		this.actionEngine = new BaseActionEngine(context, expression);

	}

	private Expression getExpression() {
		Expression baseExpression = SettingService.readObject("base_expression", BaseExpression.class, null);
		if (baseExpression != null) {
			// Deserialized variables are separate objects; swapping them for the shared constants
			// keeps later value changes visible in the restored expression and its history.
			replaceVariables(baseExpression.getExpression());
			for (SavedExpression expression : baseExpression.getExpressionHistory().getAll()) {
				replaceVariables(expression.getOriginalExpression());
			}
		}

		// Without saved data a fresh expression starts, and the saved base mode is still applied
		// to it below.
		if (baseExpression == null) {
			baseExpression = new BaseExpression();

		}

		Symbol baseMode = SettingService.readObject("base_mode", Symbol.class, null);
		if (baseMode != null) {
			ServiceFactory.getService(BaseSettingService.class).setBaseMode(baseMode);
			baseExpression.getBaseExpressionEvaluator().changeBaseMode(baseMode);
		}
		// The context is set on both the restored and the new expression.
		baseExpression.setContext(context);
		return baseExpression;
	}

	/**
	 * Replaces each matching element in place, and the first matching variable wins.
	 */
	private void replaceVariables(List<Symbol> symbols) {
		Symbol[] vars = new Symbol[] { Symbol.ANS, Symbol.X, Symbol.Y, Symbol.Z, Symbol.M };
		for (int i = 0; i < symbols.size(); i++) {
			Symbol sym = symbols.get(i);
			for (int k = 0; k < vars.length; k++) {
				if (varEquals(sym, vars[k])) {
					symbols.set(i, vars[k]);
					break;
				}

			}

		}
	}

	/**
	 * Compares the kind flags, name and UI text but not the value, so a saved X with an old value
	 * still matches Symbol.X.
	 */
	private boolean varEquals(Symbol one, Symbol other) {
		return one.isOperator() == other.isOperator() && one.isConstant() == other.isConstant()
				&& one.isConversion() == other.isConversion() && other.getName().equals(one.getName())
				&& other.getUiText().equals(one.getUiText());
	}

	@Override
	public void refresh() {
		// There is nothing to refresh until getView has built the view.
		if (mainView != null) {
			mainView.refreshTheme();
			expression.refresh();
		}

	}

	@Override
	public void registerServices() {

	}

	@Override
	public View getView() {
		if (mainView == null) {
			mainView = new BaseMainView(context, expression);
			actionEngine.setToggleButtonReSetter(mainView.getToggleButtonReseter());
		}
		return mainView;
	}

	@Override
	public void save() {
		SettingService.saveObject("base_mode",
				ServiceFactory.getService(BaseSettingService.class).getBaseMode());
		SettingService.saveObject("base_expression", expression);
		saveVariables();

	}

	@Override
	public void clearMemory() {
		// Zeroes A to F as well as X, Y, Z, M and ANS, then saves so that the cleared state
		// persists.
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
		loadVariables();

	}

	private void loadVariables() {
		Symbol symZero = Symbol.createValue("0");
		// A missing key falls back to symZero, so its variable starts at 0.
		Symbol.A.setValue(SettingService.readObject("sci_var_a", Symbol.class, symZero).getValue());
		Symbol.B.setValue(SettingService.readObject("sci_var_b", Symbol.class, symZero).getValue());
		Symbol.C.setValue(SettingService.readObject("sci_var_c", Symbol.class, symZero).getValue());
		Symbol.D.setValue(SettingService.readObject("sci_var_d", Symbol.class, symZero).getValue());
		Symbol.E.setValue(SettingService.readObject("sci_var_e", Symbol.class, symZero).getValue());
		Symbol.F.setValue(SettingService.readObject("sci_var_f", Symbol.class, symZero).getValue());

		Symbol.X.setValue(SettingService.readObject("sci_var_x", Symbol.class, symZero).getValue());
		Symbol.Y.setValue(SettingService.readObject("sci_var_y", Symbol.class, symZero).getValue());
		Symbol.Z.setValue(SettingService.readObject("sci_var_z", Symbol.class, symZero).getValue());
		Symbol.M.setValue(SettingService.readObject("sci_var_m", Symbol.class, symZero).getValue());
		Symbol.ANS.setValue(SettingService.readObject("sci_var_ans", Symbol.class, symZero).getValue());

	}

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
		SettingService.saveObject("sci_var_ans", Symbol.ANS);

	}
	

	/**
	 * The expression resets first; then the action engine clears X, Y, Z, M and the history and
	 * returns to decimal.
	 */
	public void masterReset() {
		expression.masterReset();
		actionEngine.masterReset();
	}

	public void setConfig(CalculatorEngineConfig config) {

	}

	public void reloadSettings() {

	}

}
