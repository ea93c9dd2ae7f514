/*
 * Combines the shared msg and code status with an SDKSettingObj payload passed to the constructor,
 * and serializes it all with Gson.
 */
package com.midevio.sdk.domain;

import com.google.gson.Gson;

public class SDKSettingResult extends WLResultObject {

    public SDKSettingObj data = null;

    public SDKSettingResult(String msg, int code, SDKSettingObj data) {
        super(msg, code);
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
