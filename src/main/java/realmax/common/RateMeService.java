/*
 * Contract for a rating prompt that is initialised with a Context, records opened and evaluate
 * events, and may show its dialog.
 */
package realmax.common;

import android.content.Context;
import android.content.DialogInterface;

public interface RateMeService {

    void init(Context context);

    boolean showRateMeDialog(DialogInterface.OnDismissListener onDismissListener);

    void markOpened();

    void markEvaluate();

}
