/*
 * Collects the device facts in the constructor, so each new DeviceMsg reads them again at that
 * moment. BaseGameSDKAppService.context must be set first; with a null context the first call on
 * it throws a NullPointerException.
 */
package com.midevio.sdk.domain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.midevio.sdk.BaseGameSDKAppService;

/**
 * The device facts sent with login, registration and payments, read once from the SDK's context
 * (BaseGameSDKAppService.context). device is 2, the code for Android.
 */
public class DeviceMsg {

    public String imeil;
    public String deviceinfo;
    public int device = 2;
    public int dpi;
    public String devicename;
    public String net_type;
    public String ProvidersName;

    public DeviceMsg() {
        Context context = BaseGameSDKAppService.context;
        // imeil holds the ANDROID_ID setting, not a hardware IMEI.
        imeil = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceinfo = Build.MODEL + " Android " + Build.VERSION.RELEASE;
        // densityDpi is the screen density bucket, for example 480 for xxhdpi.
        dpi = context.getResources().getDisplayMetrics().densityDpi;
        devicename = Build.MANUFACTURER + " " + Build.MODEL;
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, net_type is the empty string rather than null; otherwise it
        // holds the network type name, such as "WIFI" or "MOBILE".
        net_type = info == null ? "" : info.getTypeName();
        // Can be empty when no SIM or carrier network is present.
        ProvidersName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }
}
