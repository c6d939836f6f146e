/*
 * Shows a local wait page in a WebView. After one second it runs the runnable from the "finishRun"
 * extra, but only if the activity is still resumed, and finishes 100 ms later. If the activity was
 * paused in the meantime, it finishes without running the runnable. onResume and onPause toggle
 * the running flag that this check reads.
 */
package realmax.calc.main;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import realmax.common.RealMaxActivity;

public class WaitActivity extends RealMaxActivity {

    /**
     * False until onResume. Read by the delayed check in onCreate.
     */
    private boolean running = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.loadUrl("file:///android_asset/html/ad/wait.html");
        this.setContentView(webView);
        // Reads the runnable passed by MainActivity.showWaitActivity.
        final SerializableRunnable runnable = (SerializableRunnable) this.getIntent().getExtras().get("finishRun");
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is false if the user left the screen during the one-second wait, so the
                // action is skipped.
                if(running) {
                    runnable.run();
                    // Finishing is delayed 100 ms after the runnable has run.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 100);
                } else {
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.running = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.running = true;
    }
}
