/*
 * Lets the user pick one of three matrices with radio buttons and set its size by touching a
 * MatrixDimView grid. Each radio button is matched to a MatDim by comparing its label text with
 * the MatDim name. Selecting a radio button loads that matrix's rows and columns into the grid and
 * the title. Grid touches come back through onDimensionChanged and are written straight into the
 * selected MatDim, so the caller's objects change before Apply or Cancel is pressed. Both buttons
 * dismiss the dialog and then notify the optional MatDimDialogListener.
 */
package realmax.core.sci.matrix;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.realmax.calc.R;

import realmax.ServiceFactory;

public class MatDimDialog extends Dialog implements MatViewDimChangeListener {

	private MatDim matADim;
	private MatDim matBDim;
	private MatDim matCDim;
	private MatDimDialogListener dialogListener;

	public MatDimDialog(Context context, MatDim aDim, MatDim bDim, MatDim cDim) {
		super(context);
		this.matADim = aDim;
		this.matBDim = bDim;
		this.matCDim = cDim;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mat_dimention);
		// The dialog is five sixths of the calculator window width, multiplied before dividing in
		// integer arithmetic, so a 720-pixel window gives 600.
		int width = ServiceFactory.getThemeProvider().getCalcWindowSize().width * 5 / 6;
		LinearLayout dlgLayout = (LinearLayout) findViewById(R.id.mat_dimension_dlg_layout);
		ViewGroup.LayoutParams params = dlgLayout.getLayoutParams();
		params.width = width;

		MatrixDimView matView = (MatrixDimView) findViewById(R.id.mat_dim_view);
		// Registering the dialog here routes every grid selection to onDimensionChanged.
		matView.setMatViewDimChangeListener(this);

		setTitle("Dimension ");
		final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.mat_dim_view_mat_select_group);
		// The radio button checked in the layout decides which matrix is shown first, and
		// setSelectedRadio brings the grid and the title in line with it before any touch.
		RadioButton selectedRadio = (RadioButton) findViewById(radioGroup
				.getCheckedRadioButtonId());
		setSelectedRadio(selectedRadio);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton selectedRadio = (RadioButton) findViewById(radioGroup
						.getCheckedRadioButtonId());
				setSelectedRadio(selectedRadio);

			}
		});

		RadioButton aRadio = (RadioButton) findViewById(R.id.mat_a_radio);
		RadioButton bRadio = (RadioButton) findViewById(R.id.mat_b_radio);
		RadioButton cRadio = (RadioButton) findViewById(R.id.mat_c_radio);
		aRadio.setTypeface(getDefaultTypeFace());
		bRadio.setTypeface(getDefaultTypeFace());
		cRadio.setTypeface(getDefaultTypeFace());
		
		Button applyBtn = (Button) findViewById(R.id.mat_dim_view_apply_btn);
		applyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog dismisses itself before calling the listener, so the listener runs
				// after the dialog is closed.
				dismiss();
				if (dialogListener != null) {
					dialogListener.onApply();
				}
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.mat_dim_view_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (dialogListener != null) {
					dialogListener.onCancel();
				}
			}
		});

		applyBtn.setTypeface(getDefaultTypeFace());
		cancelBtn.setTypeface(getDefaultTypeFace());
	}

	/**
	 * Finds the MatDim whose name equals the radio label, pushes its size into the grid (which
	 * redraws), and sets a title such as "Dimension  MatA  2x3".
	 */
	private void setSelectedRadio(RadioButton selectedRadio) {
		MatDim matDim = null;

		if (selectedRadio.getText().equals(matADim.getName())) {
			matDim = matADim;
		} else if (selectedRadio.getText().equals(matBDim.getName())) {
			matDim = matBDim;
		} else if (selectedRadio.getText().equals(matCDim.getName())) {
			matDim = matCDim;
		}

		MatrixDimView matView = (MatrixDimView) findViewById(R.id.mat_dim_view);
		matView.setRowCols(matDim.getRows(), matDim.getCols());
		setTitle("Dimension  " + selectedRadio.getText() + "  " + matDim.getRows() + "x"
				+ matDim.getCols());
	}

	private Typeface getDefaultTypeFace() {
		return Typeface.createFromAsset(getContext().getAssets(),
				"fonts/Arimo-Regular.ttf");
	}

	/**
	 * The checked radio button is read again on every change, so each grid touch edits whichever
	 * matrix is selected at that moment. setData changes the shared MatDim in place, and the
	 * dialog keeps no copy to restore on Cancel.
	 */
	@Override
	public void onDimensionChanged(int rows, int cols) {
		final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.mat_dim_view_mat_select_group);
		RadioButton selectedRadio = (RadioButton) findViewById(radioGroup
				.getCheckedRadioButtonId());
		if (selectedRadio.getText().equals(matADim.getName())) {
			setData(matADim, rows, cols);
		} else if (selectedRadio.getText().equals(matBDim.getName())) {
			setData(matBDim, rows, cols);
		} else if (selectedRadio.getText().equals(matCDim.getName())) {
			setData(matCDim, rows, cols);
		}
		setTitle("Dimension  " + selectedRadio.getText() + "  " + rows + "x"
				+ cols);
	}

	private void setData(MatDim matDim, int rows, int cols) {
		matDim.setCols(cols);
		matDim.setRows(rows);
	}

	/**
	 * The listener is optional; both button handlers check it for null before calling it.
	 */
	public void setDialogListener(MatDimDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

}
