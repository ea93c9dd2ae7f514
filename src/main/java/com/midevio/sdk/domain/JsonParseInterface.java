/*
 * buildJson creates the outgoing body using a Context, and parseJson consumes the incoming reply
 * object. getShotName returns a string label.
 */
package com.midevio.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

/**
 * Objects that build a request body and read a reply.
 */
public interface JsonParseInterface {

    public JSONObject buildJson(Context context);
    public String getShotName();
    public void parseJson(JSONObject js);
}
