package testutil;

import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays the web engine, which a WebView under Robolectric lacks, for one page: fetches the URL the
 * view was last told to load and, when the answer is a redirect, hands its Location to the view's
 * WebViewClient as the engine would (and loads it when the client leaves it to the view).
 */
public final class WebEngine {
    private WebEngine() {
    }

    /** Returns the Location the page redirected to, or null when it answered without one. */
    public static String follow(WebView view) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(view.getUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
        connection.disconnect();
        if (location != null && (view.getWebViewClient() == null || !view.getWebViewClient().shouldOverrideUrlLoading(view, location))) {
            view.loadUrl(location);
        }
        return location;
    }
}
