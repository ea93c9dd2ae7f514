/*
 * Shows a URL in a WebView inside an AlertDialog drawn over the host activity. launchUrl works
 * once per instance: on the UI thread it builds, configures and loads the WebView, then shows the
 * dialog at once or, when waiting for the page is requested, when the page calls the JS bridge or
 * after a 3-second fallback, whichever comes first. The dialog's back-to-game button stays
 * disabled and the dialog stays non-cancelable for showTimer milliseconds. Closing through the
 * button or destroy flushes cookies, destroys the WebView and then runs the optional
 * CloseCallback.
 */
package games.h365.sdk.appbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import games.h365.sdk.CloseCallback;
import games.h365.sdk.R;
import games.h365.sdk.util.WebViewCustomClient;
import games.h365.sdk.util.WebViewDeepLinkHelper;

import java.util.HashMap;
import java.util.Map;

public class OverlayAppBrowser implements AppBrowser {

    /**
     * Logger Tag
     */
    private static String TAG = OverlayAppBrowser.class.getSimpleName();
    /**
     * The activity that hosts the overlay dialog and its WebView.
     */
    private Activity activity;
    /**
     * Null until setWebViewClient runs and again after closeOverlay, which is why the fallback
     * timer checks it.
     */
    private WebView webView;
    /**
     * Milliseconds before the close button is enabled; the three-argument constructor leaves it at
     * 0, so the button turns on in the next main-loop pass.
     */
    private int showTimer = 0;
    private boolean isOpenBrowserFromUrl = false;
    /**
     * When true, the overlay waits for the page to call
     * sdkOverlayWebView.domContentLoadedCallback() before it shows, for three seconds at most.
     */
    private boolean isNeedDomContentLoaded = false;

    /**
     * Never reset, so any later launchUrl on this instance returns at once, even after destroy.
     */
    boolean isLaunched = false;
    /**
     * Set before the dialog is built, so whichever of the JS callback and the fallback timer comes
     * first shows the dialog and the other does nothing.
     */
    boolean isOverlayShowed = false;
    CloseCallback closeActionCallback = null;


    public OverlayAppBrowser(Activity activity,int showTimer,boolean isOpenBrowserFromUrl,boolean isNeedDomContentLoaded,CloseCallback callback) {
        this.activity = activity;
        this.showTimer = showTimer;
        this.isOpenBrowserFromUrl = isOpenBrowserFromUrl;
        this.isNeedDomContentLoaded = isNeedDomContentLoaded;
        this.closeActionCallback = callback;
    }

    public OverlayAppBrowser(Activity activity,boolean isOpenBrowserFromUrl,boolean isNeedDomContentLoaded) {
        this.activity = activity;
        this.isOpenBrowserFromUrl = isOpenBrowserFromUrl;
        this.isNeedDomContentLoaded = isNeedDomContentLoaded;
        this.closeActionCallback = null;
    }

    @Override
    public void destroy() {
        closeOverlay();
    }

    @Override
    public void launchUrl(Uri uri) {
        if (isLaunched) {
            return;
        }
        isLaunched = true;
        String url = uri.toString();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Loading starts before the dialog exists, so with isNeedDomContentLoaded the page
                // loads off-screen until it signals readiness or three seconds pass.
                setWebViewClient(url,null);
                Log.i(TAG, "launchUrl : " + uri.toString());

                if (!isNeedDomContentLoaded) {
                    showOverlay();
                } else {
                    // After 3000 ms the dialog is shown anyway if the page never signalled; if
                    // closeOverlay already ran, webView is null and nothing is shown.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //防呆
                            if (!isOverlayShowed && webView != null) {
                                showOverlay();
                            }
                        }
                    }, 3000);
                }
            }
        });
    }

    @Override
    public void launchUrl(Uri uri, Bundle headers) {
        if (isLaunched) {
            return;
        }
        isLaunched = true;
        String url = uri.toString();

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                setWebViewClient(url,headers);
                if (!isNeedDomContentLoaded) {
                    showOverlay();
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //防呆
                            if (!isOverlayShowed && webView != null) {
                                showOverlay();
                            }
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * The WebView work goes through runOnUiThread, but the callback runs right away on the calling
     * thread; from the button click, which is on the UI thread, the WebView is destroyed first.
     */
    private void closeOverlay() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cookies are written out before the WebView goes away so the page's session
                // persists; older releases need CookieSyncManager instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android 5
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager.createInstance(activity).sync();
                }
                if (webView != null) {
                    webView.stopLoading();
                    webView.destroy();
                    webView = null;
                }

            }
        });

        // Runs on every closeOverlay call, so each destroy call triggers the callback again.
        if (this.closeActionCallback != null) {
            this.closeActionCallback.onCallback();
        }
    }

    /**
     * Each call creates a new WebView and replaces the field; the sdkOverlayWebView bridge is
     * added only in wait-for-page mode, since only that mode listens for it.
     */
    private void setWebViewClient(String url, Bundle headers) {
        webView = new WebView(this.activity);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        if (isNeedDomContentLoaded) {
            webView.addJavascriptInterface(new OverlayWebViewJSInterface(), "sdkOverlayWebView");
        }
        WebViewDeepLinkHelper deepLinkHelper = new WebViewDeepLinkHelper(this.activity);
        WebViewCustomClient webViewClient = new WebViewCustomClient(deepLinkHelper,this.isOpenBrowserFromUrl);
        webView.setWebViewClient(webViewClient);
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            Map<String,String> extraHeaders = new HashMap<>();
            // Headers are copied into the map loadUrl takes, e.g. paymentId "P1" becomes the
            // request header paymentId: P1; Bundle.getString yields null for a non-string value.
            for(String key : headers.keySet()) {
                String value = headers.getString(key);
                extraHeaders.put(key,value);
            }
            webView.loadUrl(url,extraHeaders);
        }

        webSetting();
    }

    private void showOverlay() {
        if(this.isOverlayShowed) {
            return;
        }
        this.isOverlayShowed = true;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        alertDialogBuilder.setView(webView);

        alertDialogBuilder.setNeutralButton(this.activity.getString(R.string.back_to_game), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // destroy tears down the WebView and fires the callback before cancel dismisses
                // the dialog.
                destroy();
                dialog.cancel();
            }
        });

        final AlertDialog overlayDialog = alertDialogBuilder.show();
        // Back presses and outside taps cannot dismiss the dialog until the timer below re-enables
        // cancelling.
        overlayDialog.setCancelable(false);
        final Button closeButton = overlayDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        closeButton.setEnabled(false);
        // Bound to the current thread's looper; every caller reaches this method on the UI thread,
        // through runOnUiThread or a main-looper handler.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                overlayDialog.setCancelable(true);
                closeButton.setEnabled(true);
                closeButton.setText(activity.getString(R.string.back_to_game));

            }
        }, showTimer);
    }

    private void webSetting() {
        // Remote WebView debugging is turned on only for debuggable builds; any lookup failure is
        // ignored so the settings below still apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                String packageName = this.activity.getPackageName();
                PackageManager packageManager = this.activity.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    // Enable debug mode
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            } catch (Exception e) {
                // Ignore
            }
        }

        // Zoom works by pinch without on-screen controls, and pages are laid out to their viewport
        // width and scaled to fit the dialog.
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //是否允許執行 JavaScript
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * The page calls this object through the WebView's own background thread, so showOverlay is
     * posted to the UI thread; repeated calls do nothing once the dialog is shown.
     */
    public class OverlayWebViewJSInterface {
        @JavascriptInterface
        public void domContentLoadedCallback() {
            Log.i(TAG, "onDomContentLoadedCallback");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showOverlay();
                }
            });

        }
    }
}
