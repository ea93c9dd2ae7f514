/*
 * Copies width, height and gravity from the passed layout params onto its own window. It then
 * builds a small HTML page from the static contact fields and loads it. The callback works like
 * FloatWebActivity's: one static slot that onDestroy reads, clears and then calls.
 */
package com.midevio.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

/**
 * The customer-service page: the contacts and notice that the service-contact call stored
 * (BaseGameSDKAppService.service_tel, service_qq, notice), in the size and place of the float menu
 * window whose layout params come as "window_params". When it closes, the KeFuCallback hears
 * onRefresh.
 */
public class KeFuWebActivity extends Activity {

    public interface KeFuCallback {
        void onRefresh();
    }

    /**
     * A single static slot shared by all openings; setting it again before an earlier activity
     * closes replaces the earlier callback.
     */
    private static KeFuCallback keFuCallback;

    public WebView webView;

    public static void setDestroyCallback(KeFuCallback callback) {
        keFuCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, params is null and the window keeps the size its theme gives it.
        WindowManager.LayoutParams params = getIntent().getParcelableExtra("window_params");
        if (params != null) {
            // Only width, height and gravity are copied; the position offsets and flags of the
            // passed params are not.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.width = params.width;
            attrs.height = params.height;
            attrs.gravity = params.gravity;
            getWindow().setAttributes(attrs);
        }
        setContentView(MResource.getIdByName(this, "layout", "fragment_ke_fu"));
        TextView titleText = findViewById(MResource.getIdByName(this, "id", "kefu_title"));
        titleText.setText(SdkUtils.getStringResource(this, "float_kefu"));
        webView = findViewById(MResource.getIdByName(this, "id", "kefu_webview"));
        // Every value is HTML-escaped, so characters like < or & in the notice show as text rather
        // than markup. String.valueOf turns the tel and qq values into text, a null becoming
        // "null", while a null notice falls back to the empty string.
        String html = "<html><body>"
                + "<p>Tel: " + TextUtils.htmlEncode(String.valueOf(BaseGameSDKAppService.service_tel)) + "</p>"
                + "<p>QQ: " + TextUtils.htmlEncode(String.valueOf(BaseGameSDKAppService.service_qq)) + "</p>"
                + "<p>" + TextUtils.htmlEncode(BaseGameSDKAppService.notice == null ? "" : BaseGameSDKAppService.notice) + "</p>"
                + "</body></html>";
        // A null base URL gives the page no origin for relative links; this HTML has none.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
        KeFuCallback callback = keFuCallback;
        // The slot is cleared before the call, so a callback that sets a new one during onRefresh
        // keeps it.
        keFuCallback = null;
        if (callback != null) {
            callback.onRefresh();
        }
    }
}
