/*
 * Collects the device, app and user values that message threads read when they build their JSON
 * payloads. The constructor loads a persistent device id from the "System" table through DBHelper,
 * or creates and stores one, and then generates a fresh random session id. Most getters read live
 * from the Activity, its resources, Locale or Build on each call. uuId, sessionId, userId and
 * platformUserId are mutable fields shared by Tracker, LivenessMessage and every message built
 * from the same instance.
 */
package com.solsabex.sdk.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;

import com.solsabex.sdk.android.common.DBHelper;
import com.solsabex.sdk.android.common.NetworkHelper;

import java.util.Locale;
import java.util.UUID;

public final class Analytics {

    private final Activity activity;
    /**
     * These fields start as empty strings rather than null, so payloads carry "" until a value is
     * set.
     */
    private String uuId = "";
    private String sessionId = "";
    private String userId = "";
    private String platformUserId = "";

    /**
     * Both steps run on the caller's thread, so construction does a database read and possibly a
     * write before it returns.
     */
    public Analytics(Activity activity) {
        this.activity = activity;
        // 產生deviceId（唯一） User Id
        setUUID();
        // 產生sessionId 如果超過一小時重新產生
        genSessionId();
    }

    public Activity getActivity() {
        return activity;
    }

    // Android ID
    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        try {
            // Returns null instead of throwing if the secure setting can't be read, and
            // MessageBase passes that result straight into the payload.
            return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    // UUID对象
    private void setUUID() {
        // The System table is used as a key/value store, so the id survives restarts for as long
        // as the database does.
        DBHelper dbHelper = new DBHelper(activity.getApplication(), null);
        String deviceId = "";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = String.format("SELECT value FROM %s WHERE key = '%s' LIMIT 1;", "System", "deviceId");
        Cursor cursor = db.rawQuery(sql, null);
        try {
            // The cursor starts before the first row, so moveToFirst is needed before
            // getString(0).
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                deviceId = cursor.getString(0);
            } else {
                System.out.println("查無deviceID");
            }
        } catch (Exception e) {
            System.out.println("查詢deviceID錯誤: " + e.getMessage());
        } finally {
            cursor.close();
        }

        // Covers both a missing row and a stored null or empty value. If the insert fails it is
        // only logged, so uuId still holds the new id for this run, but a different id is
        // generated on the next launch.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            ContentValues value = new ContentValues();
            value.put("key", "deviceId");
            value.put("value", deviceId);
            long rowId = db.insert("System", null, value);
            if (rowId == -1L) {
                System.out.println("寫入deviceID失敗");
            }
        }

        dbHelper.close();
        uuId = deviceId;
    }

    // UID
    public String getUuId() {
        return uuId;
    }

    /**
     * Changes the in-memory value only; the stored row is not updated.
     */
    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    // SessionID
    public void genSessionId() {
        // Called by the constructor and by LivenessMessage after a cleared session, and each call
        // replaces the previous id.
        sessionId = UUID.randomUUID().toString();
    }

    public void clearSessionId() {
        // LivenessMessage treats an empty session id as the signal to start a new session and send
        // appStart.
        sessionId = "";
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    // 包名
    public String getPackageName() {
        return activity.getPackageName();
    }

    // 版本號
    public String getVersionName() {
        try {
            String versionName = activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // PackageInfo.versionName can be null, so it is mapped to "", which is also what a
            // lookup failure returns.
            return versionName != null ? versionName : "";
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return "";
        }
    }

    // 版本構建號
    public long getVersionCode() {
        try {
            // getLongVersionCode exists from API 28; older devices read the int versionCode, which
            // is widened to long. Any failure yields 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                return packageInfo.getLongVersionCode();
            } else {
                return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return 0L;
        }
    }

    // Display Width
    public int getWidthPixels() {
        // Display metrics are read on every call, so they follow the resources' current
        // configuration.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    // Display Height
    public int getHeightPixels() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    // 屏幕密度DPI
    public int getDensityDpi() {
        return activity.getResources().getDisplayMetrics().densityDpi;
    }

    // 屏幕表面的实际逻辑密度
    public float getDensity() {
        return activity.getResources().getDisplayMetrics().density;
    }

    // 系統語言种类（系统）
    public String getLanguage() {
        // Uses the process default Locale at call time, not the Activity's configuration.
        return Locale.getDefault().getLanguage();
    }

    // 設備所在地域
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    // 系統版本号（系统）
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // 设备型号
    public String getDeviceModel() {
        return Build.MODEL;
    }

    // 设备生产商
    public String getDeviceBrand() {
        return Build.BRAND;
    }

    // 網絡類型
    public String getNetwork() {
        // A new NetworkHelper is created on each call, and no result is cached here.
        return new NetworkHelper().getNetworkType(activity);
    }

    // 是否使用VPN
    public boolean getUseVPN() {
        return new NetworkHelper().isVpnNetwork(activity);
    }

    // userId
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    /**
     * Sets both fields together; Tracker.logout calls this with two empty strings.
     */
    public void setUser(String userId, String platformUserId) {
        this.userId = userId;
        this.platformUserId = platformUserId;
    }

}
