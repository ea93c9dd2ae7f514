/*
 * AppBrowser that forwards both forms of launchUrl to WebViewController.loadURL with the stored
 * Activity, and keeps no other state.
 */
package games.h365.sdk.appbrowser;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import games.h365.sdk.util.WebViewController;

/**
 * Opens the page full screen in the SDK's WebViewController activity, which owns and releases its
 * WebView, so destroy has nothing to do.
 */
public class WebViewAppBrowser implements AppBrowser {
    private Activity activity;

    /**
     * Package-private, so only code in the appbrowser package can create one.
     */
    WebViewAppBrowser(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void destroy() {
        // Nothing to release: WebViewController destroys its WebView itself.
    }

    @Override
    public void launchUrl(Uri uri) {
        WebViewController.loadURL(activity, uri);
    }

    @Override
    public void launchUrl(Uri uri, Bundle headers) {
        WebViewController.loadURL(activity, uri, headers);
    }
}
