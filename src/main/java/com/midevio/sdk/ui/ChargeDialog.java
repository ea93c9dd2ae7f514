/*
 * Holds the state for one platform-currency charge and the balance refresh around it. bindIntent
 * must run first: it reads the order from the launching activity's intent, sets context and
 * computes rate and ptbAmount, which chargeTTB then sends through ApiClient together with device,
 * user and game identifiers. The charge callback reports the outcome to
 * ChargeActivity.paymentListener, records it in ChargeView.lastPaySucceeded and finishes the
 * activity. refreshTTB is reached from onClick on refreshText. It fetches the balance into
 * BaseGameSDKAppService.ttb and is throttled by lastRefreshTime and refreshCount.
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
import com.midevio.sdk.util.UConstants;
import com.midevio.sdk.view.ChargeView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeDialog extends ChargeFragment implements View.OnClickListener{
    public TextView refreshText;
    public Activity activity;
    public String serverId;
    public String roleId;
    /**
     * Multiplier sent with the charge; it stays 1 when the intent carries no "discount" extra.
     */
    public double discount = 1;
    public int ptbAmount;
    public String productName, productDesc, callbackUrl, attach;
	/**
	 * Exchange rate to USD, read from BaseGameSDKAppService.exchangeObj in bindIntent and used
	 * there only to size ptbAmount.
	 */
	public double usdRate = 1;
    /**
     * Time of the last answered refresh; starting at 0 lets the first click through the
     * three-second throttle.
     */
    public long lastRefreshTime;
    /**
     * Counts clicks blocked by the throttle so only the first one shows a toast; it is reset to 1
     * whenever a non-null refresh answer arrives.
     */
    public int refreshCount = 1;

    /**
     * Converts the server's balance text to whole units by truncation: "0.00" returns 0 directly,
     * and "12.75" gives 12. Unparsable text throws NumberFormatException and null throws
     * NullPointerException; the refresh callback catches both.
     */
    public final int parseAmount(String amountStr) {
        if (amountStr.equals("0.00")) return 0;
        return (int)Double.parseDouble(amountStr);
    }

    public void chargeTTB(){
        // Both callbacks close this loading dialog before doing anything else, so neither path
        // leaves it on screen.
        DialogHelper.showLoading(activity, "正在充值中...");
        // The device id is the stored "imei" preference, falling back to
        // BaseGameSDKAppService.dm.imeil when that preference is empty. ptbAmount comes from
        // bindIntent, and rate from bindIntent or a later setPayment.
        ApiClient.getInstance(getActivity()).chargeTtb(ptbAmount, "ptb",
                rate, discount, amount, PreferenceStore.init(context).getString("imei").equals("") ? BaseGameSDKAppService.dm.imeil :PreferenceStore.init(context).getString("imei"),
                BaseGameSDKAppService.appid, BaseGameSDKAppService.agentid, BaseGameSDKAppService.userinfo.username,
                BaseGameSDKAppService.userinfo.trumpetusername, roleId, serverId, BaseGameSDKAppService.gameid, productName, productDesc, attach, callbackUrl,currency,
                new ApiCallback<ResultCode>() {
                    @Override
                    public void OnSuccess(ResultCode resultCode) {
                        // A failed dismissal is only printed, so the result is still delivered and
                        // the activity still finishes.
                        try {
                            DialogHelper.dismissLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (resultCode != null) {
                            // Code 1 is the only success value; every other code is passed to
                            // paymentError along with the server message.
                            if (resultCode.code == 1) {
                                // 充值成功
                                ChargeView.lastPaySucceeded = true;

                                PaymentCallbackInfo info = new PaymentCallbackInfo();
                                // The reported money is rate, not the intent's money extra, which
                                // was stored in amount.
                                info.money = rate;
                                info.msg = resultCode.msg;
                                ChargeActivity.paymentListener.paymentSuccess(info);
                            } else {
                                // 充值失败
                                ChargeView.lastPaySucceeded = false;

                                PaymentErrorMsg pErrorMsg = new PaymentErrorMsg();
                                pErrorMsg.code = resultCode.code;
                                pErrorMsg.msg = resultCode.msg;
                                pErrorMsg.money = rate;
                                ChargeActivity.paymentListener.paymentError(pErrorMsg);
                            }
                        } else {
                            // A null result reports nothing to paymentListener, yet the activity
                            // below still finishes.
                            Logger.msg("chargeTTB resultCode == null");
                        }

                        Intent intent = new Intent(context, BaseGameSDKAppService.class);
                        intent.putExtra("login_success", "login_success");

                        // Finishing here ends the charge screen for every response: success,
                        // failure or null.
                        activity.finish();
                    }

                    @Override
                    public void OnFailed(Exception e) {
                        // A network failure closes the loading dialog and reports an error before
                        // the activity finishes.
                        try {
                            DialogHelper.dismissLoading();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Logger.msg("chargeTTB OnFailed : " + e.getMessage());
                        PaymentErrorMsg pErrorMsg = new PaymentErrorMsg();
                        // No error code is assigned on this path; only the exception message and
                        // the money are set.
                        pErrorMsg.msg = e.getMessage();
                        pErrorMsg.money = rate;
                        ChargeActivity.paymentListener.paymentError(pErrorMsg);
                        Intent intent = new Intent(context, BaseGameSDKAppService.class);
                        intent.putExtra("login_success", "login_success");

                        // 充值结束
                        activity.finish();
                    }
                });
    }

    /**
     * Copies the order from the activity's launch intent into this object and must run before
     * chargeTTB, which uses activity and context. Missing extras give null strings, discount 1,
     * money 0 and paymoney 1.
     */
    public void bindIntent(Activity activity) {
        this.activity = activity;
        context = activity;
        Intent intent = activity.getIntent();

        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");

        discount = intent.getDoubleExtra("discount", 1);
        double money = intent.getDoubleExtra("money", 0);
        // rate is paymoney divided by the platform ratio, and ptbAmount multiplies it back by the
        // USD rate and the ratio, rounded up. With paymoney 100, a ratio of 10 and usdRate 1.5,
        // rate = 10 and ptbAmount = ceil(10 × 1.5 × 10) = 150.
        rate = intent.getDoubleExtra("paymoney", 1) / UConstants.getPtbRatio();
        usdRate = BaseGameSDKAppService.exchangeObj.getRate("USD");
        ptbAmount = (int) Math.ceil(rate * usdRate * UConstants.getPtbRatio());
        amount = money;
        currency = intent.getStringExtra("cid");

        productName = intent.getStringExtra("productname");
        productDesc = intent.getStringExtra("productdesc");
        callbackUrl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }
    /**
     * Overrides the currency and rate set by bindIntent; rate becomes ten times money, so 6 gives
     * 60. ptbAmount is not recomputed.
     */
    public void setPayment(String currencyType,double money) {
        currency = currencyType;
        rate = money * 10;
    }
    /**
     * Asks the server for the user's platform-currency balance, stores it in
     * BaseGameSDKAppService.ttb and toasts the result.
     */
    public final void refreshTTB(){
        long currentTime = System.currentTimeMillis();

        // 3 秒内重复点击只提示一次
        if (currentTime - lastRefreshTime <= 3000) {
            // Suppose an answer arrived at 10000 ms. Clicks at 11000 and 12000 are blocked and
            // only the first of them toasts, while a click at 13500 passes because 3500 exceeds
            // 3000. A failed request never updates lastRefreshTime, so it does not throttle the
            // next click.
            if (refreshCount == 1) {
                Toast.makeText(context, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT).show();
            }
            refreshCount++;
            return;
        }
        // appid goes under key "z" and username under "b"; a JSONException only skips the
        // remaining put, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", BaseGameSDKAppService.appid);
            jsonObject.put("b",BaseGameSDKAppService.userinfo.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(context).refreshTtb(jsonObject.toString(),
                new ApiCallback<ResultCode>() {
                    @Override
                    public void OnSuccess(ResultCode resultCode) {
                        if (resultCode != null) {
                            // On code 1 the balance text replaces ttb; a parse error leaves the
                            // previous value in place.
                            if (resultCode.code == 1) {
                            try {
                                    BaseGameSDKAppService.ttb = parseAmount(resultCode.data);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }catch (Exception e){
                                e.printStackTrace();
                                }
                            }

                        // Code -2 zeroes the balance. Every non-null answer, whatever its code,
                        // shows the server message (or a fallback text when it is null) and resets
                        // the throttle.
                        if (resultCode.code == -2)
                            BaseGameSDKAppService.ttb = 0;
                        Toast.makeText(context, resultCode.msg == null ? "平台币刷新失败" : resultCode.msg, Toast.LENGTH_SHORT).show();
                        lastRefreshTime = System.currentTimeMillis();
                        refreshCount = 1;
                    } else {
                            Logger.msg("刷新游币 refreshTTB resultCode == null");
                        }
                    }

                    @Override
                    public void OnFailed(Exception e) {
                        // A failure is only logged: no toast appears and the throttle state is
                        // left unchanged.
                        Logger.msg("刷新游币 refreshTTB OnFailed : " + e.getMessage());
                    }
                });
    }
    @Override
    public void onClick(View view) {
        // refreshText may be null, so it is checked before the ids are compared.
        if (refreshText != null && view.getId() == refreshText.getId()) {
            refreshTTB();
        }

    }

}
