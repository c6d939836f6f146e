/*
 * Lays out a fraction from an encoded function string. decode splits the text at the first
 * top-level comma into a numerator and a denominator. measure gives the stacked size: the
 * numerator's full height is the top height and the denominator's full height is the bottom depth.
 * draw paints both parts centred above and below a rule, and getCursor maps a touch back to a
 * cursor index. draw and getCursor both call measure, so they share one geometry. Both also use
 * the same cursor offsets: 2 before the numerator, and 3 plus the numerator length before the
 * denominator.
 */
package realmax.core.common.v2.lcd.expression.fraction;

import android.graphics.Canvas;
import android.graphics.Paint;

import realmax.core.common.v2.lcd.SizeUtil;
import realmax.core.common.v2.lcd.expression.DrawingResult;
import realmax.core.common.v2.lcd.expression.ExpressionHandlerUtil;
import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;
import realmax.core.common.v2.lcd.expression.SpecialText;
import realmax.core.common.v2.lcd.expression.SpecialTextHandler;
import realmax.math.service.Symbol;

public class FractionSpecialTextHandler implements SpecialTextHandler {

    /**
     * Reference glyph: its width is the minimum content width and also the width of the
     * placeholder box for an empty part.
     */
    public static final String DEFAULT_CHAR = "2";

    /**
     * Padding on each side is a quarter of the text size, so 40 px text gives 10 px.
     */
    private float getHorizontalPadding(Paint paint) {
        return 0.25f*paint.getTextSize();
    }

    /**
     * Reads one character at a time and counts function-start and function-end symbols to track
     * nesting. A comma counts only while exactly one function is open, so commas inside nested
     * functions are skipped. The scan stops at the end symbol that balances the counts, and mark
     * counts every character read, that symbol included. E.g. with S, C and E standing for the
     * three symbols, "S3C4E" gives start 0, firstComma 2, end 4, numerator "3", denominator "4"
     * and mark 5.
     */
    @Override
    public SpecialText decode(String s) {
        int start = 0;
        int end = 0;
        int funcStart =0;
        int firstComma = 0;
        int funcEnd =0;
        int index = 0;
        int mark=0;

        while (index < s.length()){
            String c = s.substring(index, ++index);

            if (c.equals(Symbol.COMP_FUNCTION_START.getUiText())){
                if (++funcStart==1){
                    start = index-1;
                }
            }
            else if (c.equals(Symbol.COMP_FUNCTION_END.getUiText())){
                funcEnd ++;
            }
            else if(c.equals(Symbol.COMP_FUNCTION_COMMA.getUiText())){
                if (firstComma==0 && funcStart-1 == funcEnd){
                    firstComma = index-1;
                }
            }
            // Checked after the counting, so the closing symbol is itself included in mark.
            if (funcStart!=0 && funcStart==funcEnd){
                    end = index-1;
                    mark ++;
                    break;
            }
            else{
                mark ++;
            }
        }

        return new FractionSpecialText(s.substring(start+1, firstComma), s.substring(firstComma+1, end),
                mark);
    }

    /**
     * Width is the widest of the numerator, the denominator and DEFAULT_CHAR, plus padding on both
     * sides. E.g. with 40 px text, parts 30 and 50 px wide and a 22 px default glyph, the width is
     * 50 + 2*10 = 70.
     */
    @Override
    public Size measure(SpecialText st, Paint p) {
        FractionSpecialText fst = (FractionSpecialText)st;
        Size numSize = ExpressionHandlerUtil.measureText(fst.getNumerator(), p);
        Size deNumSize = ExpressionHandlerUtil.measureText(fst.getDenominator(), p);

        float maxSize = numSize.width>deNumSize.width?numSize.width:deNumSize.width;
        float defaultCharWidth = p.measureText(DEFAULT_CHAR);
        if (maxSize<defaultCharWidth){
            maxSize = defaultCharWidth;
        }
        maxSize = maxSize + getHorizontalPadding(p)*2;

        float topH = numSize.topHeight + numSize.bottomDepth;
        float bottomD = deNumSize.topHeight + deNumSize.bottomDepth;

        return new Size(maxSize,topH, bottomD);
    }

    /**
     * Each part is shifted right by half the gap between the fraction width and its own width. The
     * numerator starts at yOffSet and the denominator at yOffSet plus the top height. The
     * numerator's drawing result is kept if the cursor was drawn there; otherwise the
     * denominator's is kept.
     */
    @Override
    public Size draw(Canvas c, Paint p, PaintInfo pi, SpecialText st, int cursor, int xOffSet, int yOffSet) {
        Size measure = measure(st, p);
        int border = (int)getHorizontalPadding(p);
        FractionSpecialText fst = (FractionSpecialText)st;
        Size numMeasure = ExpressionHandlerUtil.measureText(fst.getNumerator(), p);
        Size denuMeasure = ExpressionHandlerUtil.measureText(fst.getDenominator(), p);
        final float defaultCharWidth = p.measureText(DEFAULT_CHAR);
        if(fst.getNumerator().isEmpty()){
            drawEmptyBox(c,p,pi,defaultCharWidth,xOffSet+(int)((measure.getWidth()-numMeasure.getWidth())/2),yOffSet+ (int)p.getTextSize()/4);
        }
        // drawEmptyBox leaves the paint in stroke style, so fill is restored before any text is
        // drawn.
        p.setStyle(Paint.Style.FILL);
        // cursor-2 converts the index to a position inside the numerator, the reverse of pos+2 in
        // getCursor.
        DrawingResult dr1 = ExpressionHandlerUtil.draw(c, p, pi,fst.getNumerator(),cursor-2, xOffSet+(int)((measure.getWidth()-numMeasure.getWidth())/2), yOffSet);
        if(fst.getDenominator().isEmpty()){
            drawEmptyBox(c,p,pi,defaultCharWidth,xOffSet+(int)((measure.getWidth()-denuMeasure.getWidth())/2),yOffSet+ (int)measure.getTopHeight()+ (int)p.getTextSize()/4);
        }
        p.setStyle(Paint.Style.FILL);
        // The extra 1 beyond the numerator's offset skips the comma between the two parts.
        DrawingResult dr2 = ExpressionHandlerUtil.draw(c, p, pi,fst.getDenominator(),cursor-3-fst.getNumerator().length(), xOffSet+(int)((measure.getWidth()-denuMeasure.getWidth())/2),yOffSet+(int)measure.getTopHeight());
        //draw the fraction line
        int lineY = yOffSet+ (int)measure.getTopHeight()+ (int)(1*p.getTextSize()/8);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(pi.textColor);
        // The rule is drawn an eighth of the text size below the split and inset by the padding at
        // each end.
        c.drawLine(xOffSet+border ,lineY,xOffSet + measure.getWidth()-border, lineY, p);
        if (dr1.cursorDrawnX!=-1){
            measure.drawingResult = dr1;
        }
        else{
            measure.drawingResult = dr2;
        }
        return measure;
    }

    /**
     * Checks run in this order: the left padding strip returns 0, the right strip returns the full
     * length, and any x outside the width returns -1. After that the numerator and then the
     * denominator are tried, using the same origins draw uses.
     */
    @Override
    public int getCursor(float x, float y, SpecialText st, Paint p, PaintInfo pi, int xOffSet, int yOffSet) {
        FractionSpecialText fst = (FractionSpecialText)st;
        Size measure = measure(st, p);
        Size numMeasure = ExpressionHandlerUtil.measureText(fst.getNumerator(), p);
        Size denuMeasure = ExpressionHandlerUtil.measureText(fst.getDenominator(), p);
        final float outterSize =  measure.getWidth();
        final float innerSize =  getHorizontalPadding(p);

        if (y>yOffSet && y<yOffSet+measure.getHeight() && (x>=xOffSet && x<=xOffSet+innerSize )){
            return 0;
        }
        if (y>yOffSet && y<yOffSet+measure.getHeight() && (x>xOffSet+outterSize-innerSize && x<xOffSet+outterSize )){
            return fst.getLength();
        }
        if (x<xOffSet || x>xOffSet +outterSize){
            return -1;
        }

        int pos = getCursorForFractioPart(x,y,p,pi,yOffSet,fst.getNumerator(),xOffSet+(int)((measure.getWidth()-numMeasure.getWidth())/2));
        if (pos>=0){
            return pos+2;
        }
        pos = getCursorForFractioPart(x,y,p,pi,yOffSet+ (int)measure.getTopHeight(),fst.getDenominator(),xOffSet+(int)((measure.getWidth()-denuMeasure.getWidth())/2));
        if (pos>=0){
            return pos+1+2+fst.getNumerator().length();
        }
        else {
            return -1;
        }
    }

    /**
     * An empty part is hit only inside a band one DEFAULT_CHAR wide, centred on its origin and one
     * text size tall; a hit there returns 0. A filled part uses the shared text hit test.
     */
    private int getCursorForFractioPart(float x, float y, Paint p, PaintInfo pi,  int yOffSet,String fraction, int xOffsetFraction){
        //handle the empty part
        if(fraction.isEmpty()){
            if(y>yOffSet && y<yOffSet+p.getTextSize()){
                float defaultCharWidth = p.measureText(DEFAULT_CHAR);
                if (x>xOffsetFraction-defaultCharWidth/2 && x<xOffsetFraction+defaultCharWidth/2){
                    return 0;
                }
            }
            return -1;
        }
        else {
            return ExpressionHandlerUtil.getCursor(fraction,p,pi,x,y,xOffsetFraction,yOffSet);
        }
    }

    /**
     * The box is size wide, centred on xOffSet and about three quarters of the text size tall. The
     * stroke width is restored afterwards, but the style stays STROKE.
     */
    private void drawEmptyBox(Canvas canvas, Paint p, PaintInfo pi, float size, int xOffSet,int yOffSet){
        float posX = xOffSet - size/2;
        p.setStyle(Paint.Style.STROKE);
        p.setColor(pi.textColor);
        float originStroke = p.getStrokeWidth();
        p.setStrokeWidth(SizeUtil.scale(2));
        canvas.drawRect(posX, yOffSet, posX + size, yOffSet+p.getTextSize() - (int)p.getTextSize()/4, p);
        p.setStrokeWidth(originStroke);
    }
}
