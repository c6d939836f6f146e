/*
 * Shows the bundled help page in a WebView that fills the activity.
 */
package realmax.calc.main;

import android.os.Bundle;
import android.webkit.WebView;

import realmax.common.RealMaxActivity;

public class HelpActivity extends RealMaxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.loadUrl("file:///android_asset/html/help/realmax_help.html");
        this.setContentView(webView);

        String className = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()).getComponent().getClassName();
        System.out.println("hello");
    }
}
