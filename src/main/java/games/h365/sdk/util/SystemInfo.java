/*
 * Collects device details for requests and analytics. Brand, model, SSAID and time zone are read
 * on demand. The advertising id and app set id are fetched asynchronously into static fields, and
 * their getters return an empty string until a lookup succeeds, so the fetch methods must run
 * first. The public IP comes from the ipify service through GetIpCallback, with null on failure.
 */
package games.h365.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import games.h365.sdk.HttpCallback;
import games.h365.sdk.HttpResult;
import games.h365.sdk.api.ApiMethod;
import games.h365.sdk.api.ApiUtility;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;

public class SystemInfo {

    /**
     * Receives the public IP address, or null when the lookup or parsing fails.
     */
    public static interface GetIpCallback {
        void onGetIp(String ipString);
    }

    private static final String TAG = SystemInfo.class.getSimpleName();

    /**
     * The IP lookup service; a run points it at a stand-in.
     */
    static String IPIFY_ENDPOINT = "https://api.ipify.org";

    /**
     * Set by getAppSetId(Context) when its task succeeds; otherwise keeps its previous value.
     */
    private static String appSetId = "";
    /**
     * Set from the thread started by getAdvertisingIdInfo; stays empty if that lookup throws.
     */
    private static String gaid = "";

    public SystemInfo() {
    }

    public static void getAdvertisingIdInfo(final Context context) {

        // The lookup runs on a new thread, so the method returns before gaid is set, and any
        // exception is only printed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();

    }

    /**
     * Returns the cached value only and starts no lookup.
     */
    public static String getAppSetId() {
        return appSetId;
    }

    public static void getAppSetId(final Context context) {
        // Only a success listener is registered, so a failed task leaves appSetId unchanged.
        AppSet.getClient(context)
                .getAppSetIdInfo()
                .addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {

                    @Override
                    public void onSuccess(AppSetIdInfo appSetIdInfo) {
                        appSetId = appSetIdInfo.getId();
                        Log.i(TAG, "AppSetId retrieved:" + appSetId);
                    }
                });

    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getGAID() {
        return gaid;
    }

    public static void getIp(final GetIpCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        // Asks the service for a JSON reply carrying an ip field rather than plain text.
        query.put("format", "json");

        ApiUtility.send(IPIFY_ENDPOINT, null, query, null, null, ApiMethod.GET, new HttpCallback() {
            @Override
            public void onCallback(HttpResult result) {
                // A non-200 status with a recorded exception message ends with null; every other
                // response goes on to parsing.
                if (result.statusCode != HttpURLConnection.HTTP_OK) {
                    if (!result.exception.isEmpty()) {
                        callback.onGetIp(null);
                        return;
                    }
                }

                try {
                    JSONObject jsonObject = new JSONObject(result.data);
                    // A body that is not JSON or has no ip field throws JSONException and also
                    // yields null.
                    String ip = jsonObject.getString("ip");
                    callback.onGetIp(ip);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onGetIp(null);
                }
            }
        });
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSSAID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }
}
