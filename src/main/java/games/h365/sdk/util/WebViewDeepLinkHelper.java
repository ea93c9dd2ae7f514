/*
 * isDeepLink matches on the scheme prefix alone, so any path under the app's scheme counts, and
 * null is never a deep link. handleDeepLink only logs, and finishes the host when it is a
 * WebViewController.
 */
package games.h365.sdk.util;

import android.app.Activity;
import android.util.Log;

/**
 * Recognises the app's return address (DeepLinkHelper) in a web page and brings the user back:
 * a WebViewController page is closed. An overlay's host activity is the game itself and stays.
 */
public class WebViewDeepLinkHelper {
    private static final String TAG = WebViewDeepLinkHelper.class.getSimpleName();
    private Activity activity;

    public WebViewDeepLinkHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isDeepLink(String url) {
        return url != null && url.startsWith(DeepLinkHelper.getScheme(activity));
    }

    public void handleDeepLink(String url) {
        Log.i(TAG, "handleDeepLink : " + url);
        if (activity instanceof WebViewController) {
            activity.finish();
        }
    }
}
