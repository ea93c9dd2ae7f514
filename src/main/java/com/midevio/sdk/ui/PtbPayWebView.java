/*
 * Shows a payment page in a WebView, loading the URL from the "url" intent extra. The screen
 * closes itself with a result code that tells the caller how the flow ended. The WebViewClient
 * watches page loads. A load starting on the cashierPay page sets result 200, and a load finishing
 * on queryordertz.asp sets 300; both results carry an Intent naming ChargeActivity. Links that are
 * not http(s) go to the system. The back text, close icon, back key and second resume all finish
 * the screen without setting a new result.
 */
package com.midevio.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;

public class PtbPayWebView extends BaseActivity implements View.OnClickListener {
    public WebView webView;
    public ImageView cancelIcon;
    public TextView titleText;
    public TextView backText;
    /**
     * Counts onResume calls; the second resume closes the screen.
     */
    public int resumeCount = 0;

    //充值返回参数对象
    public PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_sdk_float_web"));

        webView = (WebView) findViewById(MResource.getIdByName(getApplication(), "id", "wv_content"));
        backText = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_back"));
        cancelIcon = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "iv_cancel"));
        titleText = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_charge_title"));
        titleText.setText("充值");
        // Script and DOM storage are enabled for the payment pages, and LOAD_NO_CACHE makes every
        // load bypass the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        //覆盖webView默认通过第三方浏览器加载网页
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.msg("webViewfinish地址" + webView.getUrl());
                Logger.msg(String.valueOf(webView.getUrl().contains("queryordertz.asp")));
                // Tests webView.getUrl() rather than the url parameter. A match sets result 300
                // and closes the screen.
                if (webView.getUrl().contains("queryordertz.asp")) {
                    Logger.msg(String.valueOf(webView.getUrl().contains("queryordertz.asp")));
                    Intent intent = new Intent(mContext, ChargeActivity.class);
                    PtbPayWebView.this.setResult(300, intent);
                    finish();
                }
                // Runs after every finished page. Any exception from dismissing the dialog is
                // printed and ignored.
                try {
                    DialogHelper.dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //非http(s)链接交给系统处理
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {

                    }
                    return true;
                }
                //如果是http则是默认行为，就是在WebView中显示
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    Logger.msg("webView地址" + webView.getUrl());
                    // A load that starts on cashierPay ends the screen with result 200 before the
                    // page finishes; queryordertz.asp is left to onPageFinished.
                    if (webView.getUrl().contains("h5/cashierPay.htm")) {
                        Intent intent = new Intent(mContext, ChargeActivity.class);
                        PtbPayWebView.this.setResult(200, intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认处理：证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent keyEvent) {
                return super.shouldOverrideKeyEvent(view, keyEvent);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent keyEvent) {
                super.onUnhandledKeyEvent(view, keyEvent);
            }
        });

        // The caller must supply the page address under the "url" extra.
        webView.loadUrl(getIntent().getStringExtra("url"));

        backText.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //返回
        if (v.getId() == backText.getId()) {
            finish();
        }
        // 关闭
        if (v.getId() == cancelIcon.getId()) {
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after creation the count is 0, so nothing closes and the count
        // becomes 1. When the user returns, for example from an app opened for a non-http link,
        // the count of 1 triggers finish.
        if (resumeCount == 1) {
            finish();
        }
        resumeCount++;
    }
}
