/*
 * Runs a background Android service that callers start with a string extra named login_success.
 * The value payResult starts a worker that polls ApiClient.getPayStatus every 2 seconds until a
 * reply has code 1. The value login_success refreshes the ttb balance and starts one worker that
 * reports online time through sendTime about every two minutes. The public static fields hold
 * state shared by the service, its workers and any caller. A static Handler turns a -2 sendTime
 * reply into a StopDialog on its looper thread.
 */
package com.midevio.sdk;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.DeviceMsg;
import com.midevio.sdk.domain.ExchangeObj;
import com.midevio.sdk.domain.NewsObj;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.domain.WancmsUserInfo;
import com.midevio.sdk.ui.StopDialog;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field except isStop is static, so all service instances and their worker threads share it.
 */
public class BaseGameSDKAppService extends Service {

    private static final String TAG = BaseGameSDKAppService.class.getName();
    public static boolean isleft = true;//浮窗默认左侧
    public static boolean isopenfloat = true;//是否显示浮窗
    public static boolean isQuickLogin = true;//是否显示游客登录
    /**
     * Also the run flag of the time-reporting loop. It is set true when the loop starts. Clearing
     * it in startService, in onDestroy or on a -2 reply ends the loop after its current 10-second
     * sleep.
     */
    public static boolean isreadsend = false;

    public static boolean isLogin = false;//用户是否登录
    public static WancmsUserInfo userinfo;//用户信息
    /**
     * The Handler uses this to build StopDialog, and the reporting loop uses it for ApiClient, so
     * it must be non-null before a login_success start reaches its first report.
     */
    public static Context context;

    public static int isgift = 1;

    public static boolean sms_flag = true;

    /**
     * Counts reporting loops. A login_success start launches one only while this is 0, and
     * onDestroy decrements it.
     */
    public static int isrunnumber = 0;

    public static int RealNameType = 0;//实名认证控制
    public static int RealNameDialogType = 0;//实名认证控制
    public static double timenow = 0;//刷新防沉迷的时间，用来增加在线时长
    public static double timeend = 0;//刷新防沉迷的时间，用来增加在线时长
    /**
     * All three hold epoch milliseconds from System.currentTimeMillis, stored as doubles.
     */
    public static double timestart = 0;//刷新防沉迷的时间，用来增加在线时长

    public static String notice;//公告内容保存
    public static boolean isCloseQuick = false;

    /**
     * Keeps the payment polling loop alive. The status callback clears it and sets PayResult to 1
     * only when a reply has code 1.
     */
    public static boolean PaySure=false;
    public static int PayResult;

    // 游戏服务器名称
    public static String servername ="";
    public static String  rolename ="";

    public static String agentid;
    public static String appid;
    public static String gameid;
    public static String serverid;

    public static String site_host = "http://sdk-host.example/";
    public static String logo_img = "";
    public static String round_img = "";
    public static String signout_logo = "";

    // 平台币
    public static int ttb;
    // 平台币比例
    public static int ttbrate;
    // 代金券
    public static double djq;
    public static double ptDjq;
    // 支付比例
    public static double pay_ration;
    // 是否始终显示登录框
    public static boolean alwaysShowLogin = true;

    public static String service_qq;

    public static String service_tel;

    // 设备信息
    public static DeviceMsg dm;

    public static String language;

    public static ExchangeObj exchangeObj;

    public static List<NewsObj> news = new ArrayList<>();

    /**
     * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that first loads this class. The reporting worker posts what == 2 here instead of building
     * the dialog itself.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 2 is handled. It shows a StopDialog that neither the back key nor an
            // outside tap can dismiss.
            switch (msg.what) {
                case 2:

                    AlertDialog dialog = new StopDialog(context);
                    dialog.setCanceledOnTouchOutside(false);
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets input views inside the dialog bring up
                    // the soft keyboard.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.setCancelable(false);
                    dialog.show();

                    break;
            }
        }
    };

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context mContext) {
        // Matches each running service's fully qualified class name against this class. A null or
        // empty list counts as not running.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        if (list == null || list.size() == 0) return false;

        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).service.getClassName().equals(BaseGameSDKAppService.class.getName()))
                return true;
        }

        return false;

    }

    /**
     * 开启service服务
     *
     * @param mContext
     */
    public static void startService(Context mContext) {
        /*启动service服务*/
        if (!isServiceRunning(mContext)) {
            // Starts only when no instance is found, so repeated calls do not restart it.
            // isreadsend is reset so the next login_success starts its loop from a known state.
            Intent openIntent = new Intent(mContext, BaseGameSDKAppService.class);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startService(openIntent);
            isreadsend = false;
        } else {
            Logger.msg("startService:::wancms服务在运行");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Releases the slot that the reporting loop took and stops that loop.
        isrunnumber--;
        isreadsend = false;
        super.onDestroy();
    }

    /**
     * Set once a sendTime reply returns -2. After that, this instance never starts another
     * reporting loop.
     */
    private boolean isStop = false;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.msg("wancms服务：：：：：onStartCommand");

        // Stays empty when START_STICKY recreates the service with a null intent, so neither
        // branch below runs. A missing extra gives null, which the literal-first equals calls also
        // reject.
        String index = "";
        try {
            if (null != intent) {
                index = intent.getStringExtra("login_success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Waits 2 s, then queries pay status every 2 s.
        if ("payResult".equals(index)) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    PaySure=true;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Failed calls and null replies leave PaySure true, so polling continues until
                    // a code-1 reply arrives.
                    while (PaySure) {
                        Log.i("aaapay", "123");
                        ApiClient.getInstance(BaseGameSDKAppService.this).getPayStatus(new ApiCallback<ResultCode>() {
                            @Override
                            public void OnFailed(Exception e) {
                                Logger.msg("GetPayWay OnFailed : " + e.getMessage());
                            }

                            @Override
                            public void OnSuccess(ResultCode data) {
                                if (data != null) {
                                    if (data.code == 1) {

                                        PayResult=1;
                                        PaySure=false;
                                    }

                                } else {
                                    Logger.msg("GetPayWay ResultCode == null");
                                }
                            }
                        });
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }

        // Refreshes ttb and, when no reporting loop exists, starts the online-time loop.
        if ("login_success".equals(index)) {
            Logger.msg("succ  ==  " + index);

            JSONObject object = new JSONObject();
            try {
                // Keys z and b are sent as written. A null userinfo sends an empty name rather
                // than failing.
                object.put("z", appid);
                object.put("b", userinfo != null ? userinfo.username : "");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            ApiClient.getInstance(BaseGameSDKAppService.this).getTtbBalance(object.toString(), new ApiCallback<Integer>() {
                @Override
                public void OnFailed(Exception e) {
                    Logger.msg("getTTB OnFailed : " + e.getMessage());
                }

                @Override
                public void OnSuccess(Integer data) {
                    // Each successful reply overwrites ttb. A failure leaves the previous value.
                    ttb = data;
                }
            });

            // isrunnumber is raised on this thread before the worker is queued. A second
            // login_success arriving before the loop runs therefore sees 1 and does not start
            // another.
            if (BaseGameSDKAppService.isrunnumber == 0 && !isStop) {
                BaseGameSDKAppService.isrunnumber++;
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        isreadsend = true;
                        timestart = timenow = System.currentTimeMillis();
                        //每隔10秒检查一次，距上次上报超过120秒时调用sendTime
                        while (BaseGameSDKAppService.isreadsend) {
                            // timenow is read before the sleep, so each check uses the time at the
                            // start of its tick. With timestart at 0 s, the readings 0 through 120
                            // s fail and 130 s passes, so the first sendTime goes out about 140 s
                            // in. The next one waits until timenow reaches 260 s.
                            timenow = System.currentTimeMillis();
                            try {
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Log.i("aaa2", timenow + "");
                            if (timenow - timestart > 120000) {
                                Log.i("aaa2", timenow + "");
                                // Later reports are measured from the reading that triggered this
                                // one, not from the first start.
                                timestart = timenow;
                                ApiClient.getInstance(context).sendTime(new ApiCallback<ResultCode>() {
                                    @Override
                                    public void OnFailed(Exception e) {
                                        Logger.msg("sendtime errpr: "+ e.getMessage());
                                    }

                                    @Override
                                    public void OnSuccess(ResultCode data) {
                                        if (data != null) {
                                            // Only -2 is acted on. It shows the stop dialog
                                            // through the handler, marks this instance stopped and
                                            // ends the loop. Other codes are ignored.
                                            switch (data.code){
                                                case -2:
                                                    Message message = new Message();
                                                    message.what = 2;
                                                    handler.sendMessage(message);
                                                    isStop = true;
                                                    isreadsend = false;
                                                    break;
                                            }
                                        } else {
                                            Logger.msg("sendtime ResultCode == null");
                                        }
                                    }
                                });
                            }

                        }

                    }

                });

            }

        }

        // START_STICKY asks the system to recreate the service after it is killed, and the
        // recreated call gets a null intent.
        return START_STICKY;
    }
}
