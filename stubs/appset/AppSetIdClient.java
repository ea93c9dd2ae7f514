// Stands in for Google Play services' App Set ID client (AppSet.getClient / AppSetIdClient), which
// needs Play services on the device: answers like a device, with an app-scoped id made on first
// use and kept in the app's preferences.
package appset;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import task.Task;

public class AppSetIdClient {
    private final Context context;

    private AppSetIdClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient(context);
    }

    public Task<AppSetIdInfo> getInfo() {
        SharedPreferences prefs = context.getSharedPreferences("gms.appset", 0);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new Task<>(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP));
    }
}
