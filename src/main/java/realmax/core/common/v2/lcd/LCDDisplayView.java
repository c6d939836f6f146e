/*
 * Draws a calculator LCD with a header line, an expression that scrolls both ways with a cursor,
 * and an answer that scrolls sideways, each with arrow markers that are turned on when content
 * runs past the visible area. The view listens to the LCD view model; each update copies text,
 * cursor, answer and header into the child views and requests layout. onMeasure sizes the children
 * inside fixed scaled margins, and onLayout places them, squeezing the answer row to zero height
 * in edit mode. Scroll listeners and the expression draw callback decide which arrows show, and
 * the draw callback also scrolls the expression to keep the cursor in view. It can also render the
 * expression and answer, without the cursor, into a cached JPEG and return a content URI for it.
 */
package realmax.core.common.v2.lcd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import realmax.ServiceFactory;
import realmax.common.ThemeProvider;
import realmax.core.common.v2.lcd.answer.AnswerView;
import realmax.core.common.v2.lcd.expression.ExpressionDrawListener;
import realmax.core.common.v2.lcd.expression.ExpressionHandlerUtil;
import realmax.core.common.v2.lcd.expression.ExpressionView;
import realmax.core.common.v2.lcd.expression.ExpressionViewListener;
import realmax.core.common.v2.lcd.expression.PaintInfo;

public class LCDDisplayView extends FrameLayout implements LCDModelListener, ExpressionViewListener, ExpressionDrawListener {

    /**
     * Starts true; while true the answer row gets zero height and the expression runs nearly to
     * the bottom of the view.
     */
    private boolean editMode = true;
    /**
     * Unscaled width of each side arrow; it always goes through SizeUtil.scale and also sets the
     * side insets of the expression and answer scrollers.
     */
    private int arrowWidth = 25;
    /**
     * Base size before scaling; onMeasure and onLayout overwrite expPaintInfo.textSize with
     * SizeUtil.scale of this value.
     */
    public static final int TEXT_SIZE = 50;
    public static final int HEADER_TEXT_SIZE = 20;
    private ThemeProvider themeProvider;
    private LCDViewModel lcdViewModel;
    private HeaderView headerView;
    private ExpressionView expressionView;
    private ExpHorizontalArrowView expLeftArrow;
    private ExpHorizontalArrowView expRightArrow;
    private ExpVerticalArrowView expUpArrow;
    private ExpVerticalArrowView expDownArrow;
    private ExpHorizontalArrowView ansLeftArrow;
    private ExpHorizontalArrowView ansRightArrow;
    private AnswerView answerView;
    /**
     * One PaintInfo instance is handed to both expressionView and answerView, so a change to its
     * text size reaches both.
     */
    private PaintInfo expPaintInfo;
    private HorizontalScrollView expHorizontalScrollView;
    private ScrollView expScrollView;
    private HorizontalScrollView answerScrollView;

    private int measuredExpressionViewWidth;
    /**
     * Kept as a field so onMeasure can switch the answer's gravity between left and right on every
     * pass.
     */
    private FrameLayout.LayoutParams answerViewParmas;
    /**
     * Unscaled extra offset that pushes the expression area down and shrinks its measured height
     * by the same amount.
     */
    private int expressionViewTopAdjust = 0;

    public LCDDisplayView(Context context, LCDViewModel lcdViewModel) {
        super(context);
        this.lcdViewModel = lcdViewModel;
        themeProvider = ServiceFactory.getThemeProvider();
        CursorUpdater.getInstance().setCursorColor(themeProvider.getLCDCursorColor());
        lcdViewModel.addLcdModelListener(this);
        headerView = new HeaderView(getContext());
        headerView.setTypeFace(themeProvider.getConstDialogTypeFace());
        expressionView = new ExpressionView(getContext());
        expressionView.setExpressionViewListener(this);
        expressionView.setExpressionDrawListener(this);
        expLeftArrow = new ExpHorizontalArrowView(context);
        expLeftArrow.setDirection(ExpHorizontalArrowView.DIRECTION.LEFT);
        expRightArrow = new ExpHorizontalArrowView(context);
        expRightArrow.setDirection(ExpHorizontalArrowView.DIRECTION.RIGHT);

        expUpArrow = new ExpVerticalArrowView(context);
        expUpArrow.setDirection(ExpVerticalArrowView.DIRECTION.UP);
        expDownArrow = new ExpVerticalArrowView(context);
        expDownArrow.setDirection(ExpVerticalArrowView.DIRECTION.DOWN);

        ansLeftArrow = new ExpHorizontalArrowView(context);
        ansLeftArrow.setDirection(ExpHorizontalArrowView.DIRECTION.LEFT);
        ansLeftArrow.setShow(false);
        ansRightArrow = new ExpHorizontalArrowView(context);
        ansRightArrow.setDirection(ExpHorizontalArrowView.DIRECTION.RIGHT);
        ansRightArrow.setShow(false);

        answerView = new AnswerView(context);
        expPaintInfo = new PaintInfo();
        expPaintInfo.textSize = TEXT_SIZE;
        expPaintInfo.cursorColor = themeProvider.getLCDCursorColor();
        expPaintInfo.typeface = themeProvider.getConstDialogTypeFace();
        expPaintInfo.textColor = Color.BLACK;
        expressionView.setPaintInfo(expPaintInfo);
        answerView.setPaintInfo(expPaintInfo);

        expHorizontalScrollView = new HorizontalScrollView(getContext());
        expHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        expHorizontalScrollView.setVerticalScrollBarEnabled(false);
        expHorizontalScrollView.setFillViewport(true);
        expHorizontalScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

        expScrollView = new ScrollView(getContext());
        expScrollView.setVerticalScrollBarEnabled(false);
        expScrollView.setHorizontalScrollBarEnabled(false);
        expScrollView.setFillViewport(true);
        expScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        // The expression sits in a horizontal scroller, which sits in a vertical scroller, giving
        // two scroll axes; each axis drives its own pair of arrows.
        expHorizontalScrollView.addView(expressionView);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        expScrollView.addView(expHorizontalScrollView, frameLayoutParams);

        answerScrollView = new HorizontalScrollView(context);
        answerScrollView.setVerticalScrollBarEnabled(false);
        answerScrollView.setHorizontalScrollBarEnabled(false);
        // Unlike the expression scroller, the answer keeps its natural width, so its gravity
        // decides whether a short answer sits at the right edge.
        answerScrollView.setFillViewport(false);
        answerScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        answerViewParmas = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        answerViewParmas.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        answerScrollView.addView(answerView, answerViewParmas);

        // FrameLayout draws children in the order they are added, so the views added later here
        // are painted over the earlier ones.
        addView(expLeftArrow);
        addView(expRightArrow);
        addView(headerView);
        addView(expScrollView);
        addView(answerScrollView);
        addView(expUpArrow);
        addView(expDownArrow);
        addView(ansLeftArrow);
        addView(ansRightArrow);
        // An OnScrollChangedListener on a ViewTreeObserver fires for scrolls anywhere in the view
        // tree, so each of these listeners re-checks its arrows on any scroll, not just its own
        // scroller's.
        expHorizontalScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                expLeftArrow.setShow(isExpressionLeftOverFlow());
                expRightArrow.setShow(isExpressionRightOverFlow());
            }
        });
        expScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                expUpArrow.setShow(isExpressionUpOverFlow());
                expDownArrow.setShow(isExpressionDownOverFlow());
            }
        });

        answerScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                ansLeftArrow.setShow(isAnswerLeftOverFlow());
                ansRightArrow.setShow(isAnswerRightOverFlow());
            }
        });
    }

    /**
     * Reads the whole model state on every call instead of a change set, then requests layout on
     * this view and both content views, because edit mode moves children and new text changes
     * their size.
     */
    @Override
    public void onModelUpdated() {
        setEditMode(lcdViewModel.isEditMode());
        String expression = lcdViewModel.getLCDText();
        int cursorPosition = lcdViewModel.getLCDCursor();
        expressionView.setExpression(expression, cursorPosition);
        answerView.setAnswer(lcdViewModel.getAnswer());
        answerView.setAnswerType(lcdViewModel.getAnswerType());
        headerView.setText(lcdViewModel.getHeaderText());
        requestLayout();
        answerView.requestLayout();
        expressionView.requestLayout();
        // Called last so the shared cursor state is reset only after the new cursor position has
        // been set.
        CursorUpdater.getInstance().resetCursor();
    }

    /**
     * Accepts the parent's full size whatever the spec mode. The scaled text size is set before
     * measuring children because they measure text with the shared paint info. Arrow sizes are 1.5
     * times the text size, so scale(50) = 50 gives 75.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        expPaintInfo.textSize = SizeUtil.scale(TEXT_SIZE);
        expLeftArrow.setArrowHeight((float) (expPaintInfo.textSize * 1.5));
        expRightArrow.setArrowHeight((float) (expPaintInfo.textSize * 1.5));
        expUpArrow.setArrowWidth((float) (expPaintInfo.textSize * 1.5));
        expDownArrow.setArrowWidth((float) (expPaintInfo.textSize * 1.5));
        ansLeftArrow.setArrowHeight((float) (expPaintInfo.textSize * 1.5));
        ansRightArrow.setArrowHeight((float) (expPaintInfo.textSize * 1.5));
        headerView.setFontSize(SizeUtil.scale(HEADER_TEXT_SIZE));
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        setMeasuredDimension(desiredWidth, desiredHeight);
        // Leaves room for two arrows plus 43 units of margin, 93 unscaled in total; with an
        // identity scale a width of 1080 gives 987.
        int phoneViewWidth = desiredWidth - SizeUtil.scale((2 * arrowWidth) + 43);
        int widthSpec = MeasureSpec.makeMeasureSpec(phoneViewWidth, widthMode);
        // Subtracts the top margin (8), header (20), a 200 reserve for the answer area and the top
        // adjust. With an identity scale, a height of 800 and an adjust of 0, this gives 572. The
        // parent's mode is kept.
        int heightSpec = MeasureSpec.makeMeasureSpec(desiredHeight - SizeUtil.scale(8) - SizeUtil.scale(HEADER_TEXT_SIZE) - SizeUtil.scale(200) - SizeUtil.scale(expressionViewTopAdjust), heightMode);
        expHorizontalScrollView.measure(widthSpec, heightSpec);
        expScrollView.measure(widthSpec, heightSpec);
        // The answer scroller gets the parent's full height spec, not the reduced one used for the
        // expression.
        answerScrollView.measure(widthSpec, heightMeasureSpec);
        expRightArrow.measure(widthMeasureSpec, heightMeasureSpec);
        expLeftArrow.measure(widthMeasureSpec, heightMeasureSpec);
        expUpArrow.measure(widthMeasureSpec, heightMeasureSpec);
        expDownArrow.measure(widthMeasureSpec, heightMeasureSpec);
        ansLeftArrow.measure(widthMeasureSpec, heightMeasureSpec);
        ansRightArrow.measure(widthMeasureSpec, heightMeasureSpec);
        answerView.measure(widthSpec, heightMeasureSpec);
        headerView.measure(widthMeasureSpec, heightMeasureSpec);
        measuredExpressionViewWidth = expressionView.getMeasuredWidth();
        // Caps the stored width at half the view, so a 1080 wide view caps it at 540.
        if (measuredExpressionViewWidth > desiredWidth / 2)
            measuredExpressionViewWidth = desiredWidth / 2;
        // An answer wider than the available width is aligned left so that it starts at the
        // scroller's left edge and the rest is reached by scrolling; a shorter answer is aligned
        // right.
        if (phoneViewWidth < answerView.getMeasuredWidth()) {
            answerViewParmas.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            answerView.setLayoutParams(answerViewParmas);
        } else {
            answerViewParmas.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            answerView.setLayoutParams(answerViewParmas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sets the scaled text size again before layout, then always uses the portrait layout.
        expPaintInfo.textSize = SizeUtil.scale(TEXT_SIZE);
        layoutInPortraitMode(left, top, right, bottom);
    }

    private void layoutInPortraitMode(int left, int top, int right, int bottom) {
        int mWidth = right - left;
        int mHeight = bottom - top;
        // The header takes the right half of the top strip, from 50 past the middle to 10 from the
        // right edge, and is as tall as the header text; the up arrow is centred in the same
        // strip.
        headerView.layout(mWidth / 2 + SizeUtil.scale(50), SizeUtil.scale(8), mWidth - SizeUtil.scale(10), SizeUtil.scale(8) + SizeUtil.scale(HEADER_TEXT_SIZE));
        expUpArrow.layout((mWidth / 2) - SizeUtil.scale(50), SizeUtil.scale(8), (mWidth / 2) + SizeUtil.scale(50), SizeUtil.scale(8) + SizeUtil.scale(HEADER_TEXT_SIZE));
        // With an identity scale and an adjust of 0, the expression top is 8 + 20 = 28.
        int expressionTop = SizeUtil.scale(8) + SizeUtil.scale(HEADER_TEXT_SIZE) + SizeUtil.scale( expressionViewTopAdjust);
        // Outside edit mode the expression's bottom stops 90 above the view's bottom to leave room
        // for the answer.
        int expressionBottom = mHeight - SizeUtil.scale(6) - SizeUtil.scale(HEADER_TEXT_SIZE) - SizeUtil.scale( expressionViewTopAdjust);
        if (!editMode) {
            expressionBottom = mHeight - SizeUtil.scale(90);
        }
        // The side arrows run from the expression top down to a fixed 105 + adjust, whatever the
        // expression bottom is.
        expLeftArrow.layout(SizeUtil.scale(5), expressionTop, SizeUtil.scale(arrowWidth + 5), SizeUtil.scale(5) + SizeUtil.scale(100+ expressionViewTopAdjust));
        expRightArrow.layout(mWidth - SizeUtil.scale(arrowWidth) - SizeUtil.scale(10), expressionTop, mWidth - SizeUtil.scale(10), SizeUtil.scale(5) + SizeUtil.scale(100 + expressionViewTopAdjust));
        // The scroller fills the gap between the two side arrows: left edge at arrowWidth + 5,
        // right edge at width − 10 − arrowWidth.
        expScrollView.layout(SizeUtil.scale(arrowWidth + 5), expressionTop, mWidth - SizeUtil.scale(10) - SizeUtil.scale(arrowWidth), expressionBottom);
        if(editMode) {
            // Top equals bottom, so the answer scroller and its arrows take no height in edit mode
            // and disappear without changing their visibility.
            answerScrollView.layout(SizeUtil.scale(arrowWidth + 5), mHeight, mWidth - SizeUtil.scale(10) - SizeUtil.scale(arrowWidth), mHeight);
            ansLeftArrow.layout(SizeUtil.scale(5), 0, SizeUtil.scale(arrowWidth + 5), 0);
            ansRightArrow.layout(mWidth - SizeUtil.scale(arrowWidth) - SizeUtil.scale(10), 0, mWidth - SizeUtil.scale(10), 0);
        } else {
            // The answer occupies the bottom 100 scaled units, and its arrows span from 90% to 10%
            // of that band above the bottom; with an identity scale and a height of 800 that is
            // 710 to 790.
            ansLeftArrow.layout(SizeUtil.scale(5), (int) (mHeight - SizeUtil.scale(100) * 9.0f / 10.0f), SizeUtil.scale(arrowWidth + 5), (int) (mHeight - SizeUtil.scale(100) * 1.0f / 10.0f));
            ansRightArrow.layout(mWidth - SizeUtil.scale(arrowWidth) - SizeUtil.scale(10), (int) (mHeight - SizeUtil.scale(100) * 9.0f / 10.0f), mWidth - SizeUtil.scale(10), (int) (mHeight - SizeUtil.scale(100) * 1.0f / 10.0f));
            answerScrollView.layout(SizeUtil.scale(arrowWidth + 5), mHeight - SizeUtil.scale(100), mWidth - SizeUtil.scale(10) - SizeUtil.scale(arrowWidth), mHeight);
        }
        // The down arrow starts 2 below the expression bottom and is as tall as the header text.
        expDownArrow.layout((mWidth / 2) - SizeUtil.scale(50), SizeUtil.scale(2) + expressionBottom, (mWidth / 2) + SizeUtil.scale(50), expressionBottom + SizeUtil.scale(2) + SizeUtil.scale(HEADER_TEXT_SIZE));

        headerView.invalidate();
        expressionView.invalidate();
        answerView.invalidate();
        expUpArrow.invalidate();
        expDownArrow.invalidate();
        expLeftArrow.invalidate();
        expRightArrow.invalidate();
    }

    /**
     * Maps the tap x to a cursor index through the model, sets it on the expression view, then
     * runs a full model refresh.
     */
    @Override
    public void onClicked(int x) {
        int newCursorPosition = lcdViewModel.getPossibleCursor(x);
        expressionView.setCursor(newCursorPosition);
        onModelUpdated();
    }

    /**
     * A 12 unit tolerance keeps a tiny scroll from showing the left arrow.
     */
    public boolean isExpressionLeftOverFlow() {
        return expHorizontalScrollView.getScrollX() > SizeUtil.scale( 12);
    }

    /**
     * The arrow shows when the width left past the scroll point, minus 12, exceeds the visible
     * width; a width of 1500 at scroll 0 against 987 visible gives 1488 > 987, so it shows.
     */
    public boolean isExpressionRightOverFlow() {
        int scrollX = expHorizontalScrollView.getScrollX();
        int expAreaWidth = expressionView.getWidth();
        int screenWidth = expScrollView.getMeasuredWidth();
        return (expAreaWidth - SizeUtil.scale(12) - scrollX) > screenWidth;
    }
    /**
     * Runs after every expression draw. All six arrows stay hidden while the LCD text is empty,
     * and the expression is then scrolled so the cursor stays at least 12 units inside either
     * edge.
     */
    @Override
    public void onExpressionDrawn() {
        expLeftArrow.setShow(!lcdViewModel.getLCDText().isEmpty() && isExpressionLeftOverFlow());
        expRightArrow.setShow(!lcdViewModel.getLCDText().isEmpty() && isExpressionRightOverFlow());
        expUpArrow.setShow(!lcdViewModel.getLCDText().isEmpty() && isExpressionUpOverFlow());
        expDownArrow.setShow(!lcdViewModel.getLCDText().isEmpty() && isExpressionDownOverFlow());
        ansLeftArrow.setShow(!lcdViewModel.getLCDText().isEmpty() && isAnswerLeftOverFlow());
        ansRightArrow.setShow(!lcdViewModel.getLCDText().isEmpty() && isAnswerRightOverFlow());

        int currentScrollPosition = expHorizontalScrollView.getScrollX();
        int cursorPosition = expressionView.getCursorDrawnX();
        int screenWidth = expScrollView.getMeasuredWidth();
        boolean isRightOverFlow = cursorPosition > (currentScrollPosition + screenWidth - SizeUtil.scale(12));
        boolean isLeftOverFlow = cursorPosition < (currentScrollPosition + SizeUtil.scale(12));

        if (isRightOverFlow) {
            // With scroll 0, 987 visible and the cursor at 1000, the test 1000 > 975 holds, so the
            // scroll becomes 1000 − 987 + 12 = 25.
            expHorizontalScrollView.setScrollX(cursorPosition - screenWidth + SizeUtil.scale(12));
        } else if (isLeftOverFlow) {
            // With scroll 200 and the cursor at 100, the test 100 < 212 holds, so the scroll
            // becomes 88.
            expHorizontalScrollView.setScrollX(cursorPosition - SizeUtil.scale(12));
        }
    }

    /**
     * Unlike the expression check, there is no tolerance here: any scroll past 0 counts.
     */
    private boolean isAnswerLeftOverFlow() {
        return answerScrollView.getScrollX() > 0;
    }

    private boolean isAnswerRightOverFlow() {
        int currentScrollPosition = answerScrollView.getScrollX();
        int textWidth = answerView.getWidth();

        return textWidth - currentScrollPosition > answerScrollView.getMeasuredWidth();
    }

    private boolean isExpressionDownOverFlow() {

        // True when the part of the expression below the scroll point is taller than the visible
        // scroller.
        return expressionView.getHeight() - expScrollView.getScrollY() > expScrollView.getHeight();
    }

    private boolean isExpressionUpOverFlow() {
        return expScrollView.getScrollY() > 0;
    }

    /**
     * Only stores the flag; positions change on the next layout, which onModelUpdated requests.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Does not request layout; the value is used on the next measure and layout pass.
     */
    public void setExpressionViewTopAdjust(int expressionViewTopAdjust) {
        this.expressionViewTopAdjust = expressionViewTopAdjust;
    }

    /**
     * Turns cursor drawing off through ExpressionHandlerUtil while both bitmaps are captured, and
     * the finally block turns it back on even if capture throws; it sets true rather than
     * restoring whatever the earlier value was.
     */
    public Uri getBmpUri() throws IOException {
        try {
            ExpressionHandlerUtil.setDrawCursor(false);
            Bitmap expressionBitMap = expressionView.getBitMap();
            Bitmap ansBitmap = answerView.getBitMap();

            return getCombinedBitMap(expressionBitMap, ansBitmap);
        } finally {
            ExpressionHandlerUtil.setDrawCursor(true);
        }
    }

    /**
     * The combined image is as wide as the larger of the expression and (answer + " = "), and its
     * height is the sum of both. It has a white background, with the expression on top and " = "
     * then the answer below.
     */
    public Uri getCombinedBitMap(Bitmap expressionBitMap, Bitmap ansBitmap) throws IOException {
        int equalToWidth = (int) answerView.getPaint().measureText(" = ");
        int resultBitMapWidth = expressionBitMap.getWidth();
        if (resultBitMapWidth < (ansBitmap.getWidth() + equalToWidth)) {
            resultBitMapWidth = ansBitmap.getWidth() + equalToWidth;
        }
        Bitmap resultBitMap = Bitmap.createBitmap(resultBitMapWidth, expressionBitMap.getHeight() + ansBitmap.getHeight(), expressionBitMap.getConfig());

        Canvas canvas = new Canvas(resultBitMap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(expressionBitMap, 0, 0, null);
        // The baseline is the middle of the answer row plus a quarter of the text size, so the
        // text sits about centred against the answer bitmap.
        canvas.drawText(" = ", 0, expressionBitMap.getHeight() + (ansBitmap.getHeight() / 2) + ((answerView.getPaint().getTextSize() / 4)), answerView.getPaint());
        canvas.drawBitmap(ansBitmap, equalToWidth, expressionBitMap.getHeight(), null);

        File imagesFolder = new File(getContext().getCacheDir(), "images");
        imagesFolder.mkdirs();
        // Each call overwrites the same fixed file in the cache's images folder, so the URI
        // returned last time now points to the new image.
        FileOutputStream out = new FileOutputStream(imagesFolder + "/real_exp.jpeg");
        resultBitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        File imagePath = new File(getContext().getCacheDir(), "images");
        File newFile = new File(imagePath, "real_exp.jpeg");
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority is declared and it covers this cache path.
        return FileProvider.getUriForFile(getContext(), "com.realmax.calc.fileprovider", newFile);
    }

    public Bitmap getExpressionBMP() throws IOException {
        try {
            // Uses the same cursor on and off pattern as getBmpUri, so the returned bitmap has no
            // cursor.
            ExpressionHandlerUtil.setDrawCursor(false);
            return expressionView.getBitMap();
        } finally {
            ExpressionHandlerUtil.setDrawCursor(true);
        }
    }

    public native void initGraphics();

}
