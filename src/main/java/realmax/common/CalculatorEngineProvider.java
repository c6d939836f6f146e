/*
 * Contract for the registry that maps mode identifiers to calculator engines and their configs,
 * tracks the current mode and notifies change listeners. Besides lookup, it passes settings
 * reload, theme refresh, saving and master reset on to the engines, and it takes the main view
 * whose theme it refreshes.
 */
package realmax.common;

import java.util.List;

import realmax.core.CalculatorEngine;
import realmax.core.CalculatorEngineChangeListener;
import realmax.core.mode.Mode;
import realmax.core.theme.RealMaxRelativeLayout;

public interface CalculatorEngineProvider {

	void registerEngine(String modeId, CalculatorEngine engine, CalculatorEngineConfig engineConfig, String modeDescription );
	
	CalculatorEngine getEngine(String modeId);
	
	CalculatorEngine getCurrentEngine();

	void registerEngineChangeListener(CalculatorEngineChangeListener calculatorEngineChangeListener);
	
	List<Mode> getAllModes();

    void changeMode(String currentMode);

	void applyConfig();

	void openModeChangeDialog();

	void reloadSettings();

	void save();

	void reloadTheme();

	void setMainView(RealMaxRelativeLayout mainView);

	void masterReset();
}
