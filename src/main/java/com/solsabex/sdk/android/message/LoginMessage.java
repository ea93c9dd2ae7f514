/*
 * Event for a login: the common MessageBase fields, which already hold the ids Tracker.login just
 * set, plus action "login".
 */
package com.solsabex.sdk.android.message;

import com.solsabex.sdk.android.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginMessage extends MessageBase {
    private final String action = "login";

    public LoginMessage(final Tracker tracker) {
        super(tracker);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("action", action);
        return jsonObject;
    }
}
