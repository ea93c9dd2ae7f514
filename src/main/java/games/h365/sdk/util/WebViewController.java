/*
 * An Activity that shows a full-screen WebView and loads the URI, with optional headers, passed
 * through the loadURL intent extras. onCreate builds the WebView. onResume and onNewIntent read
 * the current intent and load its URI, or finish the activity when there is none. urlLoaded stops
 * a later resume from loading the same intent again. onDestroy saves cookies and tears the WebView
 * down, while WebViewCustomClient routes the links the page opens.
 */
package games.h365.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WebViewController extends Activity {

    private static String TAG = "WebViewController";

    private static final String APP_WEBVIEW_SEED_PATH = "/app_webview/variations_seed";
    private static final String APP_WEBVIEW_SEED_NEW_PATH = "/app_webview/variations_seed_new";
    /**
     * Intent extra keys shared by loadURL, which writes them, and handleResumeIntent, which reads
     * them.
     */
    private static final String EXTRA_URI = "games.platform.sdk.util.WebViewController.EXTRA_URI";
    private static final String EXTRA_HEADERS = "games.platform.sdk.util.WebViewController.EXTRA_HEADERS";
    private WebView webView;
    private FrameLayout layout = null;
    /**
     * False until launchImpl has loaded the current intent's URI; onCreate and onNewIntent reset
     * it.
     */
    private boolean urlLoaded;
    /**
     * Refers to this activity itself and is set in onCreate before any helper uses it.
     */
    private Activity activity;


    /**
     * Deletes the two WebView variations seed files under the app's data directory before the
     * WebView is created; any error is printed and ignored.
     */
    private void clearChromeSeedCache() {
        try {
            File file = new File(activity.getFilesDir().getParentFile(), APP_WEBVIEW_SEED_PATH);
            deleteFileIfExist(file);

            File file2 = new File(activity.getFilesDir().getParentFile(), APP_WEBVIEW_SEED_NEW_PATH);
            deleteFileIfExist(file2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean deleteFileIfExist(File file) {
        // Directories and missing paths are left alone and reported as false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    private void destroyImpl() {
        // Cookies are written to storage before the WebView is destroyed, through
        // CookieManager.flush on API 21 and later and through CookieSyncManager on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(activity).sync();
        }

        webView.stopLoading();
        // The view is detached from the layout before destroy, and the field is then cleared, so
        // onNewIntent's null check treats it as gone.
        layout.removeView(webView);
        webView.destroy();
        webView = null;
    }

    private void handleResumeIntent(Intent resumeIntent) {
        Bundle extras = resumeIntent.getExtras();
        if (extras != null) {
            // Reads the extras written by loadURL; headers is null when the overload without
            // headers was used.
            final Uri uri = extras.getParcelable(EXTRA_URI);
            final Bundle headers = extras.getBundle(EXTRA_HEADERS);
            // An intent with no URI, or with Uri.EMPTY, has nothing to show, so the activity
            // finishes.
            if (uri != null && !uri.equals(Uri.EMPTY)) {
                // When this is called on the UI thread, as from onResume, runOnUiThread runs
                // launchImpl at once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        launchImpl(uri, headers);
                    }
                });
                return;
            }
        }
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initImpl() {
        clearChromeSeedCache();

        webView = new WebView(activity);

        // Remote debugging of page contents is turned on only for debuggable builds; a failed
        // package lookup just leaves it off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                String packageName = activity.getPackageName();
                ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(packageName, 0);
                if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            } catch (Exception e) {
            }
        }

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        WebViewDeepLinkHelper webViewDeepLinkHelper = new WebViewDeepLinkHelper(activity);
        // Passing false keeps ordinary http and https links inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewCustomClient(webViewDeepLinkHelper, false));

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); // disable on screen controls
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not read other files or other origins.
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // html local storage settings
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        // The frame is created and added to the content view only when none exists yet; the
        // WebView is always added to it.
        if (layout == null) {
            layout = new FrameLayout(activity);
            activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
        }
        layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));
    }

    private void launchImpl(Uri uri, Bundle headers) {
        String urlString = uri.toString();
        Log.i(TAG, urlString);
        if (headers == null) {
            webView.loadUrl(urlString);
        } else {
            // Copies the header Bundle into the map that loadUrl takes; a value stored as a type
            // other than String comes back from getString as null.
            Map<String, String> headerMap = new HashMap<>();
            for (String key : headers.keySet()) {
                String value = headers.getString(key);
                headerMap.put(key, value);
            }
            webView.loadUrl(urlString, headerMap);
        }
        // Marks the intent as handled, so the next onResume does not reload it.
        urlLoaded = true;
    }

    /**
     * Starts the activity for the given URI with no extra headers.
     */
    public static void loadURL(Context context, Uri uri) {
        Intent intent = new Intent(context, WebViewController.class);
        intent.putExtra(EXTRA_URI, uri);
        context.startActivity(intent);
    }

    /**
     * Starts the activity with request headers, each of which must be stored in the Bundle as a
     * String.
     */
    public static void loadURL(Context context, Uri uri, Bundle headers) {
        Intent intent = new Intent(context, WebViewController.class);
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_HEADERS, headers);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        urlLoaded = false;
        activity = this;

        // onCreate runs on the UI thread, so initImpl runs at once and the WebView exists before
        // onResume.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initImpl();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyImpl();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Clearing the flag lets the new intent's URI load. When the WebView already exists, it
        // loads here, and launchImpl sets the flag again, so the onResume that follows does not
        // load it a second time.
        urlLoaded = false;

        if (webView != null) {
            handleResumeIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only an intent not yet loaded is handled, so returning to the activity keeps the current
        // page.
        if (!urlLoaded) {
            handleResumeIntent(getIntent());
        }
    }
}
