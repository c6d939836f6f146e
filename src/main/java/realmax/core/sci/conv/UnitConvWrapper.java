/*
 * Pairs a MathConv with the index string it is listed under, for use by the list dialog.
 */
package realmax.core.sci.conv;

import realmax.core.common.listview.ListItemWrapper;
import realmax.math.util.MathConv;

public class UnitConvWrapper implements ListItemWrapper {
    private String index;
    private MathConv mathConv;

    public UnitConvWrapper(MathConv mathConv, String index) {
        this.mathConv = mathConv;
        this.index = index;
    }

    public MathConv getMathConv() {
        return mathConv;
    }

    @Override
    public String getIndex() {
        return index;
    }

    @Override
    public Object getValue() {
        return mathConv;
    }
}
