package games.h365.sdk.appbrowser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;

/**
 * Opens the URL outside the app with an ACTION_VIEW intent, so there is nothing to release in
 * destroy.
 */
public class DefaultAppBrowser implements AppBrowser {
    private static final String TAG = DefaultAppBrowser.class.getName();

    /**
     * The context used to launch the activity that we use to open the URL.
     * */
    private Context context;

    DefaultAppBrowser(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        // Nothing to release: the URL is opened by an external activity.
    }

    @Override
    public void launchUrl(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        launchIntent(intent, uri);
    }

    @Override
    public void launchUrl(Uri uri, Bundle headers) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Headers travel as Browser.EXTRA_HEADERS, and only browsers that read that extra will
        // send them.
        intent.putExtra(Browser.EXTRA_HEADERS, headers);
        launchIntent(intent, uri);
    }

    private void launchIntent(Intent intent, Uri uri) {
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ex) {
            Log.e(TAG, "Unable to open external URL: " + uri, ex);
        }
    }
}
