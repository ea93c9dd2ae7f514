/*
 * Sends game analytics events to up to three destinations: the Singular SDK through
 * SingularManager, a Matomo tracker that is built on first use, and a JSON event record posted
 * with PlatformAPI to a domain chosen in the constructor. The constructor picks that domain,
 * builds the app and device metadata, and starts Singular. Each public event method checks the
 * per-destination switches and passes its data to CustomEventRecord, which adds the current user
 * serial, service token and metadata to every record. Records sent before setCustomerUserId carry
 * an empty user serial, and gameStartEvent does nothing until a serial is set.
 */
package games.h365.sdk.dataanalyst;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import games.h365.sdk.PlatformConfig;
import games.h365.sdk.PlatformEnvironment;
import games.h365.sdk.R;
import games.h365.sdk.api.PlatformAPI;
import games.h365.sdk.dataanalyst.Singular.SingularCustomConfig;
import games.h365.sdk.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;

import org.matomo.sdk.extra.TrackHelper;

public class DataAnalystManager {
    private Gson gson = new Gson();
    private PlatformConfig config;
    private DataAnalystConfigData dataAnalystConfigData;
    /**
     * Created in the constructor whatever isSingularOn is set to, so the Singular SDK is always
     * initialised.
     */
    private SingularManager singularManager;
    /**
     * Stays null until getTracker runs with a non-null activity.
     */
    private Tracker tracker;
    private Activity activity;
    private Context context;
    private String os = "Android";
    /**
     * Stays empty until setCustomerUserId receives a non-empty value. Every GameTrackingData built
     * here copies its current value.
     */
    private String userSn = "";
    /**
     * Sent with every custom record. It is empty until setServiceToken is called.
     */
    private String serviceToken = "";
    /**
     * These switches are read on each event call, so changing them affects only later events.
     */
    private boolean isSingularOn = true;
    private boolean isMatomoOn = true;
    private boolean isCustomEventRecordOn = true; // 控制自定义事件记录的开关
    private static final String TAG = "DataAnalystManager";
    /**
     * One-shot latch for gameStartEvent. Nothing in this class resets it, so game start is
     * recorded at most once per manager.
     */
    boolean isGameStarted = false;
    /**
     * Where custom records are posted. A null or empty value turns CustomEventRecord into a no-op.
     */
    String eventRecordDomainURL = "";

    public DataAnalystManager(Activity activity, Context context, PlatformConfig config, PlatformEnvironment environment) {
        this.activity = activity;
        this.context = context;
        this.config = config;
        Log.i(TAG, "DataAnalystManager Config:"
                + "\nplatformName: " + config.getPlatformName()
                + "\nmerchantId: " + config.getMerchantId()
                + "\nserviceId: " + config.getServiceId()
                + "\nchannel: " + config.getChannel()
                + "\nisHideLogo: " + config.getIsHideLogo());
        Log.i(TAG, "DataAnalystManager Environment:"
                + "\nisSandbox: " + environment.isSandbox()
                + "\nf2eDomain: " + environment.getF2EDomain()
                + "\napiDomain: " + environment.getApiDomain()
                + "\nloginDomain: " + environment.getLoginDomain()
        );

        // Sandbox uses the API domain. Otherwise the URL comes from the manifest meta-data key
        // EVENT_RECORD_DOMAIN_URL. If the bundle is absent the URL becomes null, and if the lookup
        // throws it keeps its initial empty value. In both cases custom records are skipped until
        // SetEventRecordDomainURL provides a URL.
        if (environment.isSandbox()) {
            eventRecordDomainURL = environment.getApiDomain();
        } else {
            try {
                // 获取应用的包管理器
                PackageManager pm = activity.getPackageManager();
                // 获取包含元数据的应用信息
                ApplicationInfo applicationInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                // 从应用信息中获取所有元数据
                Bundle bundle = applicationInfo.metaData;
                // 从元数据中检索特定键对应的值
                eventRecordDomainURL = bundle != null ? bundle.getString("EVENT_RECORD_DOMAIN_URL") : null;
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "manifest's event record url is null");
            }
        }

        String appId = this.context.getPackageName();
        String appVersionName = "";
        // If the package lookup fails, the version stays empty and construction continues.
        try {
            appVersionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        dataAnalystConfigData = new DataAnalystConfigData("", appId, appVersionName);

        // Stores the Gson JSON of the SSAID, GAID and App Set ID. It goes out with every custom
        // record as part of metaData.
        dataAnalystConfigData.setAdvertisingId(gson.toJson(new SingularCustomConfig(SystemInfo.getSSAID(activity), SystemInfo.getGAID(), SystemInfo.getAppSetId())));
        Log.i(TAG, "advertisingId : " + "\nappId : " + appId + "\nappVersionName : " + appVersionName);

        Log.i(TAG, "=== PlatformConfig 内容检查 ===");
        Log.i(TAG, "platformName: [" + config.getPlatformName() + "]");
        Log.i(TAG, "merchantId: [" + config.getMerchantId() + "]");
        Log.i(TAG, "serviceId: [" + config.getServiceId() + "]");
        Log.i(TAG, "channel: [" + config.getChannel() + "]");
        Log.i(TAG, "isHideLogo: [" + config.getIsHideLogo() + "]");
        Log.i(TAG, "=== PlatformConfig 内容检查结束 ===");
        // This check only logs. Construction continues even when all four fields are empty.
        if (config.getPlatformName().isEmpty() && config.getMerchantId().isEmpty() && config.getServiceId().isEmpty()
                && config.getChannel().isEmpty()) {
            Log.w(TAG, "警告: PlatformConfig 所有字段都为空");
        } else {
            Log.i(TAG, "PlatformConfig 字段检查通过");
        }

        // The Singular credentials come from string resources. SingularManager initialises the SDK
        // at once.
        String apiKey, secret;
        apiKey = activity.getResources().getString(R.string.singularApiKey);
        secret = activity.getResources().getString(R.string.singularSecret);
        // 初始化 SingularManager
        singularManager = new SingularManager(apiKey, secret, context);
    }

    /**
     * Builds one JSON record and posts it. eventData and metaData are nested as Gson strings, not
     * objects, so a reader must parse them a second time. Example: levelAchievedEvent(3, 120)
     * sends eventName "levelAchievedEvent", eventValue {"level":3,"score":120} as a string, and a
     * timestamp in epoch milliseconds.
     */
    private void CustomEventRecord(String eventTypeName, String eventValue) {
        Log.i(TAG, "=== CustomEventRecord 调试信息 ===");
        Log.i(TAG, "eventTypeName: [" + eventTypeName + "]");
        Log.i(TAG, "eventValue: [" + eventValue + "]");
        Log.i(TAG, "isCustomEventRecordOn: [" + isCustomEventRecordOn + "]");
        Log.i(TAG, "eventRecordDomainURL: [" + eventRecordDomainURL + "]");
        Log.i(TAG, "this.userSn: [" + this.userSn + "]");

        // When the switch is off or there is no domain, the event is logged and dropped. It is not
        // queued for a later send.
        if (isCustomEventRecordOn && eventRecordDomainURL != null && !eventRecordDomainURL.isEmpty()) {
            GameTrackingData gameTrackingData = new GameTrackingData(os, config.getServiceId(), config.getChannel(), this.userSn);
            Log.i(TAG, "GameTrackingData for CustomEventRecord: " + gson.toJson(gameTrackingData));
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventName", eventTypeName);
                // A null eventValue drops the eventValue key entirely, because JSONObject.put with a
                // null value removes the mapping. Registration, install, login, game start and ads
                // events therefore have no eventValue.
                jsonObject.put("eventValue", eventValue);
                jsonObject.put("eventData", gson.toJson(gameTrackingData));
                jsonObject.put("timestamp", System.currentTimeMillis());
                jsonObject.put("sdkVersion", activity.getString(R.string.version));  // 添加SDK版本信息
                jsonObject.put("metaData", gson.toJson(dataAnalystConfigData));
                
                Log.i(TAG, "=== 发送到后端的完整数据 ===");
                Log.i(TAG, jsonObject.toString());
                
                PlatformAPI.eventRecord(eventRecordDomainURL, this.serviceToken, jsonObject);
            } catch (JSONException e) {
            }
        } else {
            Log.w(TAG, "CustomEventRecord 被跳过 - isCustomEventRecordOn: " + isCustomEventRecordOn + ", eventRecordDomainURL: " + eventRecordDomainURL);
        }
    }

    /**
     * Replaces the domain chosen in the constructor, including the sandbox choice. Passing null or
     * "" turns custom records off.
     */
    public void SetEventRecordDomainURL(String URL) {
        this.eventRecordDomainURL = URL;
    }

    /**
     * Registration goes to all three destinations. Singular gets the platform name as the
     * registration method. Matomo gets category ActivityTracking, action gameRegister, and the
     * GameTrackingData JSON as the name.
     */
    public void completedRegistrationEvent() {
        GameTrackingData gameTrackingData = new GameTrackingData(os, config.getServiceId(), config.getChannel(), this.userSn);
        if (isSingularOn) {
            singularManager.completedRegistrationEvent(config.getPlatformName());
        }
        if (isMatomoOn) {
            TrackHelper.track()
                    .event("ActivityTracking", "gameRegister")
                    .name(gson.toJson(gameTrackingData))
                    .with(getTracker());
        }
        CustomEventRecord("gameRegister", null);
    }

    /**
     * Install goes to Matomo and the custom record only. Singular is not called.
     */
    public void gameInstallEvent() {
        Log.i(TAG, "=== gameInstallEvent 调试信息 ===");
        Log.i(TAG, "this.userSn: [" + this.userSn + "]");
        Log.i(TAG, "this.os: [" + this.os + "]");
        Log.i(TAG, "this.config.getServiceId(): [" + this.config.getServiceId() + "]");
        Log.i(TAG, "this.config.getChannel(): [" + this.config.getChannel() + "]");

        GameTrackingData gameTrackingData = new GameTrackingData(os, config.getServiceId(), config.getChannel(), this.userSn);
        Log.i(TAG, "GameTrackingData JSON: " + gson.toJson(gameTrackingData));

        if (isMatomoOn) {
            TrackHelper.track()
                    .event("ActivityTracking", "gameInstall")
                    .name(gson.toJson(gameTrackingData))
                    .with(getTracker());
        }

        CustomEventRecord("gameInstall", null);
    }

    /**
     * A call made before a non-empty userSn exists does nothing and leaves the latch unset, so a
     * later call can still record the start. Only the first call that has a serial sends the
     * event.
     */
    public void gameStartEvent() {
        if (!isGameStarted) {
            if (userSn != null && !userSn.isEmpty()) {
                GameTrackingData gameTrackingData = new GameTrackingData(os, config.getServiceId(), config.getChannel(), this.userSn);
                if (isMatomoOn) {
                    TrackHelper.track()
                            .event("ActivityTracking", "gameStart")
                            .name(gson.toJson(gameTrackingData))
                            .with(getTracker());
                }

                CustomEventRecord("gameStart", null);
                isGameStarted = true;
            }
        }
    }

    public DataAnalystConfigData getDataAnalystConfigData() {
        return dataAnalystConfigData;
    }

    public SingularManager getSingularManager() {
        return singularManager;
    }

    /**
     * Builds one Matomo tracker from the resource URL and site id. The method is synchronized so
     * that concurrent first calls create only one tracker. The resources are read again on every
     * call, even after the tracker exists. With a null activity and no tracker yet, it returns
     * null.
     */
    public synchronized Tracker getTracker() {
        if (this.activity != null) {
            String matomoApiUrl = this.activity.getResources().getString(R.string.matomoApiUrl);
            int matomoSiteId = this.activity.getResources().getInteger(R.integer.matomoSiteId);
            if (tracker == null) {
                tracker = TrackerBuilder.createDefault(matomoApiUrl, matomoSiteId)
                        .build(Matomo.getInstance(context));
            }
        }

        return tracker;
    }

    /**
     * Checkout goes only to the custom record, with the item fields as the eventValue string.
     * Android's JSONObject.put rejects a NaN or infinite price with a JSONException. That
     * exception is logged and the event is not sent.
     */
    public void initiatedCheckoutEvent(String productId, String product, double price, String currency, int quantity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("itemId", productId);
            jsonObject.put("itemName", product);
            jsonObject.put("price", price);
            jsonObject.put("currency", currency);
            jsonObject.put("quantity", quantity);
            CustomEventRecord("initiatedCheckoutEvent", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Level and score go only to the custom record. Int values cannot make put fail.
     */
    public void levelAchievedEvent(int levelNumber, int score) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("level", levelNumber);
            jsonObject.put("score", score);
            CustomEventRecord("levelAchievedEvent", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Login follows the same three-destination path as registration. Singular gets a plain "Login"
     * event.
     */
    public void loginEvent() {
        GameTrackingData gameTrackingData = new GameTrackingData(os, config.getServiceId(), config.getChannel(), this.userSn);
        if (isSingularOn) {
            singularManager.loginEvent();
        }
        if (isMatomoOn) {
            TrackHelper.track()
                    .event("ActivityTracking", "gameLogin")
                    .name(gson.toJson(gameTrackingData))
                    .with(getTracker());
        }
        CustomEventRecord("gameLogin", null);
    }

    public void setCustomEventRecordOn(boolean value) {
        this.isCustomEventRecordOn = value;
        Log.d(TAG, "setCustomEventRecordOn : " + this.isCustomEventRecordOn);
    }

    /**
     * A null or empty serial is ignored and the previous one is kept. Otherwise the serial is
     * given to Singular and to Matomo when they are switched on, building the tracker if needed. A
     * setUserId record is then sent with the serial as its value.
     */
    public void setCustomerUserId(String userSn) {
        // 如果用户序列号为空或空字符串，则不设置
        if (userSn == null || userSn.isEmpty()) {
            return;
        }
        this.userSn = userSn;
        if (isSingularOn) {
            singularManager.setCustomerUserId(this.userSn);
        }
        if (isMatomoOn) {
            getTracker().setUserId(this.userSn);
        }
        CustomEventRecord("setUserId", this.userSn);
    }

    public void setMatomoOn(boolean value) {
        this.isMatomoOn = value;
        Log.d(TAG, "setMatomoOn : " + this.isMatomoOn);
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public void setSingularOn(boolean value) {
        this.isSingularOn = value;
        Log.d(TAG, "setSingularOn : " + this.isSingularOn);
    }

    /**
     * Goes only to the custom record, with no eventValue.
     */
    public void showAdsEvent() {
        CustomEventRecord("showAdsEvent", null);
    }

    /**
     * The success flag is sent under the key isSuccess inside the eventValue string.
     */
    public void stepCompletionEvent(String stepId, String step, boolean success) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stepId", stepId);
            jsonObject.put("stepName", step);
            jsonObject.put("isSuccess", success);
            CustomEventRecord("stepCompletionEvent", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Goes only to the custom record. A null id or name drops that key from eventValue.
     */
    public void tutorialCompletionEvent(String tutorialId, String tutorial) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tutorialId", tutorialId);
            jsonObject.put("tutorialName", tutorial);
            CustomEventRecord("tutorialCompletionEvent", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
