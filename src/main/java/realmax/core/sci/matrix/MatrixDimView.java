/*
 * A square touch grid for choosing a matrix size of up to lineCells by lineCells (six by default).
 * onLayout scales the text size, stroke width and header margin from the view's width. onDraw uses
 * them to draw the column and row number headers and the mesh, and to shade the selected rows by
 * cols block, or a single grey cell when nothing is set. A touch is turned into a clamped row and
 * column; when either changes, the view redraws and reports to the listener. setRowCols sets the
 * selection from outside without notifying anyone.
 */
package realmax.core.sci.matrix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MatrixDimView extends View {

	/**
	 * These are reference sizes for a 662-pixel-wide view; onLayout scales each by the real width
	 * divided by FIXED_WIDTH, so at 331 pixels the text is 17.5, the stroke 2.5 and the margin 25.
	 */
	private static final float FIXED_STROKE_WIDTH = 5;
	private static final float FIXED_TEXT_SIZE = 35;
	private static final float FIXED_WIDTH = 662;
	private static final float FIXED_NAT_START_X = 50;
	private static final float FIXED_NAT_START_Y = 50;

	private Paint textPaint = new Paint();
	/**
	 * The number of cells per side; it sets the header labels, the number of mesh lines and the
	 * largest size a touch can select.
	 */
	int lineCells = 6;
	private float strokeWidth;
	private float textSize;
	private float matStartY;
	private float matStartX;
	/**
	 * Zero rows or columns means nothing is selected yet, and onDraw then shades one grey cell
	 * instead.
	 */
	private int rows = 0;
	private int cols = 0;
	private static final int meshColor = Color.rgb(103, 209, 239);

	private MatViewDimChangeListener listener;

	public MatrixDimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		textPaint = new Paint();
		textPaint.setColor(Color.DKGRAY);
		Typeface font = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/Arimo-Regular.ttf");
		textPaint.setTypeface(font);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
	}

	/**
	 * The space to the right of the header margin, minus one stroke, divided into lineCells
	 * columns; at the reference size this is (662 - 5 - 50) / 6, about 101.2.
	 */
	private float getCellWdith() {
		return (getWidth() - strokeWidth - matStartX) / lineCells;
	}

	private float getCellHeight() {
		return (getHeight() - strokeWidth - matStartY) / lineCells;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int width = getWidth();
		final int height = getHeight();

		textPaint.setStrokeWidth(strokeWidth);

		float cellWdith = getCellWdith();
		float cellHeight = getCellHeight();

		// Fill Mat Off view area
		textPaint.setColor(Color.LTGRAY);
		textPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, width, height, textPaint);

		// Fill Mat View
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(matStartX, matStartY, width, height, textPaint);

		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);
		// Centres the header text vertically in the top margin: (50 - 35) / 2 + 35 = 42.5 at the
		// reference size.
		float baseLine = (matStartY - textSize) / 2 + textSize;
		// The loop counter is raised by one to make a 1-based label and then lowered again, so the
		// column labels read 1 to lineCells, each centred in its column.
		for (int i = 0; i < lineCells; i++) {
			i++;
			String text = i + "";
			float textMidWdith = textPaint.measureText(text);
			canvas.drawText(text, matStartX + (i - 1) * cellWdith + cellWdith
					/ 2 - textMidWdith / 2, baseLine, textPaint);
			i--;
		}

		for (int i = 0; i < lineCells; i++) {
			i++;
			String text = i + "";
			// Row labels start at half the margin width, and each is pushed down half a text
			// height from its cell's centre.
			canvas.drawText(text, matStartX / 2, matStartY + (i - 1)
					* cellHeight + cellHeight / 2 + textSize / 2, textPaint);
			i--;
		}

		// Draw vertical lines
		textPaint.setColor(meshColor);
		// lineCells + 1 lines are needed to close every cell, and each is shifted by half a stroke
		// so the first line is not cut at the margin edge.
		for (int i = 0; i <= lineCells; i++) {
			// Vertical line
			canvas.drawLine(matStartX + i * cellWdith + strokeWidth / 2,
					matStartY, matStartX + i * cellWdith + strokeWidth / 2,
					height, textPaint);
		}

		for (int i = 0; i <= lineCells; i++) {
			// Horizontal line
			canvas.drawLine(matStartX, matStartY + i * cellHeight + strokeWidth
					/ 2, width, matStartY + i * cellHeight + strokeWidth / 2,
					textPaint);
		}

		if (rows > 0 && cols > 0) {
			textPaint.setColor(Color.BLUE);
			textPaint.setStyle(Paint.Style.FILL);
			// setColor replaces the alpha, so the alpha has to be set after it to keep the shading
			// translucent.
			textPaint.setAlpha(50);
			canvas.drawRect(matStartX + strokeWidth / 2, matStartY + strokeWidth
					/ 2, matStartX + cols * cellWdith, matStartY + rows
					* cellHeight, textPaint);
		} else {
			// Draw one cell
			textPaint.setColor(Color.GRAY);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setAlpha(50);
			canvas.drawRect(matStartX + strokeWidth / 2, matStartY + strokeWidth
					/ 2, matStartX + 1 * cellWdith, matStartY + 1 * cellHeight,
					textPaint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();

			// Maps the touch to a 1-based cell: at the reference size, x = 260 gives (260 - 50) /
			// 101.2, about 2.07, which truncates to 2, giving column 3. A touch in the header
			// margin truncates to 0 and becomes 1.
			int col = (int) ((x - matStartX) / getCellWdith()) + 1;
			int row = (int) ((y - matStartY) / getCellHeight()) + 1;

			if (col < 1) {
				col = 1;
			} else if (col > lineCells) {
				col = lineCells;
			}

			if (row < 1) {
				row = 1;
			} else if (row > lineCells) {
				row = lineCells;
			}

			// The listener is notified only when the cell changes, so dragging within one cell
			// sends nothing.
			if (col != cols || row != rows) {
				cols = col;
				rows = row;
				invalidate();

				if (listener != null) {
					listener.onDimensionChanged(rows, cols);
				}
			}
		}
		// Returning true for ACTION_DOWN keeps the following ACTION_MOVE events coming to this
		// view, so the user can drag to resize.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is kept square by using the width for both sides and ignoring the height spec.
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Every metric used by onDraw and onTouchEvent comes from here, so all of them stay zero
		// until the first layout.
		float relativeWidth = right - left;
		this.textSize = relativeWidth * (FIXED_TEXT_SIZE / FIXED_WIDTH);
		this.strokeWidth = relativeWidth * (FIXED_STROKE_WIDTH / FIXED_WIDTH);
		this.matStartX = relativeWidth * (FIXED_NAT_START_X / FIXED_WIDTH);
		// The top margin is set equal to the left margin, so both header bands have the same
		// thickness.
		this.matStartY = matStartX;
		textPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setMatViewDimChangeListener(MatViewDimChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike a touch, this does not call the listener, so when MatDimDialog loads a matrix's size
	 * the value is not written back to it.
	 */
	public void setRowCols(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		invalidate();
	}

}
