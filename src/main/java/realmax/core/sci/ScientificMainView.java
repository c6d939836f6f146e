/*
 * Stacks the LCD, the upper button area and the lower button area from top to bottom. The height
 * is split in proportions 2.2 : 4.2 : 4.2 out of 10.6. The LCD reaches slightly below its share,
 * so the upper buttons overlap its bottom edge. The LCD and the upper button area share one
 * SciLcdViewModel. onMeasure and onLayout repeat the same size formulas, so a change to one must
 * be made in the other as well.
 */
package realmax.core.sci;

import android.content.Context;

import realmax.RealMaxRuntimeException;
import realmax.ServiceFactory;
import realmax.core.common.RealMaxStretchView;
import realmax.core.common.expression.Expression;
import realmax.core.common.v2.lcd.LCDViewV2;
import realmax.core.common.v2.lcd.SizeUtil;
import realmax.core.theme.RealMaxFrameLayout;

public class ScientificMainView extends RealMaxFrameLayout {

    private LCDViewV2 lcd;
    private Expression expression;


    private TopButtonAreaView upperButtonAreaView;
    private BottomButtonAreaView bottomButtonAreaView;

    private RealMaxStretchView lcdContainer;

    public ScientificMainView(Context context, Expression expression) {
	super(context);
	this.expression = expression;
	initGui(context);
    }

    private void initGui(Context context) {
        try {
            // Indices 0 to 2 of the theme's LCD resource ids are passed to the stretch container.
            int[] lcdResourceIds = ServiceFactory.getThemeProvider().getLcdResourceIds();
            lcdContainer = new RealMaxStretchView(context, lcdResourceIds[0], lcdResourceIds[1], lcdResourceIds[2]);
            // The same model goes to the LCD and to the upper button area, so both work on one
            // view model and one clipboard.
            SciLcdViewModel sciLcdViewModel = new SciLcdViewModel(context, this.expression);
            lcd = new LCDViewV2(getContext(), sciLcdViewModel);
            lcdContainer.setMainView(lcd);

            upperButtonAreaView = new TopButtonAreaView(getContext(), sciLcdViewModel);
            bottomButtonAreaView = new BottomButtonAreaView(getContext());

            // Children are drawn in the order added. The upper buttons come after the LCD, so they
            // are drawn over the part of the LCD that overlaps them.
            addView(lcdContainer);
            addView(upperButtonAreaView);
            addView(bottomButtonAreaView);

        } catch (Throwable e) {
            // Reported where it happens, not as a null field at the first layout.
            throw new RealMaxRuntimeException(e);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        int wmod = MeasureSpec.getMode(widthMeasureSpec);
        int hmod = MeasureSpec.getMode(heightMeasureSpec);

        // For h = 1060 this gives bheight = 420 and lheight = 220, which add up to exactly 1060.
        // For h = 1000, truncation gives 396, 396 and 207, leaving one pixel unused at the bottom.
        int bheight = (int) (h * 4.2 / 10.6);
        int lheight = (int) (h * 2.2 / 10.6);

        // Takes the full size it is offered, whatever the measure mode.
        setMeasuredDimension(w, h);

        // The LCD is measured bheight / 14 taller than its share; with bheight = 420 that adds 30
        // pixels.
        lcdContainer.measure(MeasureSpec.makeMeasureSpec(w, wmod),
                MeasureSpec.makeMeasureSpec(lheight + bheight / 14,
                        hmod));
        upperButtonAreaView.measure(MeasureSpec.makeMeasureSpec(w, wmod),
                MeasureSpec.makeMeasureSpec(bheight, hmod));
        bottomButtonAreaView.measure(MeasureSpec.makeMeasureSpec(w, wmod),
                MeasureSpec.makeMeasureSpec(bheight, hmod));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = r - l;
        int height = b - t;

        int bheight = (int) (height * 4.2 / 10.6);
        int lheight = (int) (height * 2.2 / 10.6);

        int y = 0;
        // Set on every layout because the bottom padding depends on the current bheight: 420 / 8
        // gives 52 pixels.
        lcdContainer.setMainViewPadding(
                SizeUtil.scale(14),
                SizeUtil.scale(8),
                SizeUtil.scale(14),
                bheight / 8
        );
        lcdContainer.layout(0, y,
                width, y + lheight + bheight / 14);
        // The button area starts at lheight, not at the LCD's bottom edge, which produces the
        // bheight / 14 overlap.
        y = lheight;
        upperButtonAreaView.layout(0, y, width, y + bheight);
        y += bheight;

        bottomButtonAreaView.layout(0, y, width, y + bheight);

    }

    public TopButtonAreaView getUpperButtonAreaView() {
        return upperButtonAreaView;
    }

    public BottomButtonAreaView getBottomButtonAreaView() {
        return bottomButtonAreaView;
    }
}
