/*
 * Starts a charge without a form of its own: onCreate sets a layout, and loadIntentData copies the
 * order details from the intent and dispatches on the id extra to one payment method. Each method
 * calls ApiClient with user, game and device values from BaseGameSDKAppService, reports the
 * outcome through ChargeActivity.paymentListener and finishes the activity. payByAlipay and
 * payByWechat set results 3 and 22 on every outcome, while payByVoucher sets 11 only when the
 * server returns a result. Ids other than 2, 3 and 22 start no request and leave the screen open.
 */
package com.midevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.domain.PaymentErrorMsg;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.PreferenceStore;
import com.midevio.sdk.view.ChargeView;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**  
 * 按intent中的支付方式发起充值
 */  
public class ZeroPayActivity extends Activity {

    /**
     * Original amount from the money extra; copied into every success and error report.
     */
    public double money;
    /**
     * Multiplier from the discount extra, default 1.0; sent with money in payByAlipay and
     * payByWechat.
     */
    public double discount = 1.0;
    /**
     * From the paymoney extra with default 1; passed to every ApiClient request.
     */
    public double payMoney;
    /**
     * money times discount, rounded to two decimals in loadIntentData.
     */
    public double totalMoney;
    // 支付单号
    public String orderId;
    // 异步支付回调地址
    public String callbackUrl;
    // 渠道号
    public String channelId = "0";
    // 角色id
    public String roleId;
    // 服务器id
    public String serverId;
    // 附加数据
    public String attach;
    // 商品名称
    public String productName;
    // 商品介绍
    public String productDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_zero_pay"));

        // Called from onCreate, so the payment request starts as soon as the activity is created.
        loadIntentData();
    }

    /**
     * 订单号生成，前面是时间，后面是随机数
     */
    public final String createOutTradeNo() {
        // nextInt(9999) gives 0 to 9998; the modulo and offset map that to 1000 to 9999, e.g. 9500
        // becomes 500 + 1000 = 1500, so the id is the current milliseconds followed by exactly
        // four digits.
        int randomNum = new SecureRandom().nextInt(9999);
        //保证是4位数字
        int suffix = randomNum % 9000 + 1000;
        return System.currentTimeMillis() + "" + suffix;
    }

    /**
     * 加载intent数据
     */
    public void loadIntentData() {
        Intent intent = this.getIntent();
        // roleid and serverid go to the requests as they are, null if absent.
        this.roleId = intent.getStringExtra("roleid");
        this.serverId = intent.getStringExtra("serverid");

        // A missing money extra gives 0; discount and paymoney default to 1.
        money = intent.getDoubleExtra("money", 0);
        //设置默认折扣
        this.discount = intent.getDoubleExtra("discount", 1);
        payMoney = intent.getDoubleExtra("paymoney", 1);
        totalMoney = money * discount;
        // Locale.ENGLISH keeps the decimal point a dot so Double.valueOf can read the text back,
        // e.g. 30 × 0.85 = 25.5 formats as "25.50" and becomes 25.5. The #.00 pattern writes
        // values below 1 without a leading zero, such as ".50", which still parses.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        totalMoney = Double.valueOf(df.format(totalMoney));

        // Replaces the "0" default with the cid extra, which is null if the extra is absent.
        channelId = intent.getStringExtra("cid");
        this.productName = intent.getStringExtra("productname");
        this.productDesc = intent.getStringExtra("productdesc");
        this.callbackUrl = intent.getStringExtra("fcallbackurl");
        this.attach = intent.getStringExtra("attach");

        //Judge paytype
        Log.i("aaa", intent.getIntExtra("id", -1) + "");
        // Each check reads the id extra again; at most one branch matches, and an absent id gives
        // -1, which matches none.
        if (intent.getIntExtra("id", -1) == 3) {
            payByAlipay();
        }
        if (intent.getIntExtra("id", -1) == 1) {
            // Id 1 leaves the activity open with only its layout shown.
            doNothing();
        }
        if (intent.getIntExtra("id", -1) == 22) {
            payByWechat();
        }
        if (intent.getIntExtra("id", -1) == 2) {
            // 代金眷
            payByVoucher();
        }
    }

    /**
     * 支付宝支付下单
     */
    public void payByAlipay() {
        // The loading dialog shown here is dismissed at the start of OnSuccess.
        DialogHelper.showLoading(this,"正在努力的加载...");

        // The device id sent is the stored imei preference when it is non-empty, otherwise
        // BaseGameSDKAppService.dm.imeil.
        ApiClient.getInstance(this).chargeAlipayApp("zfb", this.payMoney, this.channelId,
                BaseGameSDKAppService.userinfo.username, BaseGameSDKAppService.userinfo.trumpetusername, this.roleId,
                this.serverId, this.discount, this.money, BaseGameSDKAppService.gameid,
                this.orderId,
                (PreferenceStore.init(this).getString("imei").equals("") ? BaseGameSDKAppService.dm.imeil : PreferenceStore.init(this).getString("imei")),
                BaseGameSDKAppService.appid, BaseGameSDKAppService.agentid, productName, productDesc,
                callbackUrl, attach, new ApiCallback<ResultCode>() {
                    @Override
                    public void OnSuccess(ResultCode resultCode) {
                        // Dismissal errors are printed and ignored so the result is still
                        // reported.
                        try {
                            DialogHelper.dismissLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a non-null result with code 11 counts as success; on failure a null
                        // result shows a fixed message, otherwise the server's msg is shown.
                        if (resultCode != null && resultCode.code == 11) {
                            // lastPaySucceeded mirrors the outcome: true on success, false on any
                            // failure.
                            ChargeView.lastPaySucceeded = true;
                            PaymentCallbackInfo payInfo = new PaymentCallbackInfo();
                            payInfo.money = money;
                            payInfo.msg = "支付成功";
                            ChargeActivity.paymentListener.paymentSuccess(payInfo);
                        } else {
                            String msg = "服务端异常请稍后重试！";
                            if (resultCode != null)
                                msg = resultCode.msg;
                            Toast.makeText(ZeroPayActivity.this,msg,Toast.LENGTH_SHORT).show();
                            Logger.msg("alipay2server resultCode == null or msg:" + msg);
                            ChargeView.lastPaySucceeded = false;
                            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                            errorMsg.msg = "支付失败";
                            errorMsg.money = money;
                            ChargeActivity.paymentListener.paymentError(errorMsg);
                        }
                        // Result 3 is set whether or not the payment succeeded; the outcome itself
                        // goes to the listener.
                        ZeroPayActivity.this.setResult(3);
                        ZeroPayActivity.this.finish();
                    }

                    @Override
                    public void OnFailed(Exception e) {
                        // A transport failure is reported like a rejected result, with the
                        // exception message added to the toast and the log.
                        String msg = "服务端异常请稍后重试！ error : " + e.getMessage();
                        Toast.makeText(ZeroPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                        Logger.msg("alipay2server resultCode == null or msg:" + msg);
                        ChargeView.lastPaySucceeded = false;
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.msg = "支付失败";
                        errorMsg.money = money;
                        ChargeActivity.paymentListener.paymentError(errorMsg);
                        ZeroPayActivity.this.setResult(3);
                        ZeroPayActivity.this.finish();
                    }
                });
    }

    /**
     * 代金券充值
     **/
    public void payByVoucher() {
        // Uses the same device id rule as payByAlipay.
        ApiClient.getInstance(this).chargeCoupon(this.channelId,"djq",
                this.payMoney,
                (PreferenceStore.init(this).getString("imei").equals("") ? BaseGameSDKAppService.dm.imeil : PreferenceStore.init(this).getString("imei")),
                BaseGameSDKAppService.appid,
                BaseGameSDKAppService.agentid,
                BaseGameSDKAppService.userinfo.username,
                BaseGameSDKAppService.userinfo.trumpetusername,
                this.roleId, this.serverId,
                BaseGameSDKAppService.gameid,
                productName, productDesc,attach,callbackUrl,money, new ApiCallback<ResultCode>() {
                    @Override
                    public void OnSuccess(ResultCode resultCode) {
                        try {
                            DialogHelper.dismissLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resultCode != null) {
                            // In this flow code 1, not 11, marks success.
                            if (resultCode.code == 1) {
                                ChargeView.lastPaySucceeded = true;
                                PaymentCallbackInfo payInfo = new PaymentCallbackInfo();
                                payInfo.money = money;
                                payInfo.msg = "代金券充值成功";
                                ChargeActivity.paymentListener.paymentSuccess(payInfo);
                            } else {
                                // Only code -34 shows the server message as a toast; every other
                                // non-success code goes to the listener without a toast, carrying
                                // its code and msg.
                                if (resultCode.code == -34) {
                                    Toast.makeText(ZeroPayActivity.this,resultCode.msg,Toast.LENGTH_SHORT).show();
                                }
                                ChargeView.lastPaySucceeded = false;
                                PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                                errorMsg.code = resultCode.code;
                                errorMsg.msg = resultCode.msg;
                                errorMsg.money = money;
                                ChargeActivity.paymentListener.paymentError(errorMsg);
                            }
                            // Result code 11 is set only when the server returned a result. A null
                            // result or OnFailed closes the screen after reporting an error.
                            ZeroPayActivity.this.setResult(11);
                            ZeroPayActivity.this.finish();
                        } else {
                            Logger.msg("chargeDZQ resultCode == null");
                            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                            errorMsg.msg = "支付失败";
                            errorMsg.money = money;
                            ChargeActivity.paymentListener.paymentError(errorMsg);
                        }
                        ZeroPayActivity.this.finish();
                    }

                    @Override
                    public void OnFailed(Exception e) {
                        // Failures are logged rather than shown as a toast, and no activity result
                        // is set.
                        Logger.msg("chargeDZQ resultCode error : " + e.getMessage());
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.msg = "支付失败";
                        errorMsg.money = money;
                        ChargeActivity.paymentListener.paymentError(errorMsg);
                        ZeroPayActivity.this.finish();
                    }
                });
    }

    /**
     * 微信支付下单
     */
    public void payByWechat() {
        // 下单支付时生成支付单号
        orderId = createOutTradeNo();
        // Sends the orderId generated just above; the device id follows the same rule as in
        // payByAlipay.
        ApiClient.getInstance(this).chargeWxH5("wx",
                this.payMoney,
                this.channelId,
                BaseGameSDKAppService.userinfo.username,
                BaseGameSDKAppService.userinfo.trumpetusername,
                this.roleId,
                this.serverId, this.discount, this.money, BaseGameSDKAppService.gameid,
                this.orderId,
                (PreferenceStore.init(this).getString("imei").equals("") ? BaseGameSDKAppService.dm.imeil : PreferenceStore.init(this).getString("imei")),
                BaseGameSDKAppService.appid, BaseGameSDKAppService.agentid,
                BaseGameSDKAppService.userinfo.username,
                productDesc,
                callbackUrl, attach, new ApiCallback<ResultCode>() {
                    @Override
                    public void OnSuccess(ResultCode resultCode) {
                        // Success here is judged by the Msg field equal to the string "11", while
                        // the log and the failure toast use msg; lastPaySucceeded is not touched
                        // in this flow.
                        if (resultCode != null && resultCode.Msg.equals("11")) {
                            Logger.msg("本地服务器返回数据：：：：：" + resultCode.msg);
                            PaymentCallbackInfo payInfo = new PaymentCallbackInfo();
                            payInfo.money = money;
                            payInfo.msg = "支付成功";
                            ChargeActivity.paymentListener.paymentSuccess(payInfo);
                        } else {
                            String msg = "本地服务器错误,生成预支付订单失败";
                            if (resultCode != null)
                                msg = resultCode.msg;
                            Toast.makeText(ZeroPayActivity.this,msg,Toast.LENGTH_SHORT).show();
                            Logger.msg("chargeWXH5 resultCode == null or msg:" + msg);
                            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                            errorMsg.msg = "支付失败";
                            errorMsg.money = money;
                            ChargeActivity.paymentListener.paymentError(errorMsg);
                        }
                        // Result 22 is set on both outcomes, and OnFailed sets it too.
                        ZeroPayActivity.this.setResult(22);
                        ZeroPayActivity.this.finish();
                    }

                    @Override
                    public void OnFailed(Exception e) {
                        String msg = "本地服务器错误,生成预支付订单失败 OnFailed : " + e.getMessage();
                        Toast.makeText(ZeroPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                        Logger.msg("chargeWXH5 resultCode == null or msg:" + msg);
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.msg = "支付失败";
                        errorMsg.money = money;
                        ChargeActivity.paymentListener.paymentError(errorMsg);
                        ZeroPayActivity.this.setResult(22);
                        ZeroPayActivity.this.finish();
                    }
                });
    }

    public void doNothing() {

    }
}
