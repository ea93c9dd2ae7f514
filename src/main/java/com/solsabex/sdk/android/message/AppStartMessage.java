/*
 * Event for an app start: the common MessageBase fields plus action "appStart", posted by the
 * inherited run on its own thread.
 */
package com.solsabex.sdk.android.message;

import com.solsabex.sdk.android.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppStartMessage extends MessageBase {
    private final String action = "appStart";
    public AppStartMessage(final Tracker tracker) {
        super(tracker);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("action", action);
        return jsonObject;
    }
}
