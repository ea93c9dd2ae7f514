// Stands in for Matomo's org.matomo.sdk.Matomo: the per-app instance trackers are built on.
// Matomo's library is not available here.
package org.matomo.sdk;

import android.content.Context;

public class Matomo {
    private static Matomo instance;
    final Context context;

    private Matomo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Matomo getInstance(Context context) {
        if (instance == null) {
            instance = new Matomo(context);
        }
        return instance;
    }
}
