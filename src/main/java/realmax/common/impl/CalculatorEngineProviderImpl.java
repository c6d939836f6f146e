/*
 * Manages the calculator's modes: each mode id maps to an engine and a config, and four modes
 * share one ScientificEngine that changes behaviour when that mode's config is set on it. init
 * must run first, because it registers the six modes and restores the saved mode; the evaluators
 * it uses are built lazily, one of each kind, and shared across configs. The currentMode string
 * drives getCurrentEngine, applyConfig and save. The mode dialog clears the old engine's memory,
 * loads the new engine's saved data, switches currentMode and notifies listeners with the
 * reconfigured engine. Settings reload, theme refresh and master reset call each distinct engine
 * once through uniqueEngineSet.
 */
package realmax.common.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.realmax.calc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import realmax.calc.settings.SettingService;
import realmax.common.CalculatorEngineConfig;
import realmax.common.CalculatorEngineProvider;
import realmax.core.CalculatorEngine;
import realmax.core.CalculatorEngineChangeListener;
import realmax.core.base.BaseEngine;
import realmax.core.common.listview.ListDialogListener;
import realmax.core.common.listview.ListItemWrapper;
import realmax.core.mode.Mode;
import realmax.core.mode.ModeDialog;
import realmax.core.sci.FUNCTION_MODE;
import realmax.core.sci.SciCalculatorEngineConfig;
import realmax.core.sci.ScientificEngine;
import realmax.core.sci.matrix.MatrixEngine;
import realmax.core.theme.RealMaxRelativeLayout;
import realmax.math.scientific.ComplexExpressionEvaluator;
import realmax.math.scientific.MatrixExpressionEvaluator;
import realmax.math.scientific.ScientificExpressionEvaluatorV2;

public class CalculatorEngineProviderImpl implements CalculatorEngineProvider {

    /**
     * Several ids map to the same ScientificEngine instance.
     */
    private Map<String,CalculatorEngine>  engineMap = new HashMap<String, CalculatorEngine>();
    /**
     * The Base mode maps to a null config.
     */
    private Map<String,CalculatorEngineConfig>  configMap = new HashMap<String, CalculatorEngineConfig>();
    /**
     * Each distinct engine appears once, so bulk operations call the shared ScientificEngine once
     * instead of once per mode.
     */
    private Set<CalculatorEngine>  uniqueEngineSet = new HashSet<CalculatorEngine>();
	
	/**
	 * Modes in registration order, which feed the mode dialog list.
	 */
	private List<Mode> allModes = new LinkedList<Mode>();

	/**
	 * Default until init restores a saved mode. An id that is not in engineMap makes
	 * getCurrentEngine return null.
	 */
	private String currentMode = "Scientific";
	private Context context;
	private List<CalculatorEngineChangeListener> engineChangeListenerList = new ArrayList<CalculatorEngineChangeListener>();
    /**
     * Each evaluator is built on first use by its getter and then shared; for example, Scientific,
     * Graphs and Linear Equations all use one ScientificExpressionEvaluatorV2.
     */
    private ComplexExpressionEvaluator complexExpressionEvaluator;
    private ScientificExpressionEvaluatorV2 scientificExpressionEvaluator;
    private MatrixExpressionEvaluator matrixExpressionEvaluator;
    /**
     * Optional; reloadTheme skips the view while this is null.
     */
    private RealMaxRelativeLayout mainView;

	/**
	 * Registers Scientific, Graphs, Complex and Linear Equations on one engine with different
	 * configs, Base on its own engine with no config, and Matrix on its own engine. It then
	 * replaces the default mode with the saved one if SettingService returns a value. It must be
	 * called before any method that uses context, engines or modes.
	 */
	public void init(Context context) {
		this.context = context;
		// The shared engine; the four modes that use it differ only by their config's
		// function_mode and evaluator.
		CalculatorEngine engine = new ScientificEngine(context);
		registerEngine("Scientific", engine, getSciCalculatorEngineConfig(), context.getResources().getString(R.string.calculator_mode_scientific));
        registerEngine("Graphs", engine, getGraphSciCalculatorEngineConfig(), context.getResources().getString(R.string.calculator_mode_graphs));
        registerEngine("Complex", engine, getComplexSciCalculatorEngineConfig(), context.getResources().getString(R.string.calculator_mode_complex));
        registerEngine("Linear Equations", engine, getEqnCalculatorEngineConfig(), context.getResources().getString(R.string.calculator_mode_equation));
		registerEngine("Base", new BaseEngine(context), null, context.getResources().getString(R.string.calculator_mode_base));
		registerEngine("Matrix", new MatrixEngine(context), getMatrixCalculatorEngineConfig(), context.getResources().getString(R.string.calculator_mode_matrix));
		// A null saved mode keeps the Scientific default.
		String saved_mode = SettingService.getCurrentMode();
		if(saved_mode != null) {
            currentMode = saved_mode;
        }
	}

    private CalculatorEngineConfig getComplexSciCalculatorEngineConfig() {
        SciCalculatorEngineConfig config = new SciCalculatorEngineConfig();
        config.evaluator = getComplexEvaluator();
        config.function_mode = FUNCTION_MODE.COMPLEX;
        return config;
    }

    /**
     * Created on the first call and reused afterwards, so every matrix config holds the same
     * instance.
     */
    public MatrixExpressionEvaluator getMatrixExpressionEvaluator() {
        if(matrixExpressionEvaluator == null){
            matrixExpressionEvaluator = new MatrixExpressionEvaluator();
        }
        return matrixExpressionEvaluator;
    }

    public ScientificExpressionEvaluatorV2 getScientificExpressionEvaluator() {
        if(scientificExpressionEvaluator == null){
            scientificExpressionEvaluator = new ScientificExpressionEvaluatorV2();
        }
        return scientificExpressionEvaluator;
    }

    public ComplexExpressionEvaluator getComplexEvaluator() {
        if(complexExpressionEvaluator == null){
            complexExpressionEvaluator = new ComplexExpressionEvaluator();
        }
        return complexExpressionEvaluator;
    }

    private SciCalculatorEngineConfig getGraphSciCalculatorEngineConfig() {
        SciCalculatorEngineConfig config = new SciCalculatorEngineConfig();
        config.function_mode = FUNCTION_MODE.GRAPH;
        config.evaluator = getScientificExpressionEvaluator();
        return config;
    }

    private SciCalculatorEngineConfig getEqnCalculatorEngineConfig() {
        SciCalculatorEngineConfig config = new SciCalculatorEngineConfig();
        config.function_mode = FUNCTION_MODE.EQN;
        config.evaluator = getScientificExpressionEvaluator();
        return config;
    }

    private SciCalculatorEngineConfig getMatrixCalculatorEngineConfig() {
        SciCalculatorEngineConfig config = new SciCalculatorEngineConfig();
        config.function_mode = FUNCTION_MODE.MATRIX;
        config.evaluator = getMatrixExpressionEvaluator();
        return config;
    }

    private SciCalculatorEngineConfig getSciCalculatorEngineConfig() {
        SciCalculatorEngineConfig config = new SciCalculatorEngineConfig();
        config.function_mode = FUNCTION_MODE.NONE;
        config.evaluator = getScientificExpressionEvaluator();
        return config;
    }

    /**
     * Unlike getEngine, this sets the config even when the mode is already current.
     * fireEngineChangeEvent depends on that because it runs right after currentMode has been
     * switched.
     */
    private CalculatorEngine getEngineWithApplyingConfig(String mode) {
        CalculatorEngine engine = getEngine(mode);
		engine.setConfig(configMap.get(mode));
		return engine;
	}

	@Override
	public CalculatorEngine getEngine(String mode) {
		CalculatorEngine calculatorEngine = engineMap.get(mode);
        if(calculatorEngine != null && !currentMode.equals(mode)){
            calculatorEngine.setConfig(configMap.get(mode));
        }
		return calculatorEngine;
	}

	@Override
	public void registerEngine(String modeId, CalculatorEngine engine, CalculatorEngineConfig engineConfig, String modeDescription) {
		engineMap.put(modeId, engine);
		configMap.put(modeId, engineConfig);
        uniqueEngineSet.add(engine);
		Mode mode = new Mode(modeId, modeDescription);
		if(!allModes.contains(mode)){
			allModes.add(mode);
		}
	}

	@Override
	public List<Mode> getAllModes() {
		// Returns the internal list itself, so changes made by callers change the provider's list.
		return allModes;
	}

	@Override
	public void changeMode(String newMode) {
        currentMode = newMode;
	}
    
    @Override
    public void applyConfig() {
        CalculatorEngine engine = getCurrentEngine();
        engine.setConfig(configMap.get(currentMode));
    }

    @Override
	public CalculatorEngine getCurrentEngine() {
		return getEngine(currentMode);
	}

	@Override
	public void openModeChangeDialog() {

		final ModeDialog modeDialog = new ModeDialog(context, new ListDialogListener() {

			@Override
			public void onItemSelected(final ListItemWrapper listItem) {
				Mode m = (Mode) listItem.getValue();
				if (currentMode.equals(m.id)) {
					return;
				}
				// Memory is cleared while the old mode is still current. The getEngine call that
				// follows sets the new mode's config on a shared engine before loadSavedData runs.
				getCurrentEngine().clearMemory();
				CalculatorEngine engine = getEngine(m.id);
                engine.loadSavedData();
				if (engine != null) {
					currentMode = m.id;
					fireEngineChangeEvent();
				}
			}
		}, false);
		modeDialog.setAutoResize(true);
		modeDialog.show();
	}

	/**
	 * Sets the current mode's config first, then passes that same engine to each listener in the
	 * order the listeners were registered.
	 */
	protected void fireEngineChangeEvent() {
		if (engineChangeListenerList != null) {
			CalculatorEngine calculatorEngine = getEngineWithApplyingConfig(currentMode);
            for(CalculatorEngineChangeListener l : engineChangeListenerList){
				l.onCalculatorEngineChanged(calculatorEngine);
			}

		}

	}

	@Override
	public void registerEngineChangeListener(CalculatorEngineChangeListener calculatorEngineChangeListener) {
		// Duplicates are not filtered, so a listener registered twice is notified twice.
		engineChangeListenerList.add(calculatorEngineChangeListener);
	}

    @Override
    public void reloadSettings() {
        for(CalculatorEngine calculatorEngine : uniqueEngineSet){
            calculatorEngine.reloadSettings();
        }
    }

    @Override
    public void save() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                SettingService.saveCalcMode(currentMode);
                getCurrentEngine().save();
            }
        });

    }

    @Override
    public void reloadTheme() {
        if(mainView != null){
            mainView.refreshTheme();
        }
        for(CalculatorEngine calculatorEngine : uniqueEngineSet){
            calculatorEngine.refresh();
        }
    }

    @Override
    public void setMainView(RealMaxRelativeLayout mainView) {
        this.mainView = mainView;
    }

    @Override
    public void masterReset() {
        for(CalculatorEngine calculatorEngine : uniqueEngineSet){
            calculatorEngine.masterReset();
        }
        this.currentMode = SettingService.getCurrentMode();
        fireEngineChangeEvent();
    }
}
