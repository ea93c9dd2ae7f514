/*
 * Reads title and url from the launching Intent, shows the title and loads the page with
 * JavaScript and DOM storage enabled. The callback lives in a static field, so a caller must set
 * it before starting the activity. onDestroy reads it, clears it and then calls it, so each
 * callback set fires at most once.
 */
package com.midevio.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevio.sdk.util.MResource;

/**
 * Shows the page of the "url" extra under the "title" extra (agreements, the user centre).
 * iv_cancel closes it; when it goes, the DestroyCallback set for this opening hears onRefresh.
 */
public class FloatWebActivity extends Activity {

    public interface DestroyCallback {
        void onRefresh();
    }

    /**
     * Static, so it outlives any single activity and holds one callback at a time. A second
     * setDestroyCallback before the first activity closes replaces the first.
     */
    private static DestroyCallback destroyCallback;

    public WebView webView;

    public static void setDestroyCallback(DestroyCallback callback) {
        destroyCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_sdk_float_web"));
        TextView titleText = findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        // A missing extra gives null, which the TextView shows as empty text.
        titleText.setText(getIntent().getStringExtra("title"));
        ImageView cancel = findViewById(MResource.getIdByName(this, "id", "iv_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(MResource.getIdByName(this, "id", "wv_content"));
        // JavaScript and DOM storage are off by default in a WebView; pages that rely on scripts
        // or local storage need both enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed first, releasing its resources before the activity's own
        // teardown runs.
        webView.destroy();
        super.onDestroy();
        // The callback belongs to the opening that set it; later openings set their own.
        DestroyCallback callback = destroyCallback;
        // The field is cleared before the call, so a callback that sets a new one during onRefresh
        // keeps it.
        destroyCallback = null;
        if (callback != null) {
            callback.onRefresh();
        }
    }
}
