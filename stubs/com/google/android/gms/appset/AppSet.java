// Stands in for Google Play services' com.google.android.gms.appset.AppSet: hands out the App Set ID
// client stand-in.
package com.google.android.gms.appset;

import android.content.Context;

public class AppSet {

    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient(context);
    }
}
