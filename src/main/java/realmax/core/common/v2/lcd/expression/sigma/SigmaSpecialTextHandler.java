/*
 * Lays out a summation from an encoded function string. decode splits the text at its first two
 * top-level commas into three parts. measure sizes the sigma glyph, its bound column and the
 * parenthesised expression, draw paints them, and getCursor maps a touch back to a cursor index.
 * All positions are taken from the split line at yOffSet plus the top height. The upper bound ends
 * on this line, while the "x=" label and the lower bound start on it. The expression follows
 * whichever bound row reaches further right. Cursor offsets are 2 before the lower bound, 3 plus
 * its length before the upper bound, and 4 plus both lengths before the expression, the same in
 * draw and in getCursor.
 */
package realmax.core.common.v2.lcd.expression.sigma;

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

public class SigmaSpecialTextHandler implements SpecialTextHandler {
    /**
     * Minimum width of the bound column, and the width of the placeholder box for an empty part.
     */
    public static final String DEFAULT_CHAR = "2";

    private float getHorizontalPadding(Paint paint) {
        return 0.25f*paint.getTextSize();
    }


    /**
     * Uses the same nested scan as the fraction decoder, but keeps the first two commas found at
     * depth one. That gives three segments: before the first comma, between the two commas, and
     * from the second comma up to the balancing end symbol. E.g. with S, C and E standing for the
     * symbols, "S1C9CxE" gives commas at 2 and 4, end 6, segments "1", "9" and "x", and mark 7.
     */
    @Override
    public SpecialText decode(String s) {
        int start = 0;
        int end = 0;
        int funcStart =0;
        int funcEnd =0;
        int firstComma = 0;
        int secondComma = 0;
        int index = 0;
        int mark = 0;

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
                // A comma is taken only at depth one; commas inside nested functions are ignored.
                if (funcStart-1 == funcEnd){
                    if (firstComma==0){
                        firstComma = index-1;
                    }
                    else if (secondComma==0){
                        secondComma = index-1;
                    }
                }
            }
            if (funcStart!=0 && funcStart==funcEnd){
                end = index-1;
                mark ++;
                break;
            }
            else{
                mark ++;
            }
        }

        return new SigmaSpecialText(s.substring(start+1, firstComma), s.substring(firstComma+1, secondComma),s.substring(secondComma+1, end),
                mark);
    }

    /**
     * The left column is the sigma glyph plus the widest of the "x = " label with the lower bound,
     * the upper bound and DEFAULT_CHAR, plus padding on both sides. The expression, measured with
     * its parentheses, adds its own width. If the two bound heights together fit within the
     * expression's height, the expression's own top and bottom are used. E.g. bounds 40 and 40
     * high beside a 100-high expression keep the expression's split. Otherwise the upper bound's
     * height becomes the top and the lower label's height the bottom.
     */
    @Override
    public Size measure(SpecialText st, Paint p) {
        SigmaSpecialText sst = (SigmaSpecialText)st;
        Size xm = ExpressionHandlerUtil.measureText("x = "+sst.getFrom(),p);
        Size nm = ExpressionHandlerUtil.measureText(sst.getTo(),p);
        Size expression = ExpressionHandlerUtil.measureText("("+sst.getExpression()+")",p);
        float sigmaSize = p.measureText(Symbol.COMP_FUNCTION_SIGMA.getUiText());
        float maxNum = xm.width>nm.width?xm.width:nm.width;
        float defaultWidth = p.measureText(DEFAULT_CHAR);
        if (maxNum<defaultWidth){
            maxNum = defaultWidth;
        }
        float leftSize = sigmaSize + maxNum;
        leftSize += getHorizontalPadding(p)*2;
        float exTop = nm.getHeight();
        float sigmaBottom = xm.getHeight();
        if(exTop + sigmaBottom <= expression.getHeight()){
            return new Size(leftSize+expression.getWidth(), expression.getTopHeight(),expression.getBottomDepth());
        }
        else {
            return new Size(leftSize+expression.getWidth(), exTop,sigmaBottom);
        }
    }

    /**
     * The upper bound is raised by its own height so that it ends on the split line. The glyph and
     * both parentheses use a baseline half a text size below that line. The expression is raised
     * by its own top height so that its split lines up with it.
     */
    @Override
    public Size draw(Canvas c, Paint p, PaintInfo pi, SpecialText st, int cursor, int xOffSet, int yOffSet) {
        Size msize = measure(st,p);
        SigmaSpecialText sst = (SigmaSpecialText)st;
        Size axis = ExpressionHandlerUtil.measureText(sst.getTo(),p);
        Size fromS = ExpressionHandlerUtil.measureText("x= "+sst.getFrom(),p);
        Size expression = ExpressionHandlerUtil.measureText(sst.getExpression(),p);
        int border = (int)getHorizontalPadding(p);
        int sigmaWidth = (int)p.measureText(Symbol.COMP_FUNCTION_SIGMA.getUiText());
        int from = (int)p.measureText("x");
        int fromPlace = (int)p.measureText("x= ");
        // draw the lower bound [x=from]
        ExpressionHandlerUtil.draw(c,p,pi,"x=",-1,xOffSet+sigmaWidth,yOffSet+(int)msize.getTopHeight());
        // The lower bound starts after the "x= " width, and its offset of 2 mirrors pos+2 in
        // getCursor.
        DrawingResult fDr = drawExpressionWithEmptyBox(sst.getFrom(),cursor-2,c,pi,p,xOffSet+sigmaWidth+fromPlace,yOffSet+(int)msize.getTopHeight());

        // draw the upper bound
        DrawingResult tDr = drawExpressionWithEmptyBox(sst.getTo(),cursor-3-sst.getFrom().length(),c,pi,p,xOffSet+border+sigmaWidth+from,(int)(msize.getTopHeight()+yOffSet-axis.getHeight()));

        //draw () for the expression
        p.setColor(pi.textColor);
        int fromXEnds = (int)(xOffSet+border+sigmaWidth+fromS.getWidth());
        int axisFuncPlace = xOffSet+border+sigmaWidth+from;
        // The opening parenthesis goes after whichever ends further right, the lower-bound row or
        // the upper bound, so the expression overlaps neither.
        int sigmaFuncPlace = fromXEnds < axisFuncPlace+axis.getWidth()?(int)(axisFuncPlace+axis.getWidth()):fromXEnds;
        // The glyph is drawn at the left padding.
        c.drawText(Symbol.COMP_FUNCTION_SIGMA.getUiText(),xOffSet+border,yOffSet+msize.getTopHeight()+(int)p.getTextSize()/2,p);
        p.setColor(pi.textColor);
        c.drawText("(",sigmaFuncPlace,yOffSet+msize.getTopHeight()+(int)p.getTextSize()/2,p);
        // The closing parenthesis sits after the opening one and the expression's width.
        int stringPlace = (int)(p.measureText("(") + sigmaFuncPlace + expression.getWidth());
        // The offset of 4 covers the 2 before the lower bound plus the two commas; both bound
        // lengths are subtracted as well.
        DrawingResult eDr = ExpressionHandlerUtil.draw(c,p,pi,sst.getExpression(),cursor-4-sst.getTo().length() - sst.getFrom().length(),(int)(p.measureText("(")+sigmaFuncPlace),(int)(yOffSet+msize.getTopHeight()-expression.getTopHeight()));
        p.setColor(pi.textColor);
        c.drawText(")",stringPlace,yOffSet+msize.getTopHeight()+(int)p.getTextSize()/2,p);
        // The result of the part the cursor was drawn in is kept: upper bound, summed
        // expression, else the lower bound's.
        if (tDr.cursorDrawnX!=-1){
            msize.drawingResult = tDr;
        }
        else if (eDr.cursorDrawnX!=-1){
            msize.drawingResult = eDr;
        }
        else{
            msize.drawingResult = fDr;
        }
        return msize;
    }

    /**
     * When the part is empty, a placeholder box is drawn centred on its origin. Then fill style
     * and text colour are set again, because drawEmptyBox leaves the paint stroking. The shared
     * draw runs in both cases, and its result is returned.
     */
    private DrawingResult drawExpressionWithEmptyBox(String input, int cursor, Canvas c, PaintInfo pi, Paint p, int xOffSet,int yOffSet){
        if (input.isEmpty()){
            drawEmptyBox(c,p,pi,xOffSet,yOffSet+(int)p.getTextSize()/4);
        }
        p.setStyle(Paint.Style.FILL);
        p.setColor(pi.textColor);
        return ExpressionHandlerUtil.draw(c,p,pi,input,
                cursor,xOffSet,yOffSet);
    }

    /**
     * The box is DEFAULT_CHAR wide, centred on xOffSet and about three quarters of the text size
     * tall; only the stroke width is restored afterwards.
     */
    private void drawEmptyBox(Canvas canvas, Paint p, PaintInfo pi,int xOffSet,int yOffSet){
        float size = p.measureText(DEFAULT_CHAR);
        float posX = xOffSet - size/2;
        p.setStyle(Paint.Style.STROKE);
        p.setColor(pi.textColor);
        float originStroke = p.getStrokeWidth();
        p.setStrokeWidth(SizeUtil.scale(2));
        canvas.drawRect(posX, yOffSet, posX + size, yOffSet+p.getTextSize() - (int)p.getTextSize()/4, p);
        p.setStrokeWidth(originStroke);
    }

    /**
     * Works out the same origins draw uses, then tries the lower bound, the upper bound and the
     * expression in that order. The first hit is returned, shifted by that part's cursor offset;
     * if none is hit the result is -1. As in draw, the lower bound's x leaves out the padding
     * while the upper bound's includes it.
     */
    @Override
    public int getCursor(float x, float y, SpecialText st, Paint p, PaintInfo pi, int xOffSet, int yOffSet) {
        Size msize = measure(st,p);
        SigmaSpecialText sst = (SigmaSpecialText)st;
        Size axis = ExpressionHandlerUtil.measureText(sst.getTo(),p);
        Size fromS = ExpressionHandlerUtil.measureText("x= "+sst.getFrom(),p);
        Size expression = ExpressionHandlerUtil.measureText(sst.getExpression(),p);
        int border = (int)getHorizontalPadding(p);
        int sigmaWidth = (int)p.measureText(Symbol.COMP_FUNCTION_SIGMA.getUiText());
        int from = (int)p.measureText("x");
        int fromPlace = (int)p.measureText("x= ");

        // lower bound [x=from]
        int firstSigmaX = xOffSet+border+sigmaWidth;
        int fromXEnds = (int)(firstSigmaX+fromS.getWidth());
        int axisFuncPlace = firstSigmaX+from;
        int sigmaFuncPlace = fromXEnds < axisFuncPlace+axis.getWidth()?(int)(axisFuncPlace+axis.getWidth()):fromXEnds;
        int pos =getCursorForFractioPart(x,y,p,pi,yOffSet+(int)msize.getTopHeight(),sst.getFrom(),xOffSet + sigmaWidth+fromPlace);
        if (pos>=0){
            return pos+2;
        }

        // upper bound
        pos = getCursorForFractioPart(x,y,p,pi,(int)(msize.getTopHeight()+yOffSet-axis.getHeight()),sst.getTo(),axisFuncPlace);
        if (pos>=0){
            // 1 more than the lower bound's offset, for the comma that follows it.
            return pos+1+2+sst.getFrom().length();
        }

        // expression inside ()
        pos = getCursorForFractioPart(x,y,p,pi,(int)(yOffSet+msize.getTopHeight()-expression.getTopHeight()),sst.getExpression(),(int)(p.measureText("(")+sigmaFuncPlace));
        if (pos>=0){
            // The two commas plus both bound lengths come before the expression.
            return pos+1+2+1+sst.getTo().length() + sst.getFrom().length();
        }
        return -1;
    }

    private int getCursorForFractioPart(float x, float y, Paint p, PaintInfo pi, int yOffSet, String fraction, int xOffsetFraction){
        // Points above a part's origin never hit it, nor points left of a filled part's origin;
        // an empty part's box is centred on its origin.
        if((x<xOffsetFraction && !fraction.isEmpty()) || y < yOffSet){
            return -1;
        }
        //handle the empty part
        if(fraction.isEmpty()){
            // The placeholder is hit from just below its top down one text size, inside a
            // DEFAULT_CHAR width centred on the origin.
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
}
