// Stands in for Matomo's org.matomo.sdk.Matomo (obfuscated v5.b_2): the per-app instance trackers
// are built on. Matomo's library is not available here.
package v5;

import android.content.Context;

public class b_2 {
    private static b_2 instance;
    final Context context;

    private b_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Matomo.getInstance(Context). */
    public static synchronized b_2 d(Context context) {
        if (instance == null) {
            instance = new b_2(context);
        }
        return instance;
    }
}
