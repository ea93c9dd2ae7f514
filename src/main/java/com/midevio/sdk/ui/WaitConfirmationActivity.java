/*
 * Shows a waiting screen with a rocket animation while a background thread polls
 * BaseGameSDKAppService.PayResult. Each poll that sees the value 1 posts work to the main thread.
 * That work stops the animation, shows daozhangText, clears the polling flag and reports success
 * through the static paymentListener. cancelText appears after two seconds and, when tapped,
 * reports an error with code -99 and closes the screen. fanliText opens an app by package name if
 * it is installed, or a web page otherwise; onDestroy stops polling and resets
 * BaseGameSDKAppService.PaySure.
 */
package com.midevio.sdk.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.OnPaymentListener;
import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.domain.PaymentErrorMsg;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

public class WaitConfirmationActivity extends Activity implements View.OnClickListener{
  
    public TextView daozhangText, fanliText,cancelText;
    public ImageView rocketImage;

  
    public AnimationDrawable rocketAnimation; // 火箭动画  

    /**
     * Built in initViews and started on a new thread in every onResume; it loops while polling is
     * true.
     */
    public Runnable pollTask;  
    /**
     * Cleared by the success path in checkPayResult and by onDestroy; the poll loop tests it
     * before each pass.
     */
    public boolean polling = true; // 控制轮询的标志  
    /**
     * Taken from the money extra, default 0, and copied into both the success and the error
     * reports.
     */
    public double money;  
    /**
     * Created during construction on the main thread, so the runnables it posts may change views.
     */
    public Handler handler = new Handler();  

    /**
     * Set from outside this class; both callbacks here are skipped while it is null.
     */
    public static OnPaymentListener paymentListener = null;  
  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        Intent intent = getIntent();
        money = intent.getDoubleExtra("money",0);
        setContentView(MResource.getIdByName(this, "layout","activity_wait_confirmation"));  
        initViews();
  
    }  
  
    /** 
     * 初始化试图 
     */  
    public final void initViews() {  
        rocketImage = (ImageView) findViewById(MResource.getIdByName(this, "id", "wait_rocketImage"));
        // The drawable named rocket_thrust must be an animation list, or the cast of the
        // background to AnimationDrawable throws ClassCastException.
        rocketImage.setBackgroundResource(MResource.getIdByName(this, "drawable", "rocket_thrust"));
        rocketAnimation = (AnimationDrawable) rocketImage.getBackground();

        daozhangText = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_daozhang_text"));
        fanliText = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_fanli_text"));
        cancelText = (TextView) findViewById(MResource.getIdByName(this, "id", "wait_cancle_text"));

        daozhangText.setOnClickListener(this);
        fanliText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // Shows cancelText two seconds after the views are set up.
        cancelText.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelText.setVisibility(View.VISIBLE);
            }
        },2000);
        pollTask = new Runnable() {  
            @Override  
            public void run() {  
                try {  
                    // Waits half a second before the first check, then checks every three seconds
                    // while polling is true.
                    Thread.sleep(500);
                    while (polling) {
                        try {
                            checkPayResult();
                            Thread.sleep(3000);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (final InterruptedException e) {
                    // An interrupted first wait still starts polling, only without the half-second
                    // delay.
                    e.printStackTrace();
                    while (polling) {
                        try {
                            checkPayResult();
                            Thread.sleep(3000);
                        } catch (final InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }  
        };
        rocketImage.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
                rocketAnimation.start();
            }  
        });

    }

    @Override  
    public void onClick(View view){
        // Reports a failure with code -99 and the stored money, then finishes; the resulting
        // onDestroy stops the polling.
        if (view.getId() == cancelText.getId()){
            //关闭支付到账等待，执行支付失败回调
            PaymentErrorMsg msg = new PaymentErrorMsg();
            msg.code = -99;
            msg.money = money;
            msg.msg = "支付失败，关闭支付到账等待...";
            if (paymentListener != null) {
                paymentListener.paymentError(msg);
            }
            this.finish();

        }
        if (view.getId() == fanliText.getId()) {
            Intent intent = null;
            // If the package is installed, each running process with that exact name is killed,
            // then its launch intent is started with actionId 6 in its extras; otherwise a view
            // intent opens a fixed page whose address ends with the agentid.
            if (SdkUtils.isAppInstalled(this, "com.yyxqp.gamebox")){
                // 检测游戏进程是否存在，存在的话杀掉
                if (SdkUtils.isProcessRunning(this, "com.yyxqp.gamebox")) {
                    ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
                    for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                        if (processInfo.processName.equals("com.yyxqp.gamebox")) {
                            android.os.Process.killProcess(processInfo.pid);
                        }
                    }
                }
                // 开启应用
                intent = getPackageManager().getLaunchIntentForPackage("com.yyxqp.gamebox");
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", 6);
                intent.putExtras(bundle);
            }else {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String tradeUrl = "https://www.portal.example/?utm_source=game&utm_medium=sdk" + BaseGameSDKAppService.agentid;
                Uri uri = Uri.parse(tradeUrl);
                intent.setData(uri);
            }
            this.startActivity(intent);
        }
    }

    // 检查支付结果  
    public void checkPayResult() {
        // Runs on the polling thread; only the view and listener work is posted to the main
        // thread. When PayResult is not 1 nothing happens, and the loop tries again three seconds
        // later.
        if (BaseGameSDKAppService.PayResult == 1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 停止轮询和火箭动画  
                    rocketAnimation.stop();
                    rocketImage.setVisibility(View.INVISIBLE);
                    daozhangText.setVisibility(View.VISIBLE);
                    polling = false;
                    PaymentCallbackInfo payInfo = new PaymentCallbackInfo();
                    payInfo.money = money;
                    payInfo.msg = "支付成功";
                    if (paymentListener != null) {
                        paymentListener.paymentSuccess(payInfo);
                    }
                }
            });
        }

    }

  
    @Override  
    public void onResume() {  
        super.onResume();
        // Restarts the animation and starts a fresh polling thread each time the screen returns to
        // the foreground.
        rocketAnimation.start();
        new Thread(pollTask).start(); // 启动轮询任务
    }  
  
    @Override  
    public void onStart() {  
        super.onStart();  

    }  
  
  
    @Override  
    public void onDestroy() {  
        super.onDestroy();
        // The poll loop ends at its next condition check, after any sleep in progress finishes.
        polling = false; // 停止轮询  
        BaseGameSDKAppService.PaySure = false;
    }  
}
