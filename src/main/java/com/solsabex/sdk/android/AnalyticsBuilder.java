package com.solsabex.sdk.android;

import android.app.Activity;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Static holder of the endpoint, the app key and the one shared Tracker.
 */
public final class AnalyticsBuilder {

    /***
     * AnalyticsBuilder build() 產生 Tracker 實體
     * Tracker 用於註冊 追蹤資訊
     * Analytics 取得 顯示資訊
     * 攔截 AnalyticsBuilder.Companion.build() 重複呼叫問題.
     */
    private static Tracker tracker = null;

    /***
     * 設定 apiUrl,appKey 需要用 setApiUrl(),setAppKey() 內 存取
     */
    private static String apiUrl = "https://a.tracedata.example/api/trace/request";
    private static String appKey = "";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /***
         * 產生 Tracker 實體
         *
         * @param appKey String app 唯一id
         * @return Tracker 實體 用於註冊 追蹤資訊
         */
        public Tracker build(Activity activity, String appKey) {
            // Throws at once if either apiUrl or the app key is empty.
            if (TextUtils.isEmpty(getApiUrl()) || TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("缺少必要參數");
            }

            try {
                // The parsed URL is discarded; this only checks that it is well formed.
                new URL(getApiUrl());
            } catch (MalformedURLException e) {
                System.out.println(e.getMessage());
                throw new RuntimeException("apiUrl不合規範");
            }

            // The key is replaced on every call, even when the Tracker already exists, so later
            // messages use the latest key.
            setAppKey(appKey);
            // Only the first call creates a Tracker and sends appStart; later calls return it and
            // ignore their activity.
            if (tracker == null) {
                tracker = new Tracker(new Analytics(activity));
            }
            return tracker;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        /***
         * @param apiUrl 更改私有伺服器存取 apiUrl
         */
        public void setApiUrl(String apiUrl) {
            AnalyticsBuilder.apiUrl = apiUrl;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            AnalyticsBuilder.appKey = appKey;
        }
    }
}
