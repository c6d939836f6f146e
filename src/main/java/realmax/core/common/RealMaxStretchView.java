/*
 * A layout that paints its background from three stacked images (top, middle and bottom) and
 * stretches them to fit its size, with optional main and top child views placed over them.
 * setBackground records each image's intrinsic height and the top image's width, and onLayout uses
 * those ratios to size the three background strips. The main view is inset by the padding given to
 * setMainViewPadding, while the top view covers the whole area. refreshTheme reloads the three
 * images from the theme provider's LCD resource ids, in top, middle, bottom order.
 */
package realmax.core.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import realmax.ServiceFactory;
import realmax.core.theme.RealMaxRelativeLayout;

public class RealMaxStretchView extends RealMaxRelativeLayout {

    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout middleLayout;

    private float topImageHeight;
    private float bottomImageHeight;
    private float middleImageHeight;
    private float imageWidth;
    private View mainView;
    private View topView;

    private int mainViewLeftPadding;
    private int mainViewRightPadding;
    private int mainViewTopPadding;
    private int mainViewBottomPadding;

    /**
     * init adds the three strips before any content view, so views added later through setMainView
     * or setTopView are drawn above the background.
     */
    public RealMaxStretchView(Context context, int topResId, int middleResId, int bottomResId) {
        super(context);
        init(topResId, middleResId, bottomResId);
    }

    private void init(int topResId, int middleResId, int bottomResId) {

        topLayout = new RelativeLayout(getContext());
        middleLayout = new RelativeLayout(getContext());
        bottomLayout = new RelativeLayout(getContext());
        addView(topLayout);
        addView(middleLayout);
        addView(bottomLayout);
        setBackground(topResId, middleResId, bottomResId);

    }

    /**
     * Only the top image's width is recorded, so the middle and bottom heights are scaled against
     * that same width in onLayout.
     */
    public void setBackground(int topResId, int middleResId, int bottomResId) {
        Drawable draw = getResources().getDrawable(topResId);
        topLayout.setBackgroundResource(topResId);
        topImageHeight = draw.getIntrinsicHeight();
        imageWidth = draw.getIntrinsicWidth();

        draw = getResources().getDrawable(middleResId);
        middleLayout.setBackgroundResource(middleResId);
        middleImageHeight = draw.getIntrinsicHeight();

        draw = getResources().getDrawable(bottomResId);
        bottomLayout.setBackgroundResource(bottomResId);
        bottomImageHeight = draw.getIntrinsicHeight();
    }

    public void setMainView(View view) {
        mainView = view;
        addView(view);
    }

    public void setTopView(View view) {
        topView = view;
        addView(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        float viewWidth = r - l;
        float viewHeight = b - t;
        float top = 0;
        float middle = 0;
        float bottom = 0;
        float totalScale = topImageHeight + middleImageHeight + bottomImageHeight;
        float imageScale = imageWidth;

        // Example: images 100, 50 and 100 high and 200 wide give totalHeight 250/200 = 1.25; a
        // 400x600 view has scale 1.5, so top = 100/200*400 = 200, bottom = 200 and middle
        // stretches to 600-200-200 = 200.
        float scale = viewHeight / viewWidth;
        float totalHeight = totalScale / imageScale;
        if (scale > totalHeight) {

            top = topImageHeight / imageWidth * viewWidth;
            bottom = bottomImageHeight / imageWidth * viewWidth;
            middle = viewHeight - top - bottom;
            if (middle < 0) {
                middle = 0;
            }
        } else {
            top = topImageHeight / totalScale * viewHeight;
            middle = middleImageHeight / totalScale * viewHeight;
        }

        topLayout.layout(0, 0, (int) viewWidth, (int) top);
        // Each strip starts where the previous one ends, and the bottom strip always runs to the
        // full height, so int truncation leaves no gap.
        middleLayout.layout(0, (int) top, (int) viewWidth, (int) middle + (int) top);
        bottomLayout.layout(0, (int) middle + (int) top, (int) viewWidth, (int) viewHeight);

        if (mainView != null) {
            mainView.layout(mainViewLeftPadding, mainViewTopPadding, (int) viewWidth - mainViewRightPadding, (int) viewHeight - mainViewBottomPadding);
        }

        if (topView != null) {
            topView.layout(0, 0, (int) viewWidth, (int) viewHeight);
        }

    }

    /**
     * Values are only stored here and take effect on the next layout pass, since nothing here
     * requests one.
     */
    public void setMainViewPadding(int left, int top, int right, int bottom) {
        mainViewLeftPadding = left;
        mainViewTopPadding = top;
        mainViewRightPadding = right;
        mainViewBottomPadding = bottom;
    }

    @Override
    public void refreshTheme() {
        int[] lcdResource = ServiceFactory.getThemeProvider().getLcdResourceIds();
        setBackground(lcdResource[0], lcdResource[1], lcdResource[2]);
    }
}
