/*
 * Base class for response objects. msg and code map to the JSON keys "msg" and "code", and
 * isSuccess reads code.
 */
package com.midevio.sdk.domain;

import org.json.JSONObject;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

public class WLResultObject {
    @SerializedName("msg")
    public String msg = "";
	@SerializedName("code")
	public int code = -1;
    private JSONObject jsonObject;
    private String responseString;


    public WLResultObject(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public boolean isSuccess() {
        // Any code other than exactly 1, including 0 and -1, counts as failure.
        return code == 1;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
