/*
 * Pairs a MathConst with the index string it is shown under, so the list dialog can display and
 * return it.
 */
package realmax.core.sci.canst;

import realmax.core.common.listview.ListItemWrapper;
import realmax.math.util.MathConst;

public class MathConstWrapper implements ListItemWrapper {
    private String index;
    private MathConst mathConst;

    public MathConstWrapper(MathConst mathConst, String index) {
        this.mathConst = mathConst;
        this.index = index;
    }

    public MathConst getMathConst() {
        return mathConst;
    }

    @Override
    public String getIndex() {
        return index;
    }

    @Override
    public Object getValue() {
        return mathConst;
    }
}
