/*
 * Entry point the app uses to record events. Each action starts a new MessageBase thread that
 * reads this tracker's shared Analytics when it serializes. Construction calls init, which at once
 * starts an app-start message and the liveness thread. login and charge check their input and
 * return false without sending anything when it is rejected.
 */
package com.solsabex.sdk.android;

import android.text.TextUtils;

import com.solsabex.sdk.android.message.AppStartMessage;
import com.solsabex.sdk.android.message.ChargeMessage;
import com.solsabex.sdk.android.message.LivenessMessage;
import com.solsabex.sdk.android.message.LoginMessage;

/***
 * AnalyticsBuilder 的 build() 產生唯一實體
 * Tracker 用於 註冊追蹤資訊
 * Analytics 取得 顯示資訊
 *
 * @param analytics Analytics
 */
public final class Tracker {
    /**
     * Shared by reference with every message thread, so user and session changes show up in later
     * payloads.
     */
    private final Analytics analytics;

    public Tracker(final Analytics analytics) {
        this.analytics = analytics;
        // Building a Tracker therefore already sends appStart; each further init call starts
        // another liveness thread.
        init();
    }

    private void livenessCheck() {
        // start() runs LivenessMessage's own run loop on a new thread.
        new LivenessMessage(this).start();
    }

    public void appStart() {
        new AppStartMessage(this).start();
    }

    public boolean charge(final String orderId, final String currencyCode, final int amount, final String product) {
        // 檢查必要參數
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(currencyCode) || amount <= 0 || TextUtils.isEmpty(analytics.getUserId())) {
            // A charge needs a logged-in user (non-empty userId) and a positive amount; product is
            // not checked.
            return false;
        }

        // 格式同 ISO-4217
        if (!currencyCode.matches("[A-Z]{3}")) {
            // Example: "USD" passes the check, while "usd" or "US" return false.
            return false;
        }

        new ChargeMessage(this, orderId, currencyCode, amount, product).start();
        // true only means the thread was started, not that the server accepted the event.
        return true;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    /***
     * 開始註冊追踪資訊
     */
    public void init() {
        appStart();
        livenessCheck();
    }

    /***
     * 設定 userId, 若必要情況可置入遊戲id
     * @param userId String userId
     * @param platformUserId String uid 用於辨別不同遊戲間為同用戶
     * @return Boolean 若失敗 false
     */
    public boolean login(final String userId, final String platformUserId) {
        if (TextUtils.isEmpty(userId)) {
            // Only userId is required; platformUserId may be empty or null.
            return false;
        }

        analytics.setUser(userId, platformUserId);
        new LoginMessage(this).start();
        return true;
    }


    public boolean logout() {
        // Sends no message and always returns true; later payloads carry empty user fields.
        analytics.setUser("", "");
        return true;
    }
}
