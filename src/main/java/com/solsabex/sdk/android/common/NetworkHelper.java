/*
 * Two independent queries on ConnectivityManager. getNetworkType names the active network through
 * the older NetworkInfo API. isVpnNetwork asks the active network's NetworkCapabilities for the
 * VPN transport.
 */
package com.solsabex.sdk.android.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/** The active network's type and whether it runs through a VPN, from ConnectivityManager. */
public class NetworkHelper {

    public String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not yet connected gives
        // "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                // Any other type is returned as the system's own type name.
                return info.getTypeName();
        }
    }

    public boolean isVpnNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no service or no active network, the answer is false.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        // getActiveNetwork is called a second time here; if the capabilities come back null, the
        // answer is false.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
