// Stands in for Google Play services' App Set ID client (AppSet.getClient / AppSetIdClient), which
// needs Play services on the device: answers like a device, with an app-scoped id made on first
// use and kept in the app's preferences.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import com.google.android.gms.tasks.Task;

public class AppSetIdClient {
    private final Context context;

    AppSetIdClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        SharedPreferences prefs = context.getSharedPreferences("gms.appset", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        // Always app scope here; the real client can also report developer scope.
        return new Task<>(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP));
    }
}
