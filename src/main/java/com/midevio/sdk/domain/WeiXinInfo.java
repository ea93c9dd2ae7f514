/*
 * Public token fields plus a Gson toString for logging. expires_in counts seconds, for example
 * 7200 for two hours.
 */
package com.midevio.sdk.domain;

import com.google.gson.Gson;

/**
 * WeChat OAuth access-token reply.
 */
public class WeiXinInfo {

    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
