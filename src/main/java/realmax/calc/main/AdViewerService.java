/*
 * Ad operations that ConsentServiceImpl and DelayedAdRunner call, implemented by AdViewer.
 */
package realmax.calc.main;

import android.app.Activity;

public interface AdViewerService {
    void init(Activity activity, boolean personalized);
    boolean showAd(RealmaxAdCloseListener listener);
    void showDelayedAd();
    void updateUserAction();
}
