/*
 * Hosts the payment flow. onCreate reads the amount and type, registers this instance as the
 * static currentInstance and chargerListener, and builds a ChargeView whose root is pushed onto
 * the inherited view stack. Payment screens launched from here report back through
 * onActivityResult, which turns their results into OnPaymentListener calls to the game and then
 * finishes. Request 300 reads the WeChat SDK response left in BaseApplication.resp. Request 200
 * with result 300 is a web payment whose outcome is not known. Any other result hands over to
 * WaitConfirmationActivity. The game must set the static paymentListener before this starts.
 */
package com.midevio.sdk.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.midevio.sdk.domain.OnChargerListener;
import com.midevio.sdk.domain.OnPaymentListener;
import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.domain.PaymentErrorMsg;
import com.midevio.sdk.util.BaseApplication;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.view.ChargeView;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class ChargeActivity extends BaseActivity implements OnChargerListener {

    /**
     * 当前实例
     */
    public static ChargeActivity currentInstance;
    /**
     * 存储权限
     */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 充值任务的回调
     */
    public static OnChargerListener chargerListener;
    /**
     * Sdk对游戏提供的支付回调接口
     */
    public static OnPaymentListener paymentListener;
    /**
     * Taken from the "money" extra (default 0.00) and echoed in every callback except the web
     * branch, which reports 0.00.
     */
    public double amount;
    public String payType;
    public ChargeView payView;
    public List<String> viewStack = new ArrayList<String>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: request 300, RESULT_CANCELED, and a non-null
        // BaseApplication.resp. Otherwise flow continues to the later branches.
        if (requestCode == 300 && resultCode == RESULT_CANCELED && BaseApplication.resp != null) {
            if (BaseApplication.resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // 用户取消支付
                PaymentErrorMsg msg = new PaymentErrorMsg();
                msg.code = BaseResp.ErrCode.ERR_USER_CANCEL;
                msg.money = amount;
                msg.msg = "支付失败,取消了支付";
                if (paymentListener != null) {
                    paymentListener.paymentError(msg);
                }
            } else if (BaseApplication.resp.errCode == -1) {
                PaymentErrorMsg msg = new PaymentErrorMsg();
                msg.code = -1;
                msg.money = amount;
                msg.msg = "支付失败,应用签名错误";
                if (paymentListener != null) {
                    paymentListener.paymentError(msg);
                }
            } else if (BaseApplication.resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // 支付成功
                PaymentCallbackInfo info = new PaymentCallbackInfo();
                info.money = amount;
                info.msg = "支付成功";
                if (paymentListener != null) {
                    paymentListener.paymentSuccess(info);
                }
            } else {
                // 其他错误
                PaymentErrorMsg msg = new PaymentErrorMsg();
                // Any errCode not handled above is reported with code -3.
                msg.code = -3;
                msg.money = amount;
                msg.msg = "支付失败";
                if (paymentListener != null) {
                    paymentListener.paymentError(msg);
                }
            }

            // Finishing and returning here keeps the wait screen below from opening.
            finish();
            return;
        }
        // Reported as success with money 0.00; the message tells the game that the backend
        // notification decides the real outcome.
        if (requestCode == 200 && resultCode == 300) {
            PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.msg = "这不是准确回调，网页支付是否成功以后台通知为准";
            info.money = 0.00;
            if (paymentListener != null) {
                paymentListener.paymentSuccess(info);
            }
            finish();
            return;
        }

        // Fallback for every other request/result pair, including request 300 with RESULT_OK or a
        // null resp. The listener is copied into WaitConfirmationActivity's static field before it
        // starts, so that screen can report the result.
        Intent intent = new Intent(this, WaitConfirmationActivity.class);
        intent.putExtra("money", amount);
        WaitConfirmationActivity.paymentListener = paymentListener;
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.msg("询问用户存储权限");
        // chargerSuccess and chargerFail are empty, so charger events from ChargeView have no
        // effect here.
        chargerListener = ChargeActivity.this;
        amount = getIntent().getDoubleExtra("money", 0.00);
        this.payType = getIntent().getStringExtra("type");
        ChargeActivity.currentInstance = ChargeActivity.this;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Built after currentInstance and chargerListener are set, so the view receives this
        // activity as its listener.
        this.payView = new ChargeView(ChargeActivity.this,chargerListener);
        // 切换语言
        Changelanguage();

        pushView2Stack(payView.getRootView());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payView != null) {
            // Refreshes the balance hint every time the activity returns to the foreground, such
            // as after coming back from another screen.
            payView.updateBalanceHint();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void chargerSuccess(double money) {

    }

    @Override
    public void chargerFail(String msg, double money) {

    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only the tv_back view is handled. Orientation is reset to sensor first, and both
            // isTop() branches pop one view off the stack.
            int id = view.getId();
            if (id == MResource.getIdByName(ChargeActivity.this, "id", "tv_back")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if (isTop()) {
                    popViewFromStack();
                } else {
                    popViewFromStack();
                }
            }
        }
    };
}
