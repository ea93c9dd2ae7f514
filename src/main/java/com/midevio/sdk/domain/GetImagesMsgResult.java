/*
 * Pairs the shared msg and code status with a GetImagesMsgObj payload given at construction, and
 * serializes all of it with Gson.
 */
package com.midevio.sdk.domain;

import com.google.gson.Gson;

public class GetImagesMsgResult extends WLResultObject {

    public GetImagesMsgObj data = null;

    public GetImagesMsgResult(String msg, int code, GetImagesMsgObj data) {
        super(msg, code);
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
