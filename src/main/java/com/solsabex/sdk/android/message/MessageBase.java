/*
 * A Thread that builds a JSON payload from Analytics and AnalyticsBuilder settings and posts it to
 * the configured API URL. run posts once, waits a second and posts again. If both responses are
 * empty, it stores the payload in the Message table with retry count 0. retry, called by
 * LivenessMessage each tick, re-posts stored rows and removes each on success or after too many
 * failures. Subclasses override toJson, calling super first, to add their action and event fields.
 */
package com.solsabex.sdk.android.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solsabex.sdk.android.Analytics;
import com.solsabex.sdk.android.AnalyticsBuilder;
import com.solsabex.sdk.android.Tracker;
import com.solsabex.sdk.android.common.DBHelper;
import com.solsabex.sdk.android.common.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBase extends Thread {
    private final String table;
    /**
     * Closed in run's finally block. LivenessMessage overrides run, so its helper stays open for
     * repeated retry passes.
     */
    private DBHelper dbHelper;

    private final SQLiteDatabase db;
    private final HttpHelper http;
    private final Tracker tracker;

    public MessageBase(final Tracker tracker) {
        this.tracker = tracker;
        this.http = new HttpHelper();
        this.dbHelper = new DBHelper(tracker.getAnalytics().getActivity().getApplication(), null);
        // Opened on the constructing thread, before start() is called.
        this.db = dbHelper.getWritableDatabase();
        this.table = "Message";
    }

    public final HttpHelper getHttp() {
        return this.http;
    }

    public final Tracker getTracker() {
        return this.tracker;
    }

    /**
     * Any non-empty response counts as success, and its content is not inspected.
     */
    public final void retry() {
        String sql = String.format("SELECT key,value,number FROM %s;", table);
        Cursor cursor = this.db.rawQuery(sql, null);
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(0);
                    String data = cursor.getString(1);
                    int number = cursor.getInt(2);

                    String response = http.post(AnalyticsBuilder.Companion.getApiUrl(), data);
                    // Rows are matched by the stored key, which is the payload's hash from run.
                    String where = String.format("key=%s;", key);
                    if (!TextUtils.isEmpty(response)) {
                        long rows = db.delete(table, where, null);
                        if (rows == 0) {
                            System.out.println("刪除message失敗");
                        }
                    } else if (number < 60) {
                        ContentValues value = new ContentValues();
                        value.put("number", number + 1);
                        int rows = db.update(table, value, where, null);
                        if (rows == 0) {
                            System.out.println("編輯message失敗");
                        }
                    } else {
                        System.out.println("重試次數超出限制，刪除message: " + key);
                        long rows = db.delete(table, where, null);
                        if (rows == 0) {
                            System.out.println("刪除message失敗");
                        }
                    }
                    // Pauses between rows. Any exception, including an interrupted sleep, ends the
                    // pass and is only logged.
                    Thread.sleep(100);
                }
            }
        } catch (Exception e) {
            System.out.println("查詢message錯誤: " + e.getMessage());
        } finally {
            cursor.close();
        }
    }

    @Override
    public void run() {
        try {
            // Built once, so the second attempt and any stored copy send identical content.
            String data = this.toJson().toString();
            String response = this.http.post(AnalyticsBuilder.Companion.getApiUrl(), data);

            boolean isOk = !TextUtils.isEmpty(response);
            if (!isOk) {
                // One second between the first and second attempts.
                Thread.sleep(1000);
                // 重試中
                response = this.http.post(AnalyticsBuilder.Companion.getApiUrl(), data);
                isOk = !TextUtils.isEmpty(response);
                // 存入資料庫稍候處理
                if (!isOk) {
                    try {
                        // Identical payloads share a key.
                        int hash = data.hashCode();
                        ContentValues values = new ContentValues();
                        values.put("key", hash);
                        values.put("value", data);
                        values.put("number", 0);
                        long rowId = db.insert(table, null, values);
                        if (rowId == -1L) {
                            System.out.println("寫入message失敗");
                        }
                    } catch (Exception e) {
                        System.out.println("寫入message錯誤: " + e.getMessage());
                    }
                }
            }
        } catch (InterruptedException | JSONException e) {
            // Lets checked exceptions leave run, which cannot declare them.
            throw rethrow(e);
        } finally {
            // Runs on every path, including after a rethrow.
            dbHelper.close();
        }
    }

    public JSONObject toJson() throws JSONException {
        // Values are read at serialization, so a payload reflects the user and session when the
        // thread runs, not when it was constructed.
        Analytics analytics = this.tracker.getAnalytics();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appKey", AnalyticsBuilder.Companion.getAppKey());
        jsonObject.put("androidId", analytics.getAndroidId());
        jsonObject.put("deviceId", analytics.getUuId());
        jsonObject.put("sessionId", analytics.getSessionId());
        jsonObject.put("packageName", analytics.getPackageName());
        jsonObject.put("versionName", analytics.getVersionName());
        jsonObject.put("versionCode", analytics.getVersionCode());
        jsonObject.put("width", analytics.getWidthPixels());
        jsonObject.put("height", analytics.getHeightPixels());
        jsonObject.put("densityDpi", analytics.getDensityDpi());
        jsonObject.put("density", Float.valueOf(analytics.getDensity()));
        jsonObject.put("lang", analytics.getLanguage());
        jsonObject.put("country", analytics.getCountry());
        jsonObject.put("osVersion", analytics.getOsVersion());
        jsonObject.put("deviceModel", analytics.getDeviceModel());
        jsonObject.put("deviceBrand", analytics.getDeviceBrand());
        jsonObject.put("network", analytics.getNetwork());
        jsonObject.put("useVPN", analytics.getUseVPN());
        jsonObject.put("osType", 1);
        jsonObject.put("userId", analytics.getUserId());
        jsonObject.put("platformUserId", analytics.getPlatformUserId());
        return jsonObject;
    }

    // 不宣告即拋出受檢例外
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original checked exception is thrown unchanged.
        throw (T) thrown;
    }

}
