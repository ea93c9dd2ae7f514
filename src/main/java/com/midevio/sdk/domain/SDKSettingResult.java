package com.midevio.sdk.domain;

import converter.JsonConverter;

/**
 * Result that carries SDKSettingObj. isSuccess checks only code, not whether data is null.
 */
public class SDKSettingResult extends WLResultObject {

    public SDKSettingObj data = null;

    public SDKSettingResult(String msg, int code, SDKSettingObj data) {
        super(msg, code);
        this.data = data;
    }

    @Override
    public String toString() {
        JsonConverter converter = new JsonConverter();
        return converter.toJson(this);
    }
}
