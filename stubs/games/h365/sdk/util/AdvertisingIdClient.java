// Stands in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient,
// which SystemInfo calls without an import (so it sits in SystemInfo's package) and which needs
// Play services on the device: answers like a device, with an id made on first use and kept in
// the app's preferences. Like the real one it refuses the main thread.
package games.h365.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.UUID;

public class AdvertisingIdClient {

    /**
     * Declares none of the real method's checked exceptions, such as IOException.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        SharedPreferences prefs = context.getSharedPreferences("gms.ads.identifier", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new Info(id);
    }

    /**
     * Lacks the real isLimitAdTrackingEnabled.
     */
    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
