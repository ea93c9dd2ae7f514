// Stands in for Matomo's org.matomo.sdk.Tracker: sends each hit at once to the tracker URL
// the way Matomo's HTTP tracking API takes it (GET with idsite, rec=1, _id, uid, ...).
package org.matomo.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Tracker {
    private static final OkHttpClient client = new OkHttpClient();
    private final String apiUrl;
    private final int siteId;
    private final String visitorId;
    private final String packageName;
    private String userId;

    Tracker(Matomo matomo, String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
        this.packageName = matomo.context.getPackageName();
        // Matomo keeps one 16-hex-digit visitor id per app install, made on first use.
        SharedPreferences prefs = matomo.context.getSharedPreferences("org.matomo.sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("tracker.visitorid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("tracker.visitorid", id).apply();
        }
        this.visitorId = id;
    }

    /** Sent as uid with every later hit. */
    public Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /** Like Tracker.track(TrackMe): the given parameters plus the tracker's own. */
    public void track(Map<String, String> params) {
        HttpUrl.Builder url = HttpUrl.get(apiUrl).newBuilder()
                .addQueryParameter("idsite", String.valueOf(siteId))
                .addQueryParameter("rec", "1")
                .addQueryParameter("apiv", "1")
                .addQueryParameter("_id", visitorId)
                .addQueryParameter("url", "http://" + packageName + "/");
        if (userId != null) {
            url.addQueryParameter("uid", userId);
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("Matomo", "hit not sent: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
