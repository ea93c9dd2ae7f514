/*
 * Mutable static settings read across the SDK. The manifest loader may overwrite the public fields
 * at start, so a value read before loading is the default shown here.
 */
package com.midevio.sdk.util;

import com.midevio.sdk.BaseGameSDKAppService;

/**
 * SDK settings. isdebug and the QQ/WeChat ids are set from the manifest meta-data
 * (SdkUtils.loadMetaData).
 */
public class UConstants {

    /**
     * Defaults to false, so DebugLogger writes no file unless the meta-data turns this on.
     */
    public static boolean isdebug = false;

    public static String QQ_APP_ID;
    public static String WX_APP_ID;
    public static String WX_APP_SECRET;

    /** WeChat OAuth: code to access token; APPID, SECRET and CODE are replaced. Meta-data WX_GET_CODE_REQUEST replaces it. */
    public static String GET_CODE_REQUEST = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /** WeChat OAuth: the user's profile; ACCESS_TOKEN and OPENID are replaced. Meta-data WX_GET_USER_INFO replaces it. */
    public static String GET_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    /** Path of the system-message list under the API base URL. */
    public static String Message_system = "/sdkapicoupon/Message/lists";

    public static String getSdkVersion() {
        return "1.0.0";
    }

    /**
     * Platform coins per unit of money: the rate (ttbrate) the service-contact call stores.
     */
    public static double getPtbRatio() {
        // Read on every call, so the result is whatever the service-contact call stored last, and
        // the field's initial value before that call.
        return BaseGameSDKAppService.ttbrate;
    }
}
