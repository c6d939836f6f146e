/*
 * Top-level window that hosts the current calculator engine's view inside one container. The
 * constructor registers for engine changes. initGui must then run before any measure or layout,
 * because it creates the container that onMeasure, onLayout and changeView all use. onMeasure
 * builds the WindowAdjuster that onLayout later reads, so the usable area is fixed per measure
 * pass. Each engine switch replaces the container's single child with the new engine's view.
 */
package realmax.core;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import realmax.ServiceFactory;
import realmax.WindowAdjuster;
import realmax.common.ThemeProvider;
import realmax.core.common.v2.lcd.SizeUtil;
import realmax.core.sci.graph.RealGraph;
import realmax.core.theme.RealMaxRelativeLayout;

public class MainWindow extends RealMaxRelativeLayout implements CalculatorEngineChangeListener {
    WindowAdjuster windowAdjuster;
    private ThemeProvider themeProvider;
    private RelativeLayout calcContainer;

    public MainWindow(Activity context) {
        super(context);
        ServiceFactory.getCalculatorEngineProvider().registerEngineChangeListener(this);
    }

    public void initGui() {
        // The scale is set before the layout and engine view are created.
        RealGraph.setPhoneScale(getScale());
        createLayout();
        ServiceFactory.getCalculatorEngineProvider().applyConfig();
        // The container must already exist here, because changeView adds the engine view into it.
        changeView(ServiceFactory.getCalculatorEngineProvider().getCurrentEngine());
    }


    /**
     * Returns the longer screen side divided by 1280. A 1920x1080 screen in either orientation
     * gives 1.5.
     */
    private float getScale() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int refWidth = width;
        if (height >= width) {
            refWidth = height;
        }
        return refWidth / 1280.0f;
    }

    private void createLayout() {
        calcContainer = createCalcContainerView();
        calcContainer.setBackgroundResource(themeProvider.getShellBackground());
        addView(calcContainer);
    }

    void changeView(CalculatorEngine engine) {
        View calculatorEngineView = engine.getView();
        // The container is emptied first, so it only ever holds the current engine's view.
        calcContainer.removeAllViews();
        calcContainer.addView(calculatorEngineView);
        calculatorEngineView.invalidate();
    }

    private RelativeLayout createCalcContainerView() {
        // Children of the old container are removed before the new container replaces it, which
        // detaches the old engine view.
        if (calcContainer != null) {
            calcContainer.removeAllViews();
        }
        return new RealMaxRelativeLayout(getContext());
    }

    public void reloadOnNewConfigurations() {
        ServiceFactory.getCalculatorEngineProvider().getCurrentEngine().refresh();
    }

    @Override
    public void onCalculatorEngineChanged(CalculatorEngine engine) {
        changeView(engine);
    }

    @Override
    public void refreshTheme() {
        calcContainer.setBackgroundResource(themeProvider.getShellBackground());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpec = MeasureSpec.getMode(heightMeasureSpec);
        // The adjuster is rebuilt from the full measured size on every pass. SizeUtil is
        // initialised from its height before any child measures.
        windowAdjuster = new WindowAdjuster(0, 0, width, height);
        SizeUtil.init(windowAdjuster.getHeight());
        setMeasuredDimension(width, height);
        int usefulWidth = windowAdjuster.getWidth();
        int usefulHeight = windowAdjuster.getHeight();
        // The container is measured at the adjuster's usable size while keeping the parent's
        // measure modes.
        int matchWidthSpec = MeasureSpec.makeMeasureSpec(usefulWidth, widthSpec);
        int matchHeightSpec = MeasureSpec.makeMeasureSpec(usefulHeight, heightSpec);
        calcContainer.measure(matchWidthSpec, matchHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container takes the adjuster's bounds. Each child fills the container from its own
        // origin, and the theme provider is then given the same window size.
        calcContainer.layout(windowAdjuster.getLeft(), windowAdjuster.getTop(), windowAdjuster.getRight(), windowAdjuster.getBottom());
        int cCount = calcContainer.getChildCount();
        for (int i = 0; i < cCount; i++) {
            View v = calcContainer.getChildAt(i);
            v.layout(0, 0, windowAdjuster.getWidth(), windowAdjuster.getHeight());
        }
        themeProvider.setCalcWindowSize(windowAdjuster.getWidth(), windowAdjuster.getHeight());
        calcContainer.invalidate();
    }

    public void refresh() {
        // If refresh throws, the failure is reported to the tracker, the engine is master-reset,
        // and refresh is tried again. An exception from that second attempt is not caught.
        try {
            ServiceFactory.getCalculatorEngineProvider().getCurrentEngine().refresh();
        } catch (Exception e) {
            ServiceFactory.getTrackerService().sendAction("Exception", "When main window refresh " + e.getMessage());
            ServiceFactory.getCalculatorEngineProvider().getCurrentEngine().masterReset();
            ServiceFactory.getCalculatorEngineProvider().getCurrentEngine().refresh();
        }
    }
}
