/*
 * Holds a click response whose payload is a nested Data object carrying one status string,
 * serialized with Gson.
 */
package com.midevio.sdk.domain;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

public class ImagesMsgClickResult extends WLResultObject {

    public Data data = null;

    public ImagesMsgClickResult(String msg, int code) {
        super(msg, code);
    }

    /***
     * 状态
     ***/
    public String getResaultStatus(){
        // The constructor leaves data null, so data must be assigned before this is called.
        return data.status;
    }

    public static class Data {
        @SerializedName("status")
        public String status;

    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
