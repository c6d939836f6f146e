/*
 * Shows the page named by the starting intent's "url" extra in a WebView that fills the whole
 * activity; the intent must carry extras with that key.
 */
package realmax.calc.main;

import android.os.Bundle;
import android.webkit.WebView;

import realmax.common.RealMaxActivity;

public class FullScreenWebActivity extends RealMaxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        Bundle extras = this.getIntent().getExtras();
        String url = extras.getString("url");
        webView.loadUrl(url);
        this.setContentView(webView);
    }
}
