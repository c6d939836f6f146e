/*
 * Arrow callbacks fire on press and again while held; the centre fires once per press.
 */
package realmax.comp.arrow;

public interface ControllerButtonListener {

	void onUpButtonClicked();

	void onRightButtonClicked();

	void onLeftButtonClicked();

	void onDownButtonClicked();

	void onMiddleButtonClicked();
	
}
