/*
 * Background thread that sends a heartbeat once a minute and expires sessions. It registers
 * activity lifecycle callbacks that count started activities to detect when the app goes to the
 * background. On each tick, an app that has been in the background for more than an hour has its
 * session id cleared. If the session id is empty, a new one is made and appStart sent. Otherwise
 * stored messages are retried and a liveness payload is posted.
 */
package com.solsabex.sdk.android.message;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.sdk.android.Analytics;
import com.solsabex.sdk.android.AnalyticsBuilder;
import com.solsabex.sdk.android.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class LivenessMessage extends MessageBase {

    private final String action = "liveness";
    /**
     * Integer.MAX_VALUE means no lifecycle event has been seen yet, and the first event sets the
     * baseline. Example: activity A stops, giving -1 (background). A starts, giving 0. A opens B:
     * B starts, giving 1, then A stops, giving 0, so the count never goes negative.
     */
    private int startedCount = Integer.MAX_VALUE;
    /**
     * Written by callbacks on the main thread and read by this loop; Long.MAX_VALUE marks the
     * foreground.
     */
    private volatile long toBackgroundTime = Long.MAX_VALUE;
    /**
     * Seconds; it is multiplied by 1000 when compared, giving 3,600,000 ms.
     */
    private static final long sessionIdLifecycle = 60 * 60;  // 單位s


    public LivenessMessage(final Tracker tracker) {
        super(tracker);
    }

    private void lifecycleControl() {
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedCount == Integer.MAX_VALUE) {
                    startedCount = 0;
                } else {
                    startedCount++;
                }

                // Any non-negative count means an activity is visible, so the background timestamp
                // is cleared.
                if (startedCount >= 0) {
                    // APP -> 前台, 清空時間
                    toBackgroundTime = Long.MAX_VALUE;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount == Integer.MAX_VALUE) {
                    startedCount = -1;
                } else {
                    startedCount--;
                }

                // Only a drop below zero marks the app as backgrounded.
                if (startedCount < 0) {
                    // APP -> 背景, 記錄時間
                    toBackgroundTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // Registered on the Application so that starts and stops of every activity are counted.
        this.getTracker().getAnalytics().getActivity().getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void run() {
        try {
            lifecycleControl();

            while (true) {
                // 下一個週期
                Thread.sleep(60000);

                // While in the foreground the offset is negative. Example: backgrounded at t and
                // checked at t+61 min gives 3,660,000 > 3,600,000, so the session is cleared.
                // Detection can lag by up to one tick.
                long offset = System.currentTimeMillis() - toBackgroundTime;
                // 抓距 App -> 後台時間
                boolean isOver = offset > (sessionIdLifecycle * 1000);
                Analytics analytics = this.getTracker().getAnalytics();
                if (isOver) {
                    analytics.clearSessionId();
                    // Skips retry and the heartbeat while the session is expired and the app is
                    // still in the background.
                    continue;
                }

                // SessionId 是否存在
                if (TextUtils.isEmpty(analytics.getSessionId())) {
                    // Reached on the first tick after returning to the foreground, because
                    // toBackgroundTime was reset. This starts a new session and a new appStart
                    // thread.
                    analytics.genSessionId();
                    this.getTracker().appStart();
                    continue;
                }

                // 檢查局部失敗
                this.retry();

                // 發送 liveness package
                this.getHttp().post(AnalyticsBuilder.Companion.getApiUrl(), this.toJson().toString());

            }
        } catch (InterruptedException | JSONException e) {
            // Interrupting the sleep ends the loop, and the exception escapes run uncaught on this
            // thread.
            throw rethrow(e);
        }
    }

    public JSONObject toJson() throws JSONException {
        // Built fresh on each tick, so sessionId and user fields are current.
        JSONObject jsonObject = super.toJson();
        jsonObject.put("action", action);
        return jsonObject;
    }

    // 不宣告即拋出受檢例外
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the checked exception is thrown unchanged; the return type lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }
}
