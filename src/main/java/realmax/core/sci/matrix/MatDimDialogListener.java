/*
 * Callbacks that MatDimDialog fires after dismissing itself, one for Apply and one for Cancel.
 */
package realmax.core.sci.matrix;

public interface MatDimDialogListener {
	void onApply();

	void onCancel();
}
