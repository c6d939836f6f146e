/*
 * Draws a scrollable window of at most four by four cells of the model's matrix, with bracket
 * sides, 1-based row and column numbers, a highlight on the selected cell and triangles marking
 * rows or columns out of view. All sizes are derived in onLayout from the view height against a
 * 417-pixel design height, so layout must run before drawing gives sensible sizes. Touches go
 * through a gesture detector: a press hit-tests a cell and reports it to the listener, and a
 * scroll slides the window one row or column per event. The model calls back through moveCell and
 * refresh to scroll to the selection or redraw.
 */
package realmax.core.sci.matrix.matview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import realmax.core.common.expression.SavedExpression;

public class MatrixView extends View implements MatrixViewNotifier, GestureDetector.OnGestureListener {

    /**
     * Number of columns and rows shown, recomputed from the matrix size before each draw and
     * touch.
     */
    private int visibleCols = 1;
    private int visibleRows = 1;

    private MatrixViewModel model;

    private Paint textPaint;

    /**
     * Design sizes in pixels at a view height of 417; onLayout scales each by height/417 into the
     * float fields below.
     */
    private final int FIXED_HEIGHT = 417;
    private final int FIXED_TEXT_SIZE = 35;

    private final int FIXED_INDEX_TEXT_SIZE = 25;
    private final int FIXED_STROKE_WIDTH = 5;
    private final int FIXED_HEADER_HEIGHT = 55;
    private final int FIXED_V_HEADER_WIDTH = 65;

    private float height;
    private float indexTextSize;
    private float textSize;
    private float strokeWidth;
    private float headerHeight;
    private float vHeaderWidth;

    private MatrixListener matrixListener;
    private GestureDetectorCompat gestureDetector;
    private MatrixCellFormatter formatter = new MatrixCellFormatter();

    /**
     * Caps on the window size; a larger matrix is reached by scrolling.
     */
    private int maximumVisibleCols = 4;
    private int maximumVisibleRows = 4;

    /**
     * 1-based index of the first shown row and column, while the model's selection is 0-based.
     */
    private int startRow = 1;
    private int startCol = 1;

    /**
     * Set by checkForArrows on each draw to decide which overflow triangles drawMatrixBox paints.
     */
    private boolean rightColumnsOverFlow = true;
    private boolean leftColumnsOverFlow = true;
    private boolean topRowsOverFlow = true;
    private boolean bottomRowsOverFlow = true;

    /**
     * Paddings are copied from the provider in updatePadding and stay 0 if no provider is set.
     */
    private int topPadding;

    private int rightPadding;

    private int leftPadding;

    private int bottomPadding;

    private VisibleInfoProvider visbleInfoProvider;

    public MatrixView(Context context) {
        super(context);
        init();
    }

    public MatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatrixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint = new Paint();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/cambria.ttf"));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        gestureDetector = new GestureDetectorCompat(getContext(), this);
    }

    public void setModel(MatrixViewModel model) {
        this.model = model;
    }

    /**
     * Clamps each dimension to its maximum; for example a 6x3 matrix gives 4 visible columns and 3
     * visible rows.
     */
    private void setVisibleRowCols()
    {
        int cols = model.getMat().getColumns();
        int rows = model.getMat().getRows();

        if(cols > maximumVisibleCols)
            visibleCols = maximumVisibleCols;
        else
            visibleCols = cols;

        if(rows > maximumVisibleRows)
            visibleRows = maximumVisibleRows;
        else
            visibleRows = rows;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed here so a matrix replaced in the model since the last draw sizes the window
        // correctly.
        setVisibleRowCols();
        canvas.drawColor(Color.TRANSPARENT);

        if(visbleInfoProvider != null && !visbleInfoProvider.shouldMatShow())
            return;

        checkForArrows();
        textPaint.setTextSize(textSize);
        float colWidth = getColWidth();

        float rowHeight = textSize;
        drawMatrixName(canvas);
        // Order matters: the translucent highlight is painted before the numbers and values so
        // text stays on top of it.
        drawSelectedCell(canvas, colWidth, rowHeight);
        drawRowColIndexes(canvas);
        drawMatrixBox(canvas, rowHeight);
        drawValues(canvas, colWidth, rowHeight);
    }

    private void drawMatrixName(Canvas canvas)
    {
        // As in onDraw, no provider means everything shows.
        if(visbleInfoProvider == null || visbleInfoProvider.shouldMatNameShow())
        {
            textPaint.setFakeBoldText(true);
            String matName = model.getMat().getName();
            // The position uses design values 40 and 15, scaled with the view height; at height
            // 834 they become 80 and 30.
            canvas.drawText(matName, getScaledValue(40), getScaledValue(15)+ textSize, textPaint);
        }
    }

    /**
     * Example: 5 columns, 4 visible, startCol 2 shows columns 2 to 5, so the left flag is set and
     * the right flag is cleared because 2+4-1 is not below 5.
     */
    private void checkForArrows()
    {
        if(startCol>1)
            leftColumnsOverFlow = true;
        else
            leftColumnsOverFlow = false;

        if(startCol + visibleCols-1<model.getMat().getColumns())
            rightColumnsOverFlow = true;
        else
            rightColumnsOverFlow = false;

        if(startRow>1)
            topRowsOverFlow = true;
        else
            topRowsOverFlow = false;

        if(startRow + visibleRows-1<model.getMat().getRows())
            bottomRowsOverFlow = true;
        else
            bottomRowsOverFlow = false;
    }

    /**
     * Splits the width left after the row-number gutter and side paddings evenly over the visible
     * columns.
     */
    private float getColWidth()
    {
        return (getWidth()-vHeaderWidth-leftPadding-rightPadding)/(visibleCols);
    }

    private void drawMatrixBox(Canvas canvas, float rowHeight)
    {
        // The box grows with the visible row count and is padded by five strokes below the last
        // row.
        float bottomBound =  topPadding+(visibleRows*rowHeight) + headerHeight + (strokeWidth *5);
        float rightBound = getWidth() - rightPadding - (strokeWidth*2);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);

        // column line1 corner
        canvas.drawLine(leftPadding+vHeaderWidth,topPadding+headerHeight,leftPadding+vHeaderWidth,bottomBound,textPaint);
        canvas.drawLine(leftPadding+vHeaderWidth,topPadding+headerHeight+(strokeWidth /2),leftPadding+vHeaderWidth +(strokeWidth *4),topPadding+headerHeight+(strokeWidth /2),textPaint);
        canvas.drawLine(leftPadding+vHeaderWidth,bottomBound-(strokeWidth /2),leftPadding+vHeaderWidth +(strokeWidth *4),bottomBound-(strokeWidth /2),textPaint);


        if(leftColumnsOverFlow) {
            // left col overflow arrow
            Path drawPath = new Path();
            // Triangle with its tip at the bracket's x, pointing left, drawn in the header band
            // above the first column.
            drawPath.moveTo((leftPadding+vHeaderWidth) + strokeWidth * 2, topPadding+headerHeight - strokeWidth*3 + strokeWidth*2);
            drawPath.lineTo((leftPadding+vHeaderWidth) + strokeWidth * 2, topPadding+headerHeight - strokeWidth*3 - strokeWidth*2);
            drawPath.lineTo((leftPadding+vHeaderWidth) + strokeWidth * 2 - strokeWidth*2, topPadding+headerHeight - strokeWidth*3);
            drawPath.close();
            canvas.drawPath(drawPath,textPaint);
        }

        if(topRowsOverFlow) {
            // top row overflow arrow
            Path drawPath = new Path();
            // Triangle centred four strokes left of the bracket with its tip upward; the bottom
            // one below points down to bottomBound.
            drawPath.moveTo((leftPadding+vHeaderWidth) - strokeWidth * 4 - strokeWidth*2, topPadding+headerHeight - strokeWidth*3 + strokeWidth*2);
            drawPath.lineTo((leftPadding+vHeaderWidth) - strokeWidth * 4 + strokeWidth*2, topPadding+headerHeight - strokeWidth*3 + strokeWidth*2);
            drawPath.lineTo((leftPadding+vHeaderWidth) - strokeWidth * 4, topPadding+headerHeight - strokeWidth*3);
            drawPath.close();
            canvas.drawPath(drawPath,textPaint);
        }

        if(bottomRowsOverFlow) {
            // bottom row overflow arrow
            Path drawPath = new Path();
            drawPath.moveTo((leftPadding+vHeaderWidth) - strokeWidth * 4 - strokeWidth*2, bottomBound - strokeWidth*2);
            drawPath.lineTo((leftPadding+vHeaderWidth) - strokeWidth * 4 + strokeWidth*2, bottomBound - strokeWidth*2);
            drawPath.lineTo((leftPadding+vHeaderWidth) - strokeWidth * 4, bottomBound);
            drawPath.close();
            canvas.drawPath(drawPath,textPaint);
        }

        // column line2
        canvas.drawLine(rightBound-strokeWidth,topPadding+headerHeight,rightBound-strokeWidth,bottomBound,textPaint);
        canvas.drawLine(rightBound-strokeWidth,topPadding+headerHeight+(strokeWidth /2),rightBound-(strokeWidth *4),topPadding+headerHeight+(strokeWidth /2),textPaint);
        canvas.drawLine(rightBound-strokeWidth,bottomBound-(strokeWidth /2),rightBound-(strokeWidth *4),bottomBound-(strokeWidth /2),textPaint);

        if(rightColumnsOverFlow) {
            // right col overflow arrow
            Path drawPath = new Path();
            drawPath.moveTo(rightBound - strokeWidth - strokeWidth * 2, topPadding+headerHeight - strokeWidth*3 + strokeWidth*2);
            drawPath.lineTo(rightBound - strokeWidth - strokeWidth * 2, topPadding+headerHeight - strokeWidth*3 - strokeWidth*2);
            drawPath.lineTo(rightBound - strokeWidth, topPadding+headerHeight - strokeWidth * 3);
            drawPath.close();
            canvas.drawPath(drawPath, textPaint);
        }
    }

    private void drawValues(Canvas canvas, float colWidth, float rowHeight)
    {
        textPaint.setColor(Color.BLACK);
        for (int i=0; i<visibleCols; i++)
        {
            for (int j=0; j<visibleRows; j++)
            {
                String value;

                // Matrix access is 0-based, so window position (j, i) maps to row startRow+j-1 and
                // column startCol+i-1.
                SavedExpression exp = model.getMat().get(startRow+j-1,startCol+i-1);
                if(exp != null && exp.getAnswer() != null && exp.getAnswer().getValue() != null)
                    value = formatter.format(Double.valueOf(exp.getAnswer().getValue().toString()));
                else
                    value = "*";

                float textWidth = textPaint.measureText(value);
                float cellRightX = leftPadding + vHeaderWidth + (i * colWidth) + colWidth;

                // Values are right-aligned four strokes inside each cell's right edge, with the
                // baseline one stroke below the row's bottom.
                canvas.drawText(value, cellRightX - textWidth - (strokeWidth*4), topPadding+headerHeight + (j * rowHeight) + rowHeight + strokeWidth, textPaint);
            }
        }
    }

    private void drawRowColIndexes(Canvas canvas)
    {
        float colWidth = (getWidth()-vHeaderWidth-leftPadding-rightPadding)/(visibleCols);
        // colWidth2 is half a column, so the underline runs over the middle half of each column:
        // with colWidth 200 it spans from 50 left to 50 right of the column centre.
        float colWidth2 = (getWidth()-vHeaderWidth-leftPadding-rightPadding)/(visibleCols*2);
        float rowHeight = textSize;

        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(indexTextSize);
        textPaint.setFakeBoldText(true);
        for (int i=0; i<visibleCols; i++)
        {
            float numX = leftPadding+vHeaderWidth + (i * colWidth) + (colWidth/2) + (colWidth2/2);
            String num = (startCol + i)+"";
            float w = textPaint.measureText(num);

            // The number ends three strokes left of the underline's right end.
            numX = numX - w - (strokeWidth*3);
            textPaint.setColor(Color.DKGRAY);
            canvas.drawText(num,numX, topPadding+headerHeight-(strokeWidth*3), textPaint);
            textPaint.setColor(Color.LTGRAY);
            canvas.drawLine(leftPadding+vHeaderWidth + (i * colWidth) + (colWidth/2) - (colWidth2/2), topPadding+headerHeight-(strokeWidth), leftPadding+vHeaderWidth + (i * colWidth) + (colWidth/2) + (colWidth2/2),topPadding+headerHeight-(strokeWidth),textPaint);
        }
        textPaint.setColor(Color.DKGRAY);
        for (int i=0; i<visibleRows; i++)
        {
            String num = (startRow + i)+"";
            // Row numbers sit in the gutter, ending six strokes left of the box, at the same
            // baselines as the values.
            canvas.drawText(num, leftPadding+vHeaderWidth-strokeWidth*4 - strokeWidth*2, topPadding+headerHeight + (i * rowHeight) + rowHeight + strokeWidth, textPaint);
        }
    }

    private void drawSelectedCell(Canvas canvas, float colWidth, float rowHeight)
    {
        // A selection scrolled out of the window is not drawn.
        if(model.getSelectedCol()+1 < startCol || model.getSelectedCol()+1 > startCol-1+visibleCols
                || model.getSelectedRow()+1 < startRow || model.getSelectedRow()+1 > startRow-1+visibleRows)
            return;
        textPaint.setColor(Color.rgb(51,153,255));
        // Alpha is applied after setColor because setColor also sets alpha and would override it.
        textPaint.setAlpha(60);
        textPaint.setStyle(Paint.Style.FILL);
        // Converts the 0-based selection to a window offset.
        float left = vHeaderWidth + leftPadding + (((model.getSelectedCol()+1)-startCol) * colWidth);
        float top = topPadding+headerHeight + (((model.getSelectedRow()+1)- startRow) * rowHeight) + (strokeWidth *2);
        float right = left + colWidth - (strokeWidth *2);
        float bottom = top+rowHeight;
        canvas.drawRect(left + (strokeWidth*2), top, right, bottom, textPaint);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps visibleCols and visibleRows current for hit-testing in onDown even if no draw has
        // run since the matrix changed.
        setVisibleRowCols();
        return this.gestureDetector.onTouchEvent(event);
    }

    public void setMatrixListener(MatrixListener matrixListener) {
        this.matrixListener = matrixListener;
    }

    /**
     * Re-reads paddings from the provider before redrawing, so provider changes only take effect
     * on refresh, moveCell or layout.
     */
    @Override
    public void refresh() {
        updatePadding();
        invalidate();
    }

    /**
     * Scrolls the window the least amount that brings the selected cell into view, then redraws.
     */
    @Override
    public void moveCell() {
        setVisibleRowCols();
        // Example: 4 visible columns, startCol 1, selected column 4 (0-based, fifth column): 5 >
        // 4, so startCol becomes 4+2-4 = 2 and columns 2 to 5 show.
        if(model.getSelectedCol()+1>startCol-1+visibleCols)
            startCol = model.getSelectedCol()+2-visibleCols;
        else if (model.getSelectedCol()+1<startCol)
            startCol = model.getSelectedCol()+1;

        if(model.getSelectedRow()+1>startRow-1+visibleRows)
            startRow = model.getSelectedRow()+2-visibleRows;
        else if (model.getSelectedRow()+1<startRow)
            startRow = model.getSelectedRow()+1;

        updatePadding();
        invalidate();
    }

    /**
     * Hit-tests the press against the visible cells and reports a 0-based row and column; a press
     * on the gutter, header or exactly on a cell border matches nothing, because the comparisons
     * are strict.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        int selectedRow = -1;
        int selectedCol = -1;

        float colWidth = getColWidth();

        float rowHeight = textSize;

        for (int i=0; i<visibleCols; i++) {
            float left = i*colWidth;

            if(x> left+vHeaderWidth+leftPadding && x<left+vHeaderWidth+leftPadding+colWidth) {
                selectedCol = i+startCol-1;
                break;
            }
        }

        for (int i=0; i<visibleRows; i++) {
            float top = i*rowHeight;
            if(y> top+topPadding+headerHeight && y<top+rowHeight+topPadding+headerHeight) {
                selectedRow = i+startRow-1;
                break;
            }
        }

        // Only a press inside both a column and a row is reported; the model's onCellSelected
        // checks the range itself.
        if(matrixListener!=null && selectedRow!=-1 && selectedCol!=-1)
            matrixListener.onCellSelected(selectedRow,selectedCol);

        invalidate();
        // Returning true keeps the gesture detector receiving the following move events, which
        // onScroll needs.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Moves the window by one column or row per event, only when the move since the last event
     * exceeds one text height; the sign of the distance picks the direction and its size is
     * otherwise unused.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float colWidth = getColWidth();
        float rowHeight = textSize;

        // The horizontal check runs first, so a diagonal scroll past the threshold on both axes
        // only moves columns.
        if(Math.abs(distanceX)>rowHeight) {
            int n = (int) (distanceX / rowHeight);
            int colToSet;

            if (n > 0)
                colToSet = startCol + 1;
            else
                colToSet = startCol - 1;

            // Clamps to the matrix: with 6 columns, 4 visible and startCol 3, moving right gives
            // colToSet 4, and 4+4 > 7 sets startCol back to 6-4+1 = 3.
            if (colToSet < 1)
                startCol = 1;
            else if (colToSet + visibleCols > model.getMat().getColumns() + 1)
                startCol = model.getMat().getColumns() - visibleCols + 1;
            else
                startCol = colToSet;

            invalidate();
            return true;
        }
        else if(Math.abs(distanceY)>rowHeight)
        {
            int n = (int) (distanceY / rowHeight);
            int rowToSet;

            if (n > 0)
                rowToSet = startRow +1;
            else
                rowToSet = startRow -1;

            if (rowToSet < 1)
                startRow = 1;
            else if (rowToSet + visibleRows> model.getMat().getRows() + 1)
                startRow = model.getMat().getRows() - visibleRows + 1;
            else
                startRow = rowToSet;

            invalidate();
            return true;
        }

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    public void setVisbleInfoProvider(VisibleInfoProvider visbleInfoProvider) {
        this.visbleInfoProvider = visbleInfoProvider;
    }

    /**
     * Scales every size from the view height; at height 834, textSize is 35*834/417 = 70 and
     * strokeWidth 10.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        height = bottom - top;

        textSize = (FIXED_TEXT_SIZE*height/ FIXED_HEIGHT);
        indexTextSize = (FIXED_INDEX_TEXT_SIZE*height/ FIXED_HEIGHT);
        strokeWidth = (FIXED_STROKE_WIDTH*height/ FIXED_HEIGHT);
        headerHeight = (FIXED_HEADER_HEIGHT*height/ FIXED_HEIGHT);
        vHeaderWidth = (FIXED_V_HEADER_WIDTH*height / FIXED_HEIGHT);

        // The stroke width lives on the shared paint, so all lines drawn later use the scaled
        // width.
        textPaint.setStrokeWidth(strokeWidth);
        updatePadding();
        invalidate();
    }

    private void updatePadding()
    {
        if(visbleInfoProvider != null) {
            topPadding = visbleInfoProvider.getTopPadding();
            rightPadding = visbleInfoProvider.getRightPadding();
            leftPadding = visbleInfoProvider.getLeftPadding();
            bottomPadding = visbleInfoProvider.getBottomPadding();
        }
    }

    private float getScaledValue(float value) {
        return value /FIXED_HEIGHT*height;
    }
}
