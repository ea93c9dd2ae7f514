/*
 * Holds the SDK's page URLs, contact email, language table and feature switches. They start from
 * the app's resources and manifest and, in production, are overridden by a remote JSON config.
 * UpdateSDKConfig reads a config URL cached in SharedPreferences, downloadLatestSDKConfig fetches
 * it and falls back through the default URL list on failure, and the parsed values are written
 * into the latest* fields before the caller's callback runs. The package-private getters return
 * the latest value when one was set and the resource default otherwise, or the sandbox value for
 * the page URLs that have one. A config URL named in the downloaded JSON is cached, so the next
 * update starts from it. Until the update callback has run, the getters return only defaults.
 */
package games.h365.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import games.h365.sdk.api.ApiMethod;
import games.h365.sdk.api.ApiUtility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The constructor is package-private, so instances come only from code in this package.
 */
public class PlatformSDKConfig {
    /**
     * The environment is compared with these two strings by equals. Only PRODUCTION_ENVIRONMENT
     * triggers a download, and the page-URL getters treat any other value like sandbox.
     */
    public static final String PRODUCTION_ENVIRONMENT = "production";
    public static final String SANDBOX_ENVIRONMENT = "sandbox";

    /**
     * Class.toString yields the text "class " followed by the fully qualified name, and that
     * string is used as the log tag.
     */
    private String TAG = getClass().toString();

    /**
     * Only its platform name is used here, to build the preference file and key names; a null
     * config falls back to the prefix Platform.
     */
    private PlatformConfig config;
    private String environment;
    /**
     * activity supplies resources and manifest metadata in the constructor, while context is used
     * for SharedPreferences; with a null context readSavedConfigUrl returns an empty string.
     */
    private Activity activity;
    private Context context;

    /**
     * Fallback values loaded from string resources. The default* values serve production when no
     * downloaded value exists, and the sandbox* values serve any non-production environment.
     */
    private String defaultRedeemCodePageUrl;
    private String sandboxRedeemCodePageUrl;
    private String defaultTopUpPageUrl;
    private String sandboxTopUpPageUrl;
    private String defaultTransactionRecordPageUrl;
    private String sandboxTransactionRecordPageUrl;
    private String defaultNotificationPageUrl;
    private String sandboxNotificationPageUrl;
    private String defaultWebSiteUrl;
    private String sandboxWebSiteUrl;
    /**
     * The FAQ, notice, ads and contact values have only a default form, so their getters ignore
     * the environment.
     */
    private String defaultFaqPageUrl;
    private String defaultNoticePageUrl;
    private String defaultAdsPageUrl;
    private String defaultContactUsEmail;
    /**
     * Ordered candidates for the remote config: the manifest URL, if set, at index 0, then the
     * resource array. Defaults are removed from the list as they fail, so the head is the next one
     * tried.
     */
    private List<String> defaultConfigUrlList;

    /**
     * Platform names for which the matching tracking switch is forced off. Each is null until a
     * downloaded config contains the array, and it keeps its old value when a later config omits
     * it.
     */
    private String[] appsflyerExcludeList;
    private String[] singularExcludeList;
    private String[] matomoExcludeList;
    private String[] customEventRecordExcludeList;

    /**
     * Maps a language key, either a bare code or a lang-region pair, to the code the SDK should
     * use. It is empty until a downloaded config supplies languages.
     */
    private Map<String, String> languageMap = new LinkedHashMap<String, String>();

    /**
     * An empty string means no downloaded value, which makes each getter return its default.
     */
    private String latestConfigUrl = "";
    private String latestRedeemCodePageUrl = "";
    private String latestTopUpPageUrl = "";
    private String latestTransactionRecordPageUrl = "";
    private String latestNotificationPageUrl = "";
    private String latestWebSiteUrl = "";
    private String latestAdsPageUrl = "";
    private String latestContactUsEmail = "";
    private Map<String, String> latestFaqPageUrlMap = new LinkedHashMap<String, String>();
    private Map<String, String> latestNoticePageUrlMap = new LinkedHashMap<String, String>();
    /**
     * All switches start on. A download resets each one from the JSON: adsOn becomes false when
     * its key is missing, while the other four become true.
     */
    private boolean appsflyerOn = true;
    private boolean singularOn = true;
    private boolean matomoOn = true;
    private boolean customEventRecordOn = true;
    private boolean adsOn = true;


    /**
     * Order matters here: activity must be assigned before getSDKConfigURLFromManifest runs,
     * because that method reads the package manager through this.activity.
     */
    PlatformSDKConfig(PlatformConfig config, String environment, Activity activity, Context context) {
        this.config = config;
        this.environment = environment;
        this.activity = activity;
        this.context = context;
        this.defaultConfigUrlList = new LinkedList<>();
        String defaultConfigUrl = getSDKConfigURLFromManifest();
        // Inserting at index 0 before the resource list is appended gives the manifest URL
        // priority; for example, manifest M and resources [R1, R2] produce [M, R1, R2].
        if (!defaultConfigUrl.isEmpty()) {
            this.defaultConfigUrlList.add(0, defaultConfigUrl);
        }

        this.defaultConfigUrlList.addAll(Arrays.asList(activity.getResources().getStringArray(R.array.defaultSDKConfigUrls)));

        this.defaultRedeemCodePageUrl = activity.getResources().getString(R.string.defaultRedeemCodePageUrl);
        this.sandboxRedeemCodePageUrl = activity.getResources().getString(R.string.sandboxRedeemCodePageUrl);
        this.defaultTopUpPageUrl = activity.getResources().getString(R.string.defaultTopUpPageUrl);
        this.sandboxTopUpPageUrl = activity.getResources().getString(R.string.sandboxTopUpPageUrl);
        this.defaultTransactionRecordPageUrl = activity.getResources().getString(R.string.defaultTransactionRecordPageUrl);
        this.sandboxTransactionRecordPageUrl = activity.getResources().getString(R.string.sandboxTransactionRecordPageUrl);
        this.defaultNotificationPageUrl = activity.getResources().getString(R.string.defaultNotificationPageUrl);
        this.sandboxNotificationPageUrl = activity.getResources().getString(R.string.sandboxNotificationPageUrl);
        this.defaultWebSiteUrl = activity.getResources().getString(R.string.defaultWebSiteUrl);
        this.sandboxWebSiteUrl = activity.getResources().getString(R.string.sandboxWebSiteUrl);
        this.defaultFaqPageUrl = activity.getResources().getString(R.string.defaultFaqPageUrl);
        this.defaultNoticePageUrl = activity.getResources().getString(R.string.defaultNoticePageUrl);
        this.defaultAdsPageUrl = activity.getResources().getString(R.string.defaultAdsPageUrl);
        this.defaultContactUsEmail = activity.getResources().getString(R.string.defaultContactUsEmail);
    }

    /**
     * Fetches one config body and reports it through the callback, or reports null once every
     * candidate has failed. An empty configUrl selects the head of defaultConfigUrlList; any other
     * value is fetched as given.
     */
    private void downloadLatestSDKConfig(final String configUrl, final DownloadConfigCallback downloadConfigCallback) {
        final boolean useDefaultUrls = configUrl.isEmpty();


        String targetConfigUrl = configUrl;
        if (useDefaultUrls) {
            if (!this.defaultConfigUrlList.isEmpty()) {
                targetConfigUrl = this.defaultConfigUrlList.get(0);
            } else {
                targetConfigUrl = configUrl;
            }
        } else {
            targetConfigUrl = configUrl;
        }

        // The target is empty only when configUrl is empty and the default list is exhausted,
        // which ends the chain with a null result.
        if (!targetConfigUrl.isEmpty()) {
            final String targetUrl = targetConfigUrl;
            Log.i(TAG, useDefaultUrls ? "Check Default Config Url " + targetConfigUrl : "Check Config Url " + targetConfigUrl);
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onCallback(HttpResult httpResult) {
                    // A response counts as failed when there is no result, the body is empty, or
                    // an exception text was recorded.
                    if (httpResult == null || httpResult.data.isEmpty() || !httpResult.exception.isEmpty()) {
                        Log.e(TAG, "Config Url " + targetUrl + " 's Status : Dead");
                        if (httpResult != null && !httpResult.exception.isEmpty()) {
                            Log.e(TAG, httpResult.exception);
                        }

                        // 如果是使用預設config url, 失敗時移除該url並改試下一個預設url
                        if (useDefaultUrls) {
                            Log.i(TAG, "defaultConfigUrlList " + defaultConfigUrlList.size());
                            if (defaultConfigUrlList != null && defaultConfigUrlList.contains(targetUrl)) {
                                defaultConfigUrlList.remove(targetUrl);
                            }

                            if (!defaultConfigUrlList.isEmpty()) {
                                // The next head is passed in as an explicit URL, so if it fails it
                                // goes back through the empty-string path, which picks that same
                                // head as the default and removes it only then. Example with list
                                // [D1, D2]: D1 fails and is removed; D2 is tried as explicit,
                                // fails, is tried again as default and is removed; the now empty
                                // list yields null.
                                downloadLatestSDKConfig(defaultConfigUrlList.get(0), downloadConfigCallback);
                            } else {
                                // 如果更新預設config失敗, 則使用本機端預設參數
                                Log.e(TAG, "All Default Config Urls Dead");
                                // Null tells UpdateSDKConfig that no download succeeded, so it
                                // skips parsing and leaves every field as it was.
                                downloadConfigCallback.onCallback(null);
                            }
                        } else {
                            // 如果是使用cached config url失敗,則還原成用預設config url
                            downloadLatestSDKConfig("", downloadConfigCallback);
                        }

                    } else {
                        Log.i(TAG, "Config Url " + targetUrl + " 's Status : Alive");
                        // The raw body goes to the caller unparsed; any parsing happens in the
                        // callback that UpdateSDKConfig supplies.
                        downloadConfigCallback.onCallback(httpResult.data);
                    }
                }
            };
            // Issues a GET request to the chosen URL, and the outcome is handled by the callback
            // defined above.
            ApiUtility.send(targetConfigUrl, "", null, null, null, ApiMethod.GET, callback);
        } else {
            Log.e(TAG, "Config Url is empty");
            downloadConfigCallback.onCallback(null);
        }
    }

    /**
     * Returns the cached config URL, or an empty string when no value was saved under the key.
     */
    private String getConfigUrlFromPreference() {
        Log.i(TAG, SDK_SETTINGS());
        Log.i(TAG, SAVED_CONFIG_URL());
        SharedPreferences settings = context.getSharedPreferences(SDK_SETTINGS(), Context.MODE_PRIVATE);
        return settings.getString(SAVED_CONFIG_URL(), "");
    }

    /**
     * Reads the SDK_CONFIG_URL meta-data entry from the app's manifest. A missing bundle, missing
     * key, empty value or unknown package name each give an empty string.
     */
    private String getSDKConfigURLFromManifest() {
        try {
            ApplicationInfo appInfo = this.activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA);
            String url = appInfo.metaData != null ? appInfo.metaData.getString("SDK_CONFIG_URL") : null;
            if (url !=null && !url.isEmpty()) {
                Log.i(TAG, "manifest's sdk config url : " + url);
                return url;
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "manifest's sdk config url is null");
        }
        return "";
    }
    /**
     * With a null context this behaves like an empty cache, so the download starts from the
     * default list.
     */
    private String readSavedConfigUrl() {
        if (this.context != null) {
            String configUrl = getConfigUrlFromPreference();
            if (!configUrl.isEmpty()) {
                return configUrl;
            }
            else {
                Log.i(TAG, "Cached config url is empty");
            }
        }
        return "";
    }

    /**
     * Deletes the cached config URL from the same preference file that setConfigUrlToPreference
     * writes.
     */
    private void removeConfigUrlToPreference() {
        Log.i(TAG, SDK_SETTINGS());
        Log.i(TAG, SAVED_CONFIG_URL());
        SharedPreferences settings = context.getSharedPreferences(SDK_SETTINGS(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(SAVED_CONFIG_URL());
        // commit writes the change synchronously before returning, unlike apply.
        editor.commit();
        Log.i(TAG, "ConfigUrl is removed from cache");
    }

    /**
     * Caches the URL that UpdateSDKConfig takes from a downloaded config, so the next update
     * starts from it instead of the default list.
     */
    private void setConfigUrlToPreference(String configUrl) {
        Log.i(TAG, SDK_SETTINGS());
        Log.i(TAG, SAVED_CONFIG_URL());
        SharedPreferences settings = context.getSharedPreferences(SDK_SETTINGS(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SAVED_CONFIG_URL(), configUrl);
        editor.commit();
        Log.i(TAG, configUrl + " Cached");
    }

    /**
     * Builds the preference file name from the platform name: a platform named Foo gives
     * FooSDKSettings, and a null config gives PlatformSDKSettings.
     */
    private String SDK_SETTINGS() {
        return String.format("%sSDKSettings", this.config != null ? config.getPlatformName() : "Platform");
    }

    /**
     * Key for the cached URL inside that file; for the platform Foo it is
     * FooSDKSettings_config_url.
     */
    private String SAVED_CONFIG_URL() {
        return String.format("%sSDKSettings_config_url", this.config != null ? config.getPlatformName() : "Platform");
    }

    /**
     * Starts a config refresh. In production it downloads from the cached URL, or from the
     * defaults if none is cached, applies the JSON to the fields, and then passes the raw body or
     * null to the callback. In sandbox it calls the callback with null at once, and every field
     * keeps its default.
     */
    public void UpdateSDKConfig(final DownloadConfigCallback downloadConfigCallback) {

        Log.i(TAG, "environment : " + environment);

        if (environment.equals(PlatformSDKConfig.PRODUCTION_ENVIRONMENT)) {

            downloadLatestSDKConfig(readSavedConfigUrl(), new DownloadConfigCallback() {
                @Override
                public void onCallback(String config) {
                    if (config != null && !config.isEmpty()) {
                        JsonParser parser = new JsonParser();
                        // The body must be a JSON object; if it is not, Gson throws here and the
                        // callback below is not reached.
                        JsonObject jsonObject = parser.parse(config).getAsJsonObject();
                        // Each string field becomes an empty string when its key is missing, and
                        // an empty value later selects the resource default.
                        adsOn = jsonObject.has("adsOn") ? jsonObject.get("adsOn").getAsBoolean() : false;
                        String newConfigUrl = jsonObject.has("configUrl") ? jsonObject.get("configUrl").getAsString() : "";
                        String redeemCodePageUrl = jsonObject.has("redeemCodePageUrl") ? jsonObject.get("redeemCodePageUrl").getAsString() : "";
                        String topUpPageUrl = jsonObject.has("topUpPageUrl") ? jsonObject.get("topUpPageUrl").getAsString() : "";
                        String transactionRecordPageUrl = jsonObject.has("transactionRecordPageUrl") ? jsonObject.get("transactionRecordPageUrl").getAsString() : "";
                        String notificationPageUrl = jsonObject.has("notificationPageUrl") ? jsonObject.get("notificationPageUrl").getAsString() : "";
                        String webSiteUrl = jsonObject.has("webSiteUrl") ? jsonObject.get("webSiteUrl").getAsString() : "";
                        String adsPageUrl = jsonObject.has("adsPageUrl") ? jsonObject.get("adsPageUrl").getAsString() : "";
                        String contactUsEmail = jsonObject.has("contactUsEmail") ? jsonObject.get("contactUsEmail").getAsString() : "";

                        // A config without configUrl points latestConfigUrl at the head of the
                        // default list but leaves the cache untouched, so a previously saved URL
                        // stays in SharedPreferences.
                        latestConfigUrl = newConfigUrl.isEmpty() ? defaultConfigUrlList.isEmpty() ? "" : defaultConfigUrlList.get(0) : newConfigUrl;
                        if (!newConfigUrl.isEmpty()) {
                            setConfigUrlToPreference(latestConfigUrl);
                        }
                        // Example: if topUpPageUrl is missing or is an empty string, the empty
                        // value maps to defaultTopUpPageUrl, and the getter returns that default.
                        latestRedeemCodePageUrl = redeemCodePageUrl.isEmpty()? defaultRedeemCodePageUrl : redeemCodePageUrl;
                        latestTopUpPageUrl = topUpPageUrl.isEmpty() ? defaultTopUpPageUrl : topUpPageUrl;
                        latestTransactionRecordPageUrl = transactionRecordPageUrl.isEmpty() ? defaultTransactionRecordPageUrl : transactionRecordPageUrl;
                        latestNotificationPageUrl = notificationPageUrl.isEmpty() ? defaultNotificationPageUrl : notificationPageUrl;
                        latestWebSiteUrl = webSiteUrl.isEmpty() ? defaultWebSiteUrl : webSiteUrl;
                        latestAdsPageUrl = adsPageUrl.isEmpty() ? defaultAdsPageUrl : adsPageUrl;
                        latestContactUsEmail = contactUsEmail.isEmpty() ? defaultContactUsEmail : contactUsEmail;
                        Log.i(TAG, "adsOn : " + adsOn);
                        Log.i(TAG, latestConfigUrl);
                        Log.i(TAG, latestRedeemCodePageUrl);
                        Log.i(TAG, latestTopUpPageUrl);
                        Log.i(TAG, latestTransactionRecordPageUrl);
                        Log.i(TAG, latestNotificationPageUrl);
                        Log.i(TAG, latestWebSiteUrl);
                        Log.i(TAG, latestAdsPageUrl);
                        Log.i(TAG, latestContactUsEmail);

                        Gson converter = new Gson();

                        // The languages object is turned back into text with toString and
                        // converted by Gson into a map. The old map is replaced even when the key
                        // is absent, which leaves the map empty.
                        String languages = jsonObject.has("languages") ? jsonObject.get("languages").toString() : "";
                        languageMap = new HashMap<>();
                        if (!languages.isEmpty()) {
                            languageMap = converter.fromJson(languages, Map.class);
                            for (String key : languageMap.keySet()) {
                                String value = languageMap.get(key);
                                Log.i(TAG, "name : " + key + " : " + value);
                            }
                        }

                        // The FAQ and notice URL maps follow the same pattern, keyed by language,
                        // and are emptied by any successful download that lacks them.
                        String faqPageUrls = jsonObject.has("faqPageUrls") ? jsonObject.get("faqPageUrls").toString() : "";
                        latestFaqPageUrlMap = new HashMap<>();
                        if (!faqPageUrls.isEmpty()) {
                            latestFaqPageUrlMap = converter.fromJson(faqPageUrls, Map.class);
                            for (String key : latestFaqPageUrlMap.keySet()) {
                                String value = latestFaqPageUrlMap.get(key);
                                Log.i(TAG, "name : " + key + " : " + value);
                            }
                        }

                        String noticePageUrls = jsonObject.has("noticePageUrls") ? jsonObject.get("noticePageUrls").toString() : "";
                        latestNoticePageUrlMap = new HashMap<>();
                        if (!noticePageUrls.isEmpty()) {
                            latestNoticePageUrlMap = converter.fromJson(noticePageUrls, Map.class);
                            for (String key : latestNoticePageUrlMap.keySet()) {
                                String value = latestNoticePageUrlMap.get(key);
                                Log.i(TAG, "name : " + key + " : " + value);
                            }
                        }

                        // These tracking switches default to on when their key is missing, unlike
                        // adsOn above.
                        appsflyerOn = jsonObject.has("appsflyerOn") ? jsonObject.get("appsflyerOn").getAsBoolean() : true;
                        singularOn = jsonObject.has("singularOn") ? jsonObject.get("singularOn").getAsBoolean() : true;
                        matomoOn = jsonObject.has("matomoOn") ? jsonObject.get("matomoOn").getAsBoolean() : true;
                        customEventRecordOn = jsonObject.has("customEventRecordOn") ? jsonObject.get("customEventRecordOn").getAsBoolean() : true;

                        // Each exclude array is copied element by element, as strings, into a new
                        // array of the same size. An empty JSON array gives a zero-length array,
                        // which excludes nothing.
                        if (jsonObject.has("appsflyerExcludeList")) {
                            JsonArray list = jsonObject.getAsJsonArray("appsflyerExcludeList");
                            appsflyerExcludeList = new String[list.size()];

                            for(int i = 0; i < list.size(); i++) {
                                String value = list.get(i).getAsString();
                                appsflyerExcludeList[i] = value;
                            }
                        }

                        if (jsonObject.has("singularExcludeList")) {
                            JsonArray list = jsonObject.getAsJsonArray("singularExcludeList");
                            singularExcludeList = new String[list.size()];

                            for(int i = 0; i < list.size(); i++) {
                                String value = list.get(i).getAsString();
                                singularExcludeList[i] = value;
                            }
                        }

                        if (jsonObject.has("matomoExcludeList")) {
                            JsonArray list = jsonObject.getAsJsonArray("matomoExcludeList");
                            matomoExcludeList = new String[list.size()];

                            for(int i = 0; i < list.size(); i++) {
                                String value = list.get(i).getAsString();
                                matomoExcludeList[i] = value;
                            }
                        }


                        if (jsonObject.has("customEventRecordExcludeList")) {
                            JsonArray list = jsonObject.getAsJsonArray("customEventRecordExcludeList");
                            customEventRecordExcludeList = new String[list.size()];

                            for(int i = 0; i < list.size(); i++) {
                                String value = list.get(i).getAsString();
                                customEventRecordExcludeList[i] = value;
                            }
                        }
                    }
                    // Called for both outcomes, after every field is set, so the caller can read
                    // the getters right away; config is null when every URL failed.
                    downloadConfigCallback.onCallback(config);

                }
            });

        }
        else if (environment.equals(PlatformSDKConfig.SANDBOX_ENVIRONMENT)) {
            // Sandbox never downloads; null signals that the local defaults stay in use.
            downloadConfigCallback.onCallback(null);
        }
    }

    /**
     * Production returns the downloaded URL once one is set, and the resource default otherwise;
     * any other environment returns the sandbox URL. Example: before UpdateSDKConfig finishes,
     * latestRedeemCodePageUrl is empty, so production callers get defaultRedeemCodePageUrl.
     */
    String redeemCodePageUrl() {
        if (environment.equals(PlatformSDKConfig.PRODUCTION_ENVIRONMENT)) {
            return latestRedeemCodePageUrl.isEmpty() ? defaultRedeemCodePageUrl : latestRedeemCodePageUrl;
        }
        else {
            return sandboxRedeemCodePageUrl;
        }
    }

    /**
     * Uses the same environment and fallback rule as redeemCodePageUrl, applied to the top-up
     * page.
     */
    String topUpPageUrl() {
        if (environment.equals(PlatformSDKConfig.PRODUCTION_ENVIRONMENT)) {
            return latestTopUpPageUrl.isEmpty() ? defaultTopUpPageUrl : latestTopUpPageUrl;
        }
        else {
            return sandboxTopUpPageUrl;
        }
    }

    String transactionRecordPageUrl() {
        if (environment.equals(PlatformSDKConfig.PRODUCTION_ENVIRONMENT)) {
            return latestTransactionRecordPageUrl.isEmpty() ? defaultTransactionRecordPageUrl : latestTransactionRecordPageUrl;
        }
        else {
            return sandboxTransactionRecordPageUrl;
        }
    }

    /**
     * Uses the same rule again; the notification and website getters below it differ only in which
     * field set they read.
     */
    String notificationPageUrl() {
        if (environment.equals(PlatformSDKConfig.PRODUCTION_ENVIRONMENT)) {
            return latestNotificationPageUrl.isEmpty() ? defaultNotificationPageUrl : latestNotificationPageUrl;
        }
        else {
            return sandboxNotificationPageUrl;
        }
    }

    String webSiteUrl() {
        if (environment.equals(PlatformSDKConfig.PRODUCTION_ENVIRONMENT)) {
            return latestWebSiteUrl.isEmpty() ? defaultWebSiteUrl : latestWebSiteUrl;
        }
        else {
            return sandboxWebSiteUrl;
        }
    }

    /**
     * Looks the language up in the downloaded FAQ map. It falls back to the single default URL
     * when the map is empty or lacks that key, and it has no sandbox variant.
     */
    String faqPageUrl(String language) {
        return !latestFaqPageUrlMap.isEmpty() && latestFaqPageUrlMap.size() > 0 && latestFaqPageUrlMap.containsKey(language) ? latestFaqPageUrlMap.get(language) : defaultFaqPageUrl;
    }

    /**
     * Does the same lookup against the notice map, with defaultNoticePageUrl as the fallback.
     */
    String noticePageUrl(String language) {
        return !latestNoticePageUrlMap.isEmpty() && latestNoticePageUrlMap.size() > 0 && latestNoticePageUrlMap.containsKey(language) ? latestNoticePageUrlMap.get(language) : defaultNoticePageUrl;
    }

    /**
     * Independent of the environment: returns the downloaded URL when it is non-empty, and the
     * resource default otherwise.
     */
    String adsPageUrl() {
        return !latestAdsPageUrl.isEmpty() ? latestAdsPageUrl : defaultAdsPageUrl;
    }

    String contactUsEmail() {
        return !latestContactUsEmail.isEmpty() ? latestContactUsEmail : defaultContactUsEmail;
    }

    /**
     * Stays true until a production download sets it, and a config without adsOn turns it off.
     */
    boolean isAdsOn() {
        return this.adsOn;
    }
    /**
     * When the global switch is off, the result is false. When it is on, the platform is disabled
     * only if it is listed. Example: with appsflyerOn true and the list [A, B], A gives false and
     * C gives true; with no list, the switch alone decides.
     */
    boolean isAppsflyerOn(String platformName) {
        if (this.appsflyerExcludeList != null) {
            return this.appsflyerOn ? !Arrays.asList(this.appsflyerExcludeList).contains(platformName) : false;
        }
        else {
            return this.appsflyerOn;
        }
    }
    /**
     * Applies the same rule as isAppsflyerOn, using singularOn and singularExcludeList.
     */
    boolean isSingularOn(String platformName) {
        if (this.singularExcludeList != null) {
            return this.singularOn ? !Arrays.asList(this.singularExcludeList).contains(platformName) : false;
        }
        else {
            return this.singularOn;
        }
    }

    /**
     * Applies the same rule, using matomoOn and matomoExcludeList.
     */
    boolean isMatomoOn(String platformName) {
        if (this.matomoExcludeList != null) {
            return this.matomoOn ? !Arrays.asList(this.matomoExcludeList).contains(platformName) : false;
        }
        else {
            return this.matomoOn;
        }
    }
    /**
     * Applies the same rule, using customEventRecordOn and its exclude list.
     */
    boolean isCustomEventRecordOn(String platformName) {
        if (this.customEventRecordExcludeList != null) {
            return this.customEventRecordOn ? !Arrays.asList(this.customEventRecordExcludeList).contains(platformName) : false;
        }
        else {
            return this.customEventRecordOn;
        }
    }
    /**
     * Tries the downloaded map with a lang-region key first, then hard-coded fallbacks. Example:
     * zh and HK form the key zh-HK; if the map lacks it, the result is zh-TW, while zh and SG give
     * zh-CN. Only Chinese looks at the region: en and ko each map to one code, and anything else
     * maps to en-US.
     */
    String getSupportLanguageCode(String lang, String region) {
        String key = String.format("%s-%s", lang, region);
        if (languageMap != null && languageMap.size() > 0 && languageMap.containsKey(key)) {
            return languageMap.get(key);
        }
        else {
            if (lang.equals("zh")) {
                return (region.equals("TW") || region.equals("HK")) ? "zh-TW" : "zh-CN";
            }
            else if (lang.equals("en")) {
                return "en-US";
            }
            else if (lang.equals("ko")) {
                return "ko-KR";
            }
            else {
                Log.i(TAG, "Language code not found");
                return "en-US";
            }
        }
    }
    /**
     * Looks up the bare language code in the same map, and its two fallbacks differ. An empty map
     * gives zh-CN, while a filled map that lacks the code gives en-US. Example: with languages
     * {ja: ja-JP}, ja gives ja-JP and fr gives en-US; before any download, both give zh-CN.
     */
    String getSupportLanguageCode(String lang) {
        if (languageMap != null && languageMap.size() > 0) {
            if (languageMap.containsKey(lang)) {
                return languageMap.get(lang);
            }
            else {
                Log.i(TAG, "Language code not found");
                return  "en-US";
            }
        }
        else {
            Log.i(TAG, "Language map is empty");
            return  "zh-CN";
        }
    }
}
