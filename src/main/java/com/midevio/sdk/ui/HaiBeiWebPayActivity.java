/*
 * Shows a web checkout for a game purchase. onCreate reads the order from the launching intent,
 * builds a local order id and sets up the WebView. It then calls requestPayOrder, which asks the
 * backend for a payment page URL and loads it. The WebViewClient watches page URLs. Reaching a
 * cashier or order-query page, closing, cancelling or a back key release all do the same thing:
 * set a result code, finish the shared ChargeActivity.currentInstance, report payCallbackInfo
 * through ChargeActivity.paymentListener and close this activity. Both static ChargeActivity
 * members are dereferenced on those paths, so they must be set before this screen is shown.
 */
package com.midevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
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

import java.util.Random;

public class HaiBeiWebPayActivity extends Activity implements View.OnClickListener {
    /**
     * Order values are read from the launching intent in onCreate and passed unchanged to the
     * charge request.
     */
    public double price;
    public String username;//发起支付用户的会员帐号
    public String payId;
    public String roleId;//游戏方角色 ID
    public String serverId;
    public double costPrice;
    public double discount;
    public String attach;
    public String callbackUrl;
    public String productDesc;//商品描述
    public String accountName;
    public String channelId;//渠道号

    public TextView tvChargeTitle;//标题

    public String orderId;
    /**
     * Derived from payId in onCreate: "15" maps to "zfb" and any other id maps to "wx".
     */
    public String payType;//支付方式 zfb wx

    public TextView tvBack;
    public ImageView ivCancel;
    public WebView webView;
    /**
     * Passed to paymentListener on every exit path. onCreate fills it with a fixed message and
     * zero money, and no shown code changes it afterwards, so it does not carry the real outcome
     * of the payment.
     */
    public PaymentCallbackInfo payCallbackInfo=new PaymentCallbackInfo();

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this.getApplication(), "layout", "wancms_sdk_float_web"));
        Intent intent = getIntent();
        // A missing extra falls back to 1.00 for price, discount and cost price alike.
        price = intent.getDoubleExtra("price", 1.00);
        discount = intent.getDoubleExtra("discount", 1.00);
        costPrice = intent.getDoubleExtra("cost_price", 1.00);

        payId = intent.getStringExtra("payid");
        username = intent.getStringExtra("username");
        // accountName and username both come from the "username" extra, so the request receives
        // the same value in both slots.
        accountName = intent.getStringExtra("username");
        productDesc = intent.getStringExtra("productdesc");
        callbackUrl = intent.getStringExtra("fcallbackurl");
        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");
        attach = intent.getStringExtra("attach");
        channelId = intent.getStringExtra("cid");
        // Generated once per activity instance, so a recreated activity submits a new id.
        orderId = generateOrderId();
        payType = payId.equals("15")?"zfb":"wx";
        payCallbackInfo.msg="这不是准确回调";
        payCallbackInfo.money=0;
        tvBack = findViewById(MResource.getIdByName(this.getApplication(), "id", "tv_back"));
        ivCancel = findViewById(MResource.getIdByName(this.getApplication(), "id", "iv_cancel"));
        tvChargeTitle  = findViewById(MResource.getIdByName(this.getApplication(), "id", "tv_charge_title"));
        tvChargeTitle.setText("充值");
        webView = findViewById(MResource.getIdByName(this.getApplication(), "id", "wv_content"));
        // The payment page runs with JavaScript and DOM storage enabled, and LOAD_NO_CACHE makes
        // every load go to the network rather than the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Logger.msg("webViewfinish地址" + webView.getUrl());
                Logger.msg(String.valueOf(webView.getUrl().contains("queryordertz.asp")));
                // Finishing the order-query page ends the flow with result 300: the charge screen
                // and this one close and the listener is told.
                if (webView.getUrl().contains("queryordertz.asp")) {
                    Logger.msg(String.valueOf(webView.getUrl().contains("queryordertz.asp")));
                    Intent intent = new Intent(HaiBeiWebPayActivity.this, ChargeActivity.class);
                    HaiBeiWebPayActivity.this.setResult(300, intent);
                    ChargeActivity.currentInstance.finish();
                    ChargeActivity.paymentListener.paymentSuccess(payCallbackInfo);
                    HaiBeiWebPayActivity.this.finish();
                }
                // The loading dialog is dismissed after every page finishes, whatever the URL, and
                // any exception from the dismissal is only printed.
                try {
                    DialogHelper.dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    Logger.msg("webView地址" + webView.getUrl());
                    // Fires as soon as a cashier or order-query page starts loading, before its
                    // content shows, and reports result 200 instead of the 300 used on every other
                    // path.
                    if (webView.getUrl().contains("h5/cashierPay.htm") || webView.getUrl().contains("queryordertz.asp")) {
                        Intent intent = new Intent(HaiBeiWebPayActivity.this, ChargeActivity.class);
                        HaiBeiWebPayActivity.this.setResult(200, intent);
                        ChargeActivity.currentInstance.finish();
                        ChargeActivity.paymentListener.paymentSuccess(payCallbackInfo);
                        HaiBeiWebPayActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            //https 证书验证出错时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);

            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-web schemes are handed to the system as an ACTION_VIEW intent so another app
                // can open them. Returning true stops the WebView from loading them itself, while
                // http and https links return false and load in place.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // 防止没有安装的情况
                    }
                    return true;
                }
                return false;
            }

        });
        requestPayOrder();
        tvBack.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

    }

    /**
     * 生成一个订单ID
     *
     * @return 当前时间戳+4位随机数
     */
    public final String generateOrderId() {
        long time = System.currentTimeMillis();
        Random random = new Random();
        // nextInt(9999) yields 0 to 9998, and taking it modulo 9000 then adding 1000 keeps the
        // suffix within 1000 to 9999. For example, a draw of 9500 gives 500 and then 1500, and a
        // draw of 42 gives 1042.
        int i = random.nextInt(9999) % (9999 - 1000 + 1) + 1000;
        // Joins the millisecond clock and the four-digit suffix as text, so two ids made in the
        // same millisecond differ only by the random part.
        return time+""+i;
    }

    /**
     * 请求支付订单信息
     */
    public final void requestPayOrder() {
        // Sends the order with the session's trumpetusername, game, app and agent ids. The device
        // id is the stored "imei" preference, or BaseGameSDKAppService.dm.imeil when that
        // preference is empty.
        ApiClient.getInstance(this).chargeHaiBei(payType, price, username, BaseGameSDKAppService.userinfo.trumpetusername, roleId, serverId, discount, costPrice,BaseGameSDKAppService.gameid,orderId, PreferenceStore.init(this).getString("imei").equals("") ? BaseGameSDKAppService.dm.imeil : PreferenceStore.init(this).getString("imei"), BaseGameSDKAppService.appid, BaseGameSDKAppService.agentid, accountName, productDesc, callbackUrl, attach,channelId,new ApiCallback<ResultCode>() {
            @Override
            public void OnFailed(Exception e) {
                // Failures of the request itself land here, and the toast appends the exception
                // message to a fixed error text.
                String errorMsg = "本地服务器错误,生成预支付订单失败";
                errorMsg += " : " + e.getMessage();
                Toast.makeText(HaiBeiWebPayActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                Logger.msg("chargeHaiBei OnFailed : " + errorMsg);
            }

            @Override
            public void OnSuccess(ResultCode result) {
                // Code 1 means the backend created the order, and result.data is the payment page
                // URL to load. Any other code, or a null result, shows the server message or a
                // fixed error in a toast and leaves the WebView blank.
                if (result != null && result.code == 1) {
                    Logger.msg("本地服务器返回数据：：：：："+result.msg);
                    webView.loadUrl(result.data);
                } else {
                    String msg = "";
                    if (result != null) {
                        msg = result.msg;
                    } else {
                        msg = "本地服务器错误,生成预支付订单失败";
                    }
                    Toast.makeText(HaiBeiWebPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Logger.msg("chargeHaiBei 本地服务器错误,生成预支付订单失败");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unlike the close buttons, this path neither finishes ChargeActivity nor notifies the
        // listener.
        super.onBackPressed();
        setResult(300);
        finish();

    }

    @Override
    public void onClick(View v) {
        // The back text and the cancel icon act alike: result 300, close the charge screen, report
        // payCallbackInfo, then close this screen.
        if (v.getId() == tvBack.getId()) {
            setResult(300);
            ChargeActivity.currentInstance.finish();
            ChargeActivity.paymentListener.paymentSuccess(payCallbackInfo);
            finish();
        }
        if (v.getId() == ivCancel.getId()) {
            setResult(300);
            ChargeActivity.currentInstance.finish();
            ChargeActivity.paymentListener.paymentSuccess(payCallbackInfo);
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
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release, back or not, ends the flow with result 300 and notifies the listener.
        // The branch only changes the return value: true when the WebView had history, false
        // otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            setResult(300);
            ChargeActivity.currentInstance.finish();
            ChargeActivity.paymentListener.paymentSuccess(payCallbackInfo);
            finish();
            return true;
        } else {
            setResult(300);

            ChargeActivity.currentInstance.finish();
            ChargeActivity.paymentListener.paymentSuccess(payCallbackInfo);
            finish();

            return false;
        }
    }

}
