/*
 * Charges an order against the user's djq balance held in BaseGameSDKAppService, and refreshes
 * that balance. loadIntent must run first: it stores the host activity as both activity and
 * context and copies the order details from its intent, which the charge calls then send through
 * ApiClient.chargeCoupon. onClick routes a moneyView tap to a "djq" charge after a balance check,
 * and a refreshButton tap to refreshDjq; chargeWithMethod sends the same order with a method
 * chosen by the caller. A charge reports its result to ChargeActivity.paymentListener, sets
 * ChargeView.lastPaySucceeded for server codes, and finishes the host activity.
 */
package com.midevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.domain.PaymentErrorMsg;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.PreferenceStore;
import com.midevio.sdk.view.ChargeView;

import org.json.JSONException;
import org.json.JSONObject;

public class DjqChargeFragment extends ChargeFragment implements View.OnClickListener{
    /**
     * Overwritten by the number typed in nameView before a djq charge, so the intent's money value
     * only lasts until then; this is the value reported in the callbacks.
     */
    public double amount;// 充值的游币
    /**
     * Read from the paymoney extra and sent unchanged as the pay amount in both charge paths.
     */
    public double payMoney;
    public String roleId;
    public String serverId;
    public String productName;
    public String productDesc;
    public String callbackUrl;
    public String attach;
    public Activity activity;
    /**
     * Defaults to "0", but loadIntent replaces it with the cid extra, which is null when that
     * extra is absent.
     */
    public String channelId = "0";
    // 点击刷新的时间
    public long lastRefreshTime;
    /**
     * Counts rapid clicks inside the throttle window; it is reset to 1 only after a non-null
     * refresh response, so the warning toast appears once per window.
     */
    public int clickCount = 1;
    /**
     * Optional: onClick checks it for null, so the fragment works without a refresh button.
     */
    public TextView refreshButton;

    @Override
    public void onClick(View v) {
        // moneyView and nameView are inherited fields; moneyView may be absent, in which case only
        // the refresh check runs.
        if(moneyView!=null) {
            if (v.getId() == moneyView.getId()) {
                // The amount charged comes from nameView's text; text that is not a number throws
                // NumberFormatException, which is not caught here.
                amount = Double.parseDouble(nameView.getText().toString());
                // Only a strictly larger amount is refused. Example: typing 50 with djq 30 shows
                // the toast and sends nothing, while 30 with djq 30 proceeds.
                if (amount > BaseGameSDKAppService.djq) {
                    Toast.makeText(context, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogHelper.showLoading(activity, "正在充值中...");
                // The device id is the stored imei preference, falling back to
                // BaseGameSDKAppService.dm.imeil when that preference is the empty string.
                ApiClient.getInstance(context).chargeCoupon(channelId,"djq", payMoney,
                        PreferenceStore.init(context).getString("imei")
                                .equals("") ? BaseGameSDKAppService.dm.imeil : PreferenceStore.init(context).getString("imei")
                        , BaseGameSDKAppService.appid, BaseGameSDKAppService.agentid,
                        BaseGameSDKAppService.userinfo.username, BaseGameSDKAppService.userinfo.trumpetusername,
                        roleId, serverId, BaseGameSDKAppService.gameid,
                        productName, productDesc,attach, callbackUrl, amount, new ApiCallback<ResultCode>() {
                            @Override
                            public void OnSuccess(ResultCode resultCode) {
                                // Wrapped so that an error while closing the loading dialog cannot
                                // stop the result from being reported.
                                try {
                                    DialogHelper.dismissLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (resultCode != null) {
                                    if (resultCode.code == 1) {//充值成功
                                        // lastPaySucceeded is set true on success and false on any
                                        // server-reported failure code.
                                        ChargeView.lastPaySucceeded = true;
                                        // The success callback gets the charged amount and a fixed
                                        // message, not the server's msg.
                                        PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                                        callbackInfo.money = amount;
                                        callbackInfo.msg = "游币充值成功";
                                        ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
                                    } else {
                                        ChargeView.lastPaySucceeded = false;
                                        // The server's own code and message are passed on
                                        // unchanged, together with the amount.
                                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                                        errorMsg.code = resultCode.code;
                                        errorMsg.msg = resultCode.msg;
                                        errorMsg.money = amount;
                                        ChargeActivity.paymentListener.paymentError(errorMsg);
                                    }
                                } else {
                                    // A null response is reported as code -1 and leaves
                                    // lastPaySucceeded as it was.
                                    Logger.msg("chargeDZQ ResultCode == null");
                                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                                    errorMsg.code = -1;
                                    errorMsg.msg = "ResultCode == null";
                                    errorMsg.money = amount;
                                    ChargeActivity.paymentListener.paymentError(errorMsg);
                                }
                                // Every outcome, including a null response, ends by starting
                                // BaseGameSDKAppService with login_success and finishing the host
                                // activity, so the charge screen closes whatever the result.
                                Intent service = new Intent(context, BaseGameSDKAppService.class);
                                service.putExtra("login_success", "login_success");
                                context.startService(service);
                                activity.finish();
                            }

                            @Override
                            public void OnFailed(Exception e) {
                                // A network failure closes the loading dialog and reports an error
                                // before the service restart and finish.
                                try {
                                    DialogHelper.dismissLoading();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                Logger.msg("chargeDZQ ResultCode error : " + e.getMessage());
                                // code is not set here, since a network failure carries no server
                                // code; only the exception message and amount are passed on.
                                PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                                errorMsg.msg = e.getMessage();
                                errorMsg.money = amount;
                                ChargeActivity.paymentListener.paymentError(errorMsg);
                                Intent service = new Intent(context, BaseGameSDKAppService.class);
                                service.putExtra("login_success", "login_success");
                                context.startService(service);
                                activity.finish();
                            }
                        });
            }
        }
        // Checked after the charge branch rather than as an else, so both checks run on every
        // click.
        if(refreshButton!=null){
            if(v.getId() == refreshButton.getId()){
                refreshDjq();
            }
        }

    }

    // 解析金额
    public final double parseAmount(String value) {
        // The string "0.00" short-circuits to 0; any other value goes through Double.parseDouble,
        // so "12.50" yields 12.5 and "0" also yields 0. A null value throws from equals.
        double money = 0;
        if (value.equals("0.00")) {
            money = 0;
        } else {
            money = Double.parseDouble(value);
        }
        return money;
    }

    public final void refreshDjq() {// 刷新代金券
        // Within 3000 ms of the last completed refresh, no request is sent and only the first
        // extra click shows a toast. lastRefreshTime starts at 0, so the first click always goes
        // through. Example: with a refresh completed at t, clicks at t+1000 and t+2000 give one
        // toast and leave clickCount at 3; a click at t+3001 sends a request.
        if (System.currentTimeMillis() - lastRefreshTime <= 3000) {
            if (clickCount == 1) {
                Toast.makeText(context, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT).show();
            }
            clickCount++;
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("z", BaseGameSDKAppService.appid);
                jsonObject.put("c", BaseGameSDKAppService.gameid);
                jsonObject.put("b", BaseGameSDKAppService.userinfo.username);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.getInstance(context).refreshDjq(jsonObject.toString(), new ApiCallback<ResultCode>() {
                @Override
                public void OnSuccess(ResultCode resultCode) {
                    String msg = null;
                    if (resultCode != null) {
                        // Code 1 stores the parsed balance, and a parse error is printed and keeps
                        // the old balance; code -2 sets the balance to 0.0; other codes leave it
                        // unchanged.
                        if (resultCode.code == 1) {
                            try {
                                BaseGameSDKAppService.djq = parseAmount(resultCode.data);
                            } catch (NumberFormatException e) {

                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (resultCode.code == -2) {
                            BaseGameSDKAppService.djq = 0.0;
                        }
                        // Any non-null response shows its msg, or a fixed failure text when msg is
                        // null, on success as well as on failure.
                        if (resultCode.msg != null) {
                            msg = resultCode.msg;
                        }else {
                            msg = "代金券刷新失败";
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        // The throttle window starts when a response arrives, not when the click
                        // happens, so clicks while a request is in flight are compared against the
                        // previous refresh time.
                        lastRefreshTime = System.currentTimeMillis();
                        clickCount = 1;
                    }else {
                        // A null response, like a network failure, leaves lastRefreshTime and
                        // clickCount as they were.
                        msg = "refreshDjq ResultCode == null";
                        Logger.msg(msg);
                    }
                }

                @Override
                public void OnFailed(Exception e) {
                    Logger.msg("refreshDjq OnFailed : " + e.getMessage());
                }
            });
        }
    }

    // 初始化需要使用的信息.
    public void loadIntent(Activity hostActivity) {
        // The host activity is both the activity finished after a charge and the context for
        // toasts, services and ApiClient.
        activity = hostActivity;
        context = hostActivity;
        // 获取传递的信息
        Intent intent = hostActivity.getIntent();

        this.roleId = intent.getStringExtra("roleid");
        this.serverId = intent.getStringExtra("serverid");
        // Missing money or paymoney extras default to 0.0; amount may later be replaced by the
        // typed value in onClick.
        this.amount = intent.getDoubleExtra("money", 0.0D);
        payMoney = intent.getDoubleExtra("paymoney", 0.0D);
        Logger.msg("DZQ charge_money" + this.amount);

        //额外添加的支付参数
        this.productName=intent.getStringExtra("productname");
        this.productDesc=intent.getStringExtra("productdesc");
        this.callbackUrl=intent.getStringExtra("fcallbackurl");//回调地址
        this.attach=intent.getStringExtra("attach");
        channelId = intent.getStringExtra("cid");
    }

    /**
     * Sends the same charge as the djq click, but with the given method, the amount from the
     * intent, and no balance check; the success message is the server's msg.
     */
    public void chargeWithMethod(final String method) {

        // Shows the loading dialog, which both callbacks close before reporting.
        DialogHelper.showLoading(activity, "正在充值中...");
        ApiClient.getInstance(context).chargeCoupon(channelId,method, payMoney,
                PreferenceStore.init(context).getString("imei")
                        .equals("") ? BaseGameSDKAppService.dm.imeil : PreferenceStore.init(context).getString("imei")
                , BaseGameSDKAppService.appid, BaseGameSDKAppService.agentid,
                BaseGameSDKAppService.userinfo.username, BaseGameSDKAppService.userinfo.trumpetusername,
                roleId, serverId, BaseGameSDKAppService.gameid,
                productName, productDesc,attach, callbackUrl, amount, new ApiCallback<ResultCode>() {
                    @Override
                    public void OnSuccess(ResultCode resultCode) {
                        try {
                            DialogHelper.dismissLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resultCode != null) {
                            if (resultCode.code == 1) {//充值成功
                                ChargeView.lastPaySucceeded = true;
                                PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                                callbackInfo.money = amount;
                                callbackInfo.msg = resultCode.msg;
                                ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
                            } else {
                                // Code -34 also shows the server's message as a toast, then is
                                // reported like any other failure code.
                                if (resultCode.code == -34) {
                                    Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
                                }
                                ChargeView.lastPaySucceeded = false;
                                PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                                errorMsg.code = resultCode.code;
                                errorMsg.msg = resultCode.msg;
                                errorMsg.money = amount;
                                ChargeActivity.paymentListener.paymentError(errorMsg);
                            }
                        } else {
                            Logger.msg("chargeDZQ ResultCode == null");
                            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                            errorMsg.code = -1;
                            errorMsg.msg = "ResultCode == null";
                            errorMsg.money = amount;
                            ChargeActivity.paymentListener.paymentError(errorMsg);
                        }
                        Intent service = new Intent(context, BaseGameSDKAppService.class);
                        service.putExtra("login_success", "login_success");
                        activity.finish();
                    }

                    @Override
                    public void OnFailed(Exception e) {
                        try {
                            DialogHelper.dismissLoading();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Logger.msg("chargeDZQ ResultCode OnFailed" + e.getMessage());
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.msg = e.getMessage();
                        errorMsg.money = amount;
                        ChargeActivity.paymentListener.paymentError(errorMsg);
                        Intent service = new Intent(context, BaseGameSDKAppService.class);
                        service.putExtra("login_success", "login_success");
                        activity.finish();
                    }
                });
    }
}
