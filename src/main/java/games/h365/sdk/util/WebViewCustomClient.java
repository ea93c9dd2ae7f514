/*
 * Decides where a link opened from the WebView goes. Deep links go to WebViewDeepLinkHelper, file
 * and javascript URLs stay in the page, and http and https stay unless browser opening is enabled.
 * Anything else, including browser:-prefixed links, goes to other apps through an ACTION_VIEW
 * intent.
 */
package games.h365.sdk.util;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewCustomClient extends WebViewClient {
    private static final String TAG = WebViewCustomClient.class.getSimpleName();
    private WebViewDeepLinkHelper webViewDeepLinkHelper;
    /**
     * Prefix that sends a link out of the WebView; it is removed before the intent is built.
     */
    private String browserUrlScheme = "browser:";
    /**
     * When true, plain http and https links also open outside the WebView.
     */
    private boolean isOpenBrowserFromUrl = false;

    public WebViewCustomClient(WebViewDeepLinkHelper webViewDeepLinkHelper, boolean bOpenBrowserFromUrl) {
        this.webViewDeepLinkHelper = webViewDeepLinkHelper;
        this.isOpenBrowserFromUrl = bOpenBrowserFromUrl;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (webViewDeepLinkHelper.isDeepLink(url)) {
            webViewDeepLinkHelper.handleDeepLink(url);
        }
        else {
            if (url.startsWith("file://") ||
                    url.startsWith("javascript:"))
            {
                return false;
            }
            else if(url.startsWith("http://") ||
                    url.startsWith("https://"))
            {
                // web links stay in the WebView unless opening in a browser is enabled
                if (!this.isOpenBrowserFromUrl)
                    return false;
            }
            else if(url.startsWith(browserUrlScheme))
            {
                // For example, browser: followed by an https address becomes just that https
                // address and opens in an external app.
                url = url.replace(browserUrlScheme, "");
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            try {
                // When no app can handle the URI, the exception is only logged and the link still
                // counts as handled.
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "Exception in open URL by 3rd app : " + e.getMessage());
            }
        }
        // Returning true tells the WebView not to load the URL itself, both for deep links and for
        // links sent to other apps.
        return true;
    }
}
