/*
 * Both methods build everything from the package name, so the scheme follows the application id
 * with no setting of its own.
 */
package games.h365.sdk.util;

import android.app.Activity;

/**
 * Builds the address a web page opens to send the user back to the app, e.g.
 * "com.example.game://payment" for the payment page. WebViewDeepLinkHelper recognises it.
 */
public class DeepLinkHelper {
    public static String getDeepLinkURL(Activity activity, String path) {
        return getScheme(activity) + path;
    }

    static String getScheme(Activity activity) {
        return activity.getPackageName() + "://";
    }
}
