/*
 * Base container for calculator button panels. It lets subclasses add buttons and position a row
 * of them by hand with explicit pixel bounds, and it creates CalcButtons whose ids are offset to a
 * separate range.
 */
package realmax.core;

import android.content.Context;
import android.view.View;

import realmax.comp.CalcButton;
import realmax.core.theme.RealMaxRelativeLayout;

public abstract class AbstractButtonView extends RealMaxRelativeLayout {

    public AbstractButtonView(Context context) {
        super(context);
    }

    public void addButtons(View... buttons) {
        for (View button : buttons) {
            addView(button);
        }
    }

    /**
     * Lays the views out left to right with no gaps. With fromLeft 10 and buttonWidth 50, the
     * first view spans 10 to 60 and the second spans 60 to 110. Calling layout directly means
     * these bounds last only until the next layout pass moves the views.
     */
    public void arrangeRow(int fromLeft, int fromTop, int buttonWidth, int buttonHeight, View... buttons) {
        int left = fromLeft;
        for (View button : buttons) {
            button.setPadding(0, 0, 0, 0);
            button.layout(left, fromTop, left + buttonWidth, fromTop + buttonHeight);
            button.invalidate();
            left = left + buttonWidth;
        }
    }

    public CalcButton createButton(Context context, int id, String buttonText) {
        CalcButton button = new CalcButton(context, buttonText);
        // The id is offset by 1000, so a button created with id 5 gets 1005.
        button.setId(id + 1000);
        return button;
    }
}
