/*
 * Callbacks a button area implements so the action engine can reset toggles and redraw buttons.
 */
package realmax.core.sci;

public interface ToggleButtonReSetter {
	
	void resetToggleOnHypButton();
	
	void resetToggleOnAlphaButton();
	
	void refreshHypButtons();

	void resetToggleOnShiftButton();

	void refreshSTORelatedButtons();
}
