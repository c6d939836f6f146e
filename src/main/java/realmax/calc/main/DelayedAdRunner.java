package realmax.calc.main;

import realmax.ServiceFactory;

/**
 * Passed to the wait activity; shows the loaded interstitial without a close listener.
 */
public class DelayedAdRunner implements SerializableRunnable {
    @Override
    public void run() {
        // code to show the delayed ad;
        AdViewerService adViewer = ServiceFactory.getService(AdViewerService.class);
        adViewer.showAd(null);
    }
}
