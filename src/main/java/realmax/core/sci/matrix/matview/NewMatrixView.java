/*
 * Draws a scrolling window onto the matrix held by a MatrixViewModel: a bracket-style box, row and
 * column index numbers, right-aligned cell values, a highlight on the selected cell, and triangle
 * markers where rows or columns lie outside the window. The window is at most maximumVisibleRows
 * by maximumVisibleCols cells, starting at the 1-based startRow and startCol, and
 * setVisibleRowCols resizes it from the model before each draw, touch and cell move. Touches go
 * through a gesture detector: a press maps to a 0-based cell reported to the MatrixListener, a
 * scroll shifts the window one step, and a long press is forwarded to its listener. Sizes are
 * fixed base values times displayScale, applied in onLayout. The model is read without null
 * checks, so setModel must come before drawing or touch. getBitMap renders up to 8x8 cells
 * offscreen.
 */
package realmax.core.sci.matrix.matview;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.io.IOException;

import realmax.core.common.expression.SavedExpression;

public class NewMatrixView extends View implements MatrixViewNotifier, GestureDetector.OnGestureListener {
    /**
     * One paint is shared by every drawing step; each step sets the colour, size or style it needs
     * before drawing, so the order of steps in onDraw matters.
     */
    private Paint textPaint;
    /**
     * Unscaled base sizes; onLayout multiplies each by displayScale into the float fields below.
     */
    private final int FIXED_TEXT_SIZE=35;
    private final int FIXED_INDEX_TEXT_SIZE=25;
    private final int FIXED_STROKE_WIDTH=5;
    private final int FIXED_HEADER_HEIGHT=55;
    private final int FIXED_V_HEADER_WIDTH=65;
    /**
     * Scaled sizes, zero until onLayout runs; textSize also serves as the height of one cell.
     */
    private float textSize;
    private float indexTextSize;
    private float strokeWidth;
    private float headerHeight;
    private float vHeaderWidth;
    private MatrixCellFormatter formatter = new MatrixCellFormatter();
    /**
     * Upper limits on the window size; getBitMap raises both to 8 on its offscreen copy.
     */
    private int maximumVisibleCols = 4;
    private int maximumVisibleRows = 4;
    /**
     * Actual window size, the smaller of the matrix dimension and its limit, recomputed by
     * setVisibleRowCols.
     */
    private int visibleCols = 1;
    private int visibleRows = 1;
    /**
     * 1-based index of the first visible row and column, while the model's selection and the
     * listener use 0-based indexes, hence the +1 and -1 conversions throughout.
     */
    private int startRow=1;
    private int startCol=1;
    /**
     * Overwritten by checkForArrows on every draw, so these initial values are never shown.
     */
    private boolean rightColumnsOverFlow=true;
    private boolean leftColumnsOverFlow=true;
    private boolean topRowsOverFlow=true;
    private boolean bottomRowsOverFlow=true;
    /**
     * The shown code only reads the paddings and never assigns them anything but zero.
     */
    private int topPadding=0;
    private int bottomPadding=0;
    private int leftPadding=0;
    private int rightPadding=0;
    private float displayScale=1;
    /**
     * Both are turned off for the bitmap export in getBitMap.
     */
    private boolean drawSelectedCell=true;
    private boolean drawMatrixRowColumnNumbers=true;
    private MatrixListener matrixListener;
    private MatrixViewModel model;
    private GestureDetectorCompat gestureDetector;
    private MatrixViewLongPressListener longPressListener;

    public NewMatrixView(Context context) {
        super(context);
        init();
    }

    public NewMatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewMatrixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        textPaint = new Paint();
        textPaint.setColor(Color.DKGRAY);
        // textSize is still zero here; onDraw sets the real size before any text is drawn.
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/cambria.ttf"));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // Gesture callbacks come back to this view's own OnGestureListener methods.
        this.gestureDetector=new GestureDetectorCompat(getContext(),this);
    }


    public void setModel(MatrixViewModel model) {
        this.model = model;
    }

    /**
     * Clamps each window dimension to its limit; for example a 6-row, 3-column matrix with limits
     * of 4 gives visibleRows 4 and visibleCols 3.
     */
    private void setVisibleRowCols(){
        int c=model.getMat().getColumns();
        int r=model.getMat().getRows();
        if (c>maximumVisibleCols){
            this.visibleCols =maximumVisibleCols;
        }else {
            this.visibleCols =c;
        }
        if (r>maximumVisibleRows){
            this.visibleRows =maximumVisibleRows;
        }else {
            this.visibleRows =r;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The window size is fixed first because the arrow flags, column width and value loops all
        // depend on it.
        setVisibleRowCols();
        checkForArrows();
        textPaint.setTextSize(textSize);
        float columnWidth=getColWidth();
        float cellHeight=textSize;
        // The highlight is painted before the values so the text lands on top of it.
        if (drawSelectedCell)drawSelectedCell(canvas,columnWidth,cellHeight);
        if (drawMatrixRowColumnNumbers)drawRowColIndexes(canvas);
        drawMatrixBox(canvas,cellHeight);
        drawValues(canvas,columnWidth,cellHeight);
    }

    /**
     * An arrow flag is set when cells exist beyond that edge; with 6 columns, visibleCols 4 and
     * startCol 3, the last visible column is 3+4-1=6, so there is a left arrow but no right arrow.
     */
    private void checkForArrows(){
        if (startCol>1){
            this.leftColumnsOverFlow=true;
        }else{
            leftColumnsOverFlow=false;
        }

        if ((startCol+visibleCols-1)<model.getMat().getColumns()){
            this.rightColumnsOverFlow=true;
        }else{
            this.rightColumnsOverFlow=false;
        }

        if (startRow>1){
            this.topRowsOverFlow=true;
        }else{
            topRowsOverFlow=false;
        }

        if ((startRow+visibleRows-1)<model.getMat().getRows()){
            this.bottomRowsOverFlow=true;
        }else{
            this.bottomRowsOverFlow=false;
        }
    }

    private float getColWidth(){
        // Width left after the row header and paddings is split evenly; a width of 500 at scale 1
        // with four columns gives (500-65)/4 = 108.75.
        return (getWidth()-vHeaderWidth-leftPadding-rightPadding)/ visibleCols;
    }

    private void drawMatrixBox(Canvas canvas,float cellHeight){
        // Box bottom sits five strokes below the last row; at scale 1 with four rows that is
        // 0+4*35+55+25 = 220.
        float bottom=topPadding +(visibleRows)*cellHeight+headerHeight+strokeWidth*5;
        float right=getWidth()-rightPadding-strokeWidth*2;
        //draw left
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);

        // Left bracket: a vertical line at the edge of the row header with short serifs four
        // strokes long at top and bottom.
        canvas.drawLine(leftPadding +vHeaderWidth, topPadding +headerHeight,
                leftPadding +vHeaderWidth,bottom,textPaint);
        canvas.drawLine(leftPadding +vHeaderWidth,
                topPadding +headerHeight + strokeWidth /2,
                leftPadding +vHeaderWidth + strokeWidth *4,
                topPadding +headerHeight + strokeWidth /2,textPaint);
        canvas.drawLine(leftPadding +vHeaderWidth,
                bottom - strokeWidth /2,
                leftPadding +vHeaderWidth + strokeWidth *4,
                bottom - strokeWidth /2,textPaint);

        // Left-pointing triangle in the header band, three strokes above the box top, with its tip
        // at the bracket line.
        if (leftColumnsOverFlow){
            Path path=new Path();
            path.moveTo(leftPadding +vHeaderWidth+strokeWidth*2,
                    topPadding +headerHeight-strokeWidth *3+strokeWidth *2);

            path.lineTo(leftPadding +vHeaderWidth+strokeWidth*2,
                    topPadding +headerHeight-strokeWidth *3-strokeWidth *2);

            path.lineTo(leftPadding +vHeaderWidth+strokeWidth*2-strokeWidth*2,
                    topPadding +headerHeight-strokeWidth *3);

            path.close();
            canvas.drawPath(path,textPaint);
        }
        // Upward triangle in the row-number column, level with the left arrow, centred four
        // strokes left of the bracket.
        if (topRowsOverFlow){
            Path path=new Path();
            path.moveTo(leftPadding +vHeaderWidth-strokeWidth*4-strokeWidth*2,
                    topPadding +headerHeight-strokeWidth *3+strokeWidth *2);

            path.lineTo(leftPadding +vHeaderWidth-strokeWidth*4+strokeWidth*2,
                    topPadding +headerHeight-strokeWidth *3+strokeWidth *2);

            path.lineTo(leftPadding +vHeaderWidth-strokeWidth*4,
                    topPadding +headerHeight-strokeWidth *3);

            path.close();
            canvas.drawPath(path,textPaint);
        }
        // Downward triangle whose tip touches the box bottom.
        if (bottomRowsOverFlow){
            Path path=new Path();
            path.moveTo(leftPadding +vHeaderWidth-strokeWidth*4-strokeWidth*2,
                    bottom-strokeWidth*2);

            path.lineTo(leftPadding +vHeaderWidth-strokeWidth*4+strokeWidth*2,
                    bottom-strokeWidth*2);

            path.lineTo(leftPadding +vHeaderWidth-strokeWidth*4,
                    bottom);

            path.close();
            canvas.drawPath(path,textPaint);
        }
        //draw right
        canvas.drawLine(right-strokeWidth,
                topPadding +headerHeight,
                right-strokeWidth,
                bottom,textPaint);
        canvas.drawLine(right- strokeWidth,
                topPadding +headerHeight + strokeWidth /2,
                right- strokeWidth *4,
                topPadding +headerHeight + strokeWidth /2,textPaint);
        canvas.drawLine(right-strokeWidth,
                bottom - strokeWidth /2,
                right- 4*strokeWidth,
                bottom - strokeWidth /2,textPaint);

        // Right-pointing triangle with its tip one stroke inside the right edge, mirroring the
        // left arrow.
        if (rightColumnsOverFlow){
            Path path=new Path();
            path.moveTo(right-strokeWidth-strokeWidth*2,
                    topPadding +headerHeight-strokeWidth *3+strokeWidth *2);

            path.lineTo(right-strokeWidth-strokeWidth*2,
                    topPadding +headerHeight-strokeWidth *3-strokeWidth *2);

            path.lineTo(right-strokeWidth,
                    topPadding +headerHeight-strokeWidth *3);

            path.close();
            canvas.drawPath(path,textPaint);
        }

    }

    private void drawValues(Canvas canvas,float colWidth,float cellHeight){
        textPaint.setColor(Color.BLACK);
        for(int col=0;col<visibleCols;col++){
            for(int row=0;row<visibleRows;row++){
                String value=null;
                // Window positions are converted back to the model's 0-based indexes.
                SavedExpression e=model.getMat().get(startRow+row-1,startCol+col-1);
                if (e!=null&&e.getAnswer()!=null&&e.getAnswer().getValue()!=null) {
                    // The answer is parsed from its string form, so a non-numeric string makes
                    // Double.valueOf throw NumberFormatException; cells with no answer show "*"
                    // instead.
                    value = formatter.format(Double.valueOf(e.getAnswer().getValue().toString()));
                }else {
                    value="*";
                }
                float offset=textPaint.measureText(value);
                // Right-aligned: the text ends five strokes before the column's right edge, with
                // its baseline one stroke below the bottom of the row.
                canvas.drawText(value,
                        vHeaderWidth +(col*colWidth)+colWidth-offset-(5*strokeWidth),
                        topPadding +headerHeight+(row*cellHeight)+cellHeight+strokeWidth,
                        textPaint);
            }
        }
    }

    private void drawRowColIndexes(Canvas canvas){
        // extraGap is half a column width, so the column numbers and their underlines sit around
        // the right half of each column's centre.
        float extraGap=(getWidth()- vHeaderWidth -leftPadding -rightPadding)/(visibleCols*2);

        float colWidth=(getWidth()- vHeaderWidth -leftPadding -rightPadding)/ visibleCols;
        float cellHeight=textSize;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(indexTextSize);
        textPaint.setFakeBoldText(true);
        for (int col = 0; col< visibleCols; col++){
            // For colWidth 100 the first column's centre is at 50, the underline runs from 25 to
            // 75, and the number ends three strokes before 75.
            float x=leftPadding + vHeaderWidth +col*colWidth+colWidth/2+extraGap/2;
            String s=""+(startCol +col);
            float offset=textPaint.measureText(s);
            float textX=x-offset -(3*strokeWidth);
            textPaint.setColor(Color.DKGRAY);
            canvas.drawText(s,textX,topPadding +headerHeight-strokeWidth*3,textPaint);
            textPaint.setColor(Color.LTGRAY);
            canvas.drawLine(leftPadding + vHeaderWidth +col*colWidth+colWidth/2-extraGap/2,
                    topPadding +headerHeight-strokeWidth,
                    x,topPadding +headerHeight-strokeWidth,textPaint);
        }
        textPaint.setColor(Color.DKGRAY);
        for (int row=0;row< visibleRows;row++){
            // Row numbers share the baseline used for the values in drawValues, six strokes left
            // of the bracket.
            float y=+topPadding +headerHeight+
                    row*cellHeight+
                    cellHeight+strokeWidth;
            String s=""+(startRow +row);
            canvas.drawText(s,
                    leftPadding + vHeaderWidth -strokeWidth *4-strokeWidth*2,
                    y,
                    textPaint);
        }
    }

    /**
     * A selected cell scrolled out of the visible window is not drawn, so nothing is painted
     * outside the grid.
     */
    private void drawSelectedCell(Canvas canvas,float columnWidth,float cellHeight){
        // The selection is 0-based, so it is shifted by one and compared with the window; with
        // selectedCol 4, startCol 2 and visibleCols 4 the column is 5, inside 2..5, and is drawn.
        if ((model.getSelectedCol()+1)<startCol||(model.getSelectedCol()+1)>(startCol-1)+visibleCols
                ||(model.getSelectedRow()+1)<startRow||(model.getSelectedRow()+1)>(startRow-1)+visibleRows){
            return;
        }
        textPaint.setColor(Color.rgb(51,153,255));
        // Alpha is set after setColor because setColor replaces the alpha as well.
        textPaint.setAlpha(60);
        textPaint.setStyle(Paint.Style.FILL);
        float left= vHeaderWidth +leftPadding+(columnWidth*((model.getSelectedCol()+1)-startCol));
        // The highlight is inset two strokes from each side of the column and shifted down two
        // strokes.
        float top =(topPadding +headerHeight+((model.getSelectedRow()+1)-startRow)*cellHeight)+strokeWidth*2;
        canvas.drawRect(left+strokeWidth*2,top,left+columnWidth-strokeWidth*2,top+cellHeight,textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown and onScroll rely on the window size, which may be out of date if the model
        // changed since the last draw.
        setVisibleRowCols();
        return this.gestureDetector.onTouchEvent(event);
    }

    public void setMatrixListener(MatrixListener matrixListener) {
        this.matrixListener = matrixListener;
    }

    @Override
    public void refresh() {
        // Only redraws; the window position is left unchanged.
        invalidate();
    }

    @Override
    public void moveCell() {
       // Scrolls the window by the least amount that makes the selection visible; with selectedCol
       // 6, startCol 1 and visibleCols 4, column 7 exceeds 4, so startCol becomes 7-3 = 4.
       setVisibleRowCols();
        if ((model.getSelectedCol()+1)>(startCol -1)+ visibleCols){
            startCol =(model.getSelectedCol()+1)-(visibleCols -1);
        }else if((model.getSelectedCol()+1)<startCol){
            startCol =(model.getSelectedCol()+1);
        }

        if ((model.getSelectedRow()+1)>(startRow -1)+ visibleRows){
            startRow=(model.getSelectedRow()+1)-(visibleRows -1);
        }else if((model.getSelectedRow()+1)<startRow){
            startRow=(model.getSelectedRow()+1);
        }
        invalidate();
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        float x =motionEvent.getX();
        float y =motionEvent.getY();
        float colWidth=getColWidth();
        float cellHeight=textSize;
        int col=-1;
        for(int i = 0; i< visibleCols; i++){
            // Strict comparisons mean a touch exactly on a cell boundary selects nothing.
            if (x>(colWidth*i)+(vHeaderWidth +leftPadding)&&x<(colWidth*i)+(vHeaderWidth +leftPadding)+colWidth){
               // Stored 0-based, matching the selection indexes the model uses.
               col=i+startCol -1;
               break;
            }
        }

        int row=-1;
        for (int i=0;i< visibleRows;i++){
            if (y>(cellHeight*i)+topPadding +headerHeight&&y<(cellHeight*i)+cellHeight+topPadding +headerHeight){
                row=i+startRow -1;
                break;
            }
        }



        // The listener receives the row before the column, and is only called when both fall
        // inside the grid.
        if (matrixListener!=null&&col!=-1&&row!=-1){
          matrixListener.onCellSelected(row,col);
        }
        invalidate();
        // Returning true keeps the gesture detector tracking the touch, so scroll and long press
        // can follow.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        float colWidth=getColWidth();
        float cellHeight=textSize;
        // Any drag longer than one cell height moves the window by exactly one step, and the
        // horizontal check comes first, so a diagonal drag moves only columns.
        if (Math.abs(distanceX)>cellHeight){
            // Since the distance exceeds one cell height, the truncated quotient is at least 1 in
            // magnitude and carries the drag direction; a positive distanceX means the finger
            // moved left, advancing the window.
            int sign =(int) (distanceX/cellHeight);
            int newCol;
            if (sign>0){
                newCol =startCol+1;
            }else {
                newCol =startCol-1;
            }
            if ((newCol)<1){
                startCol =1;
            }else if ((newCol+ visibleCols)>model.getMat().getColumns()+1){
                startCol =model.getMat().getColumns()- visibleCols +1;
            }else {
                startCol=newCol;
            }

            invalidate();
            return true;
        }else if (Math.abs(distanceY)>cellHeight){
            int sign=(int)(distanceY/cellHeight);
            int newRow;
            if (sign>0){
                newRow=startRow+1;
            }else {
                newRow=startRow-1;
            }
            if (newRow<1){
               startRow=1;
            }else if ((newRow+ visibleRows)>model.getMat().getRows()+1){
                startRow=model.getMat().getRows()- visibleRows +1;
            }else {
                startRow=newRow;
            }
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        if (longPressListener!=null){
            longPressListener.onLongPress();
        }
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        // Flings are ignored; only onScroll moves the window.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Scaled sizes are recomputed on each layout, so a new displayScale takes effect at the
        // next layout; at scale 1.5 the text is 52.5 and the stroke 7.5.
        this.textSize =FIXED_TEXT_SIZE*displayScale;
        this.indexTextSize =FIXED_INDEX_TEXT_SIZE*displayScale;
        this.strokeWidth =FIXED_STROKE_WIDTH*displayScale;
        this.headerHeight =FIXED_HEADER_HEIGHT*displayScale;
        this.vHeaderWidth =FIXED_V_HEADER_WIDTH*displayScale;
        textPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setDisplayScale(float displayScale){
        // Neither requests layout nor redraws.
        this.displayScale =displayScale;
    }


    public Bitmap getBitMap() throws IOException {
       // The copy shares this model but is never laid out, so the scaled sizes are copied directly
       // instead of coming from onLayout.
       NewMatrixView mv =new NewMatrixView(getContext());
       mv.setModel(this.model);
       mv.textSize=textSize;
       mv.indexTextSize=indexTextSize;
       mv.strokeWidth=strokeWidth;
       mv.headerHeight=headerHeight;
       mv.vHeaderWidth=vHeaderWidth;
       mv.drawSelectedCell=false;
       mv.drawMatrixRowColumnNumbers=false;
       mv.maximumVisibleCols=8;
       mv.maximumVisibleRows=8;
       mv.textPaint.setStrokeWidth(strokeWidth);
       // The width uses this view's column width across all columns, and the height matches
       // drawMatrixBox's bottom with zero top padding.
       int w=(int) (getColWidth()*model.getMat().getColumns());
       int h=(int) ((int) headerHeight+strokeWidth*5+
               textSize*model.getMat().getRows());

        // Setting the bounds gives the copy a width, which its getColWidth divides among its own
        // visible columns.
        mv.setLeft(0);
        mv.setTop(0);
        mv.setRight(w);
        mv.setBottom(h);
        Bitmap bm =Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bm);
        canvas.drawColor(Color.WHITE);
        // The copy draws from row and column 1 onto a white background.
        mv.draw(canvas);
        return bm;
    }


    public void setMatrixViewLongPressListener(MatrixViewLongPressListener longPressListener) {
        // The listener is called on each long press detected by the gesture detector.
        this.longPressListener=longPressListener;
    }
}
