/*
 * Shows graphs of a list of expressions in a full-screen dialog. onCreate builds a RealGraph from
 * the expressions and evaluator, stacks a ButtonBarLayout over it in a FrameLayout and wires the
 * bar's close button to dismiss the dialog. The expressions and evaluator are held from
 * construction until onCreate uses them.
 */
package realmax.core.sci.graph;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import realmax.math.service.ExpressionEvaluator;
import realmax.math.service.Symbol;

public class GraphDialog extends Dialog {
    private List<List<Symbol>> expList;
    private ExpressionEvaluator evaluator;
    private ButtonBarLayout buttonBar;

    public GraphDialog(Context context, List<List<Symbol>> symbols, ExpressionEvaluator evaluator) {
        // Full-screen black theme with no title bar.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.expList = symbols;
        this.evaluator = evaluator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(getContext());
        // The dialog itself is passed in so the graph can refer back to it.
        RealGraph realGraph = new RealGraph(getContext(), expList, evaluator, this);
        buttonBar=new ButtonBarLayout(getContext(),realGraph);
        // The close action must be set here, since the bar has no close listener of its own.
        buttonBar.setDialogCloseAction(getDialogCloseAction());
        frameLayout.addView(realGraph);
        // Added after the graph, so the FrameLayout draws the buttons on top of it.
        frameLayout.addView(buttonBar);
        setContentView(frameLayout);

    }

    private View.OnClickListener getDialogCloseAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
    }
}
