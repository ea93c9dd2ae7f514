/*
 * Runs an H5 payment inside a WebView. onCreate reads the order details from the launching Intent,
 * makes a local order id and configures the WebView, then submitPayOrder asks the server through
 * chargeWxH5 for a payment page URL, which the WebView loads. The WebViewClient passes non-http
 * links to other apps and finishes the activity with result 200 or 300 when the page URL contains
 * one of two markers. The back key, the back and cancel views, onDestroy and a second onResume
 * each set result 300 and finish.
 */
package com.midevio.sdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.PreferenceStore;

import java.util.HashMap;
import java.util.Random;

public class WXH5PayActivity extends Activity implements View.OnClickListener {

    public WebView webView;
    public TextView backView;
    public TextView titleView;
    public ImageView cancelView;
    /**
     * These fields hold the Intent extras read in onCreate and are sent unchanged to chargeWxH5.
     */
    public String payId;
    public String payType;
    public String username;
    public String channelId;
    public String account;
    public String orderId;
    public String productDesc;
    public String callbackUrl;
    public String attach;
    public String roleId;
    public String serverId;
    public double discount;
    public double price;
    public double costPrice;
    /**
     * Counts onResume calls. It is used to finish on the second resume, which happens when the
     * user comes back after the page has handed off to another app.
     */
    public int resumeCount = 0;
    /**
     * Filled with the cost price and a fixed message in onCreate. Nothing else in this class uses
     * it.
     */
    public PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();

    /**
     * Builds the id from the current time in milliseconds followed by a four-digit number.
     * nextInt(9999) gives 0 to 9998, the modulo by 9000 maps that to 0 to 8999, and adding 1000
     * gives 1000 to 9999. For example, a draw of 9500 becomes 500 and then 1500.
     */
    public final String generateOrderId() {
        String time = System.currentTimeMillis() + "";
        int rno = new Random().nextInt(9999) % (9999 - 1000 + 1) + 1000;
        return time + rno;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_sdk_float_web"));
        // Missing numeric extras default to 1, not 0.
        price = getIntent().getDoubleExtra("price", 1);
        discount = getIntent().getDoubleExtra("discount", 1);
        costPrice = getIntent().getDoubleExtra("cost_price", 1);
        payId = getIntent().getStringExtra("payid");
        username = getIntent().getStringExtra("username");
        // account and username are read from the same extra, so both always hold the same value.
        account = getIntent().getStringExtra("username");
        channelId = getIntent().getStringExtra("cid");
        productDesc = getIntent().getStringExtra("productdesc");
        callbackUrl = getIntent().getStringExtra("fcallbackurl");
        roleId = getIntent().getStringExtra("roleid");
        serverId = getIntent().getStringExtra("serverid");
        attach = getIntent().getStringExtra("attach");

        orderId = generateOrderId();
        payType = "wx";

        // This message says the callback is not exact, because this callbackInfo is built locally
        // from costPrice and not from a server result.
        callbackInfo.msg = "这不是准确回调";
        callbackInfo.money = costPrice;

        webView = (WebView) findViewById(MResource.getIdByName(getApplication(), "id", "wv_content"));
        backView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_back"));
        cancelView = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "iv_cancel"));
        titleView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_charge_title"));
        titleView.setText("充值");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                Logger.msg("webViewfinish地址" + webView.getUrl());
                Logger.msg(String.valueOf(webView.getUrl().contains("queryordertz.asp")));
                // Reaching the order-query page when loading finishes ends the flow with result
                // 300.
                if ( webView.getUrl().contains("queryordertz.asp")) {
                    Logger.msg(String.valueOf(webView.getUrl().contains("queryordertz.asp")));
                    Intent intent=new Intent(WXH5PayActivity.this, ChargeActivity.class);
                    WXH5PayActivity.this.setResult(300, intent);
                    WXH5PayActivity.this.finish();
                }
                try {
                    // Closes the loading dialog on every finished page. Errors from the dialog
                    // helper are only printed.
                    DialogHelper.dismissLoading();
                }catch (Exception e){
                    e.printStackTrace();

                }
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    Logger.msg("webView地址" + webView.getUrl());

                    // A page that starts loading with either marker in its URL ends the flow with
                    // result 200. Any exception, including a null URL, is caught and printed.
                    if ( webView.getUrl().contains("h5/cashierPay.htm") ||
                            webView.getUrl().contains("queryordertz.asp")) {
                        Intent intent=new Intent(WXH5PayActivity.this, ChargeActivity.class);
                        WXH5PayActivity.this.setResult(200, intent);
                        WXH5PayActivity.this.finish();
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-http schemes (e.g. the payment app) are handed to the system
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Component and selector are cleared so the link is resolved only through its
                    // URI and the BROWSABLE category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // The payment app is not installed
                    }
                    return true;
                }
                return false;

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels loads with invalid certificates
                super.onReceivedSslError(view, handler, error);

            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }
        });
        submitPayOrder();

        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    public final void submitPayOrder() {
        // The imei stored in PreferenceStore is used unless it equals "", in which case the value
        // from BaseGameSDKAppService.dm is sent. The trumpet username comes from global user info,
        // set when a sub-account was chosen.
        ApiClient.getInstance(WXH5PayActivity.this).chargeWxH5(payType, price, channelId, username, BaseGameSDKAppService
                .userinfo.trumpetusername, roleId, serverId, discount, costPrice, BaseGameSDKAppService.gameid, orderId, PreferenceStore.init(this).getString("imei").equals("") ? BaseGameSDKAppService
                .dm.imeil : PreferenceStore.init(this).getString("imei"), BaseGameSDKAppService.appid, BaseGameSDKAppService.agentid,
                account, productDesc, callbackUrl, attach, new ApiCallback<ResultCode>() {
                    @Override
                    public void OnFailed(Exception e) {
                        String msg = "chargeWXH5 本地服务器错误,生成预支付订单失败 OnFailed : " + e.getMessage();
                        Toast.makeText(WXH5PayActivity.this, msg, Toast.LENGTH_SHORT).show();
                        Logger.msg(msg);
                    }

                    @Override
                    public void OnSuccess(ResultCode result) {
                        // Success is decided by the Msg field equal to "1". The page URL is taken
                        // from result.data.
                        if (result != null && "1".equals(result.Msg)) {
                            Logger.msg("本地服务器返回数据：：：：："+result.msg);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            // The URL is loaded with an empty Referer header.
                            hashMap.put("Referer", "");
                            Intent intent = new Intent(WXH5PayActivity.this, BaseGameSDKAppService.class);
                            intent.putExtra("login_success", "payResult");
                            startService(intent);
                            webView.loadUrl(result.data,hashMap);
                        } else {
                            // On failure the activity stays open with a toast. When result is null
                            // a fixed message is used, otherwise the server's msg.
                            String msg = result == null ? "本地服务器错误,生成预支付订单失败" : result.msg;
                            Toast.makeText(WXH5PayActivity.this, msg, Toast.LENGTH_SHORT).show();
                            Logger.msg("chargeWXH5 resultCode == null or msg:" + msg);
                        }
                    }
                });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Both branches for the back key set result 300 and finish. Only the return value differs:
        // true when the WebView has history, false otherwise. Other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            setResult(300);
            finish();
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        setResult(300);
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default handling already finishes the activity. Result 300 is still set here.
        super.onBackPressed();
        setResult(300);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back and cancel views each close the page with result 300.
        if (v.getId() == backView.getId()) {
            setResult(300);
            finish();
        }

        if (v.getId() == cancelView.getId()) {
            setResult(300);
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setResult(300);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume happens right after creation and only raises the count to 1. Any later
        // resume, usually on return from the payment app, closes the page with result 300.
        if (resumeCount == 1) {
            setResult(300);
            finish();
        }
        resumeCount++;
    }
}
