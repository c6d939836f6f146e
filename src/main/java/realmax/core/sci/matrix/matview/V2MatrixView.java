/*
 * Shows a matrix name label and a NewMatrixView, and places both by hand on each layout pass. Each
 * pass derives a scale from the current height against FIXED_HEIGHT, reads padding and visibility
 * from the VisibleInfoProvider, then lays out or hides each child. setModel must come before a
 * layout that shows the name, because the label text is read from the model then.
 */
package realmax.core.sci.matrix.matview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.TextView;

import realmax.core.common.v2.lcd.SizeUtil;

public class V2MatrixView extends FrameLayout {

	/**
	 * Reference height: a view 834 pixels tall gets display scale 834 / 417 = 2, and
	 * getScaledValue(35) then gives 70.
	 */
	private final int FIXED_HEIGHT = 417;
	private TextView matrixNameView;
	private NewMatrixView matrixView;
	private MatrixViewModel model;
	private int topPadding;
	private int rightPadding;
	private int bottomPadding;
	private int leftPadding;
	/**
	 * Set in onLayout, so scaled values are zero before the first layout.
	 */
	private float height;
	private VisibleInfoProvider visbleInfoProvider;
	
	public V2MatrixView(Context context) {
		super(context);
		matrixNameView = new TextView(getContext());
		matrixNameView.setText("");
		matrixNameView.setTextColor(Color.BLACK);
		matrixNameView.getPaint().setAntiAlias(true);
		matrixNameView.getPaint().setFakeBoldText(true);
		
		setPadding(0, 0, 0, 0);
		matrixNameView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/cambria.ttf"));
		
		matrixView = new NewMatrixView(getContext());
		
		addView(matrixNameView);
		addView(matrixView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The height is taken first because the scale, getScaledValue and the name size all depend
		// on it.
		height = b - t;
		matrixView.setDisplayScale(height / FIXED_HEIGHT);
		updatePadding();
		
		if (visbleInfoProvider != null && visbleInfoProvider.shouldMatNameShow()) {
			matrixNameView.setText(model.getMat().getName());
			matrixNameView.setTextSize(getScaledValue(35));
			// The paint size is set after the view's own size so that measureText and the bounds
			// below use the scaled value.
			matrixNameView.getPaint().setTextSize(getScaledValue(35));
			
			int left = SizeUtil.scale(40);
			int top = SizeUtil.scale(15);
			
			float width = matrixNameView.getPaint().measureText(model.getMat().getName());
			// The label box is as wide as the measured name and 1.5 text sizes tall, e.g. 105
			// pixels at size 70.
			matrixNameView.layout(left, top,
					(int) (left + width), (int) (top + matrixNameView.getPaint().getTextSize() * 1.5));
			matrixNameView.setVisibility(VISIBLE);
		} else {
			matrixNameView.setVisibility(INVISIBLE);
		}
			
		if (visbleInfoProvider != null && visbleInfoProvider.shouldMatShow()) {
			// Child bounds are relative to this view, not to its parent.
			matrixView.layout(leftPadding, topPadding, r - l - rightPadding, b - t - bottomPadding);
			matrixView.setVisibility(VISIBLE);
		} else {
			// A hidden matrix is also shrunk to an empty box.
			matrixView.layout(0, 0, 0, 0);
			matrixView.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Without a provider the previous paddings stay; they start at zero.
	 */
	private void updatePadding() {
		if (visbleInfoProvider != null) {
			topPadding = visbleInfoProvider.getTopPadding();
			rightPadding = visbleInfoProvider.getRightPadding();
			leftPadding = visbleInfoProvider.getLeftPadding();
			bottomPadding = visbleInfoProvider.getBottomPadding();
		}
	}
	
	private float getScaledValue(float value) {
		return value / FIXED_HEIGHT * height;
	}
	
	public void setVisbleInfoProvider(VisibleInfoProvider visbleInfoProvider) {
		this.visbleInfoProvider = visbleInfoProvider;
	}
	
	public void setModel(MatrixViewModel model) {
		this.model = model;
		
		matrixView.setModel(model);
	}
	
	public void setMatrixListener(MatrixListener listener) {
		matrixView.setMatrixListener(listener);
	}
	
	public NewMatrixView getMatrixView() {
		return matrixView;
	}
}
