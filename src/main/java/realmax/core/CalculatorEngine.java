/*
 * Contract for a calculator mode. It supplies its view and handles save and load, resets, settings
 * reloads, configuration and refresh.
 */
package realmax.core;

import android.content.Context;
import android.view.View;

import realmax.common.CalculatorEngineConfig;

public abstract class CalculatorEngine {
    protected Context context;

    public CalculatorEngine(Context context) {
        this.context = context;
        // This calls the subclass's registerServices before the subclass constructor body and
        // field initialisers run. An override therefore cannot rely on the subclass's own fields.
        registerServices();
    }
    public abstract void loadSavedData();
    public abstract void save();
    public abstract View getView();
    public abstract void masterReset();
    public abstract void reloadSettings();
    public abstract void setConfig(CalculatorEngineConfig config);
    public abstract void clearMemory();
    public abstract void refresh();
    public abstract void registerServices();
}
