package games.h365.sdk.appbrowser;

import android.app.Activity;

import games.h365.sdk.CloseCallback;

/**
 * Factory that keeps callers tied only to the AppBrowser interface. Each getter returns a new
 * instance, and the caller owns it and must destroy it.
 */
public class AppBrowserHelper {
    public static AppBrowser getAppBrowser(Activity activity) {
        return new WebViewAppBrowser(activity);
    }
    public static AppBrowser getDefaultAppBrowser(Activity activity) {
        return new DefaultAppBrowser(activity);
    }

    /**
     * @param activity
     * @param waitMillis overlay 出現後，關閉按鈕啟用前須等待的毫秒數
     * @param useUrl   傳給 WebViewCustomClient 的 isOpenBrowserFromUrl
     * @param domLoad  true: dom content loaded 後才顯示 / false: 立即顯示 overlay
     * @param callback nullable
     * @return AppBrowser
     */
    public static AppBrowser getOverlayAppBrowser(Activity activity, final int waitMillis, final boolean useUrl, final boolean domLoad, final CloseCallback callback) {
        // waitMillis goes straight to postDelayed. For example, 5000 keeps the close button
        // disabled for 5 s.
        return new OverlayAppBrowser(activity, waitMillis, useUrl, domLoad, callback);
    }

    /**
     * showTimer stays 0 and there is no close callback.
     */
    public static AppBrowser getOverlayAppBrowser(Activity activity, boolean useUrl, boolean domLoad) {
        return new OverlayAppBrowser(activity, useUrl, domLoad);
    }
}
