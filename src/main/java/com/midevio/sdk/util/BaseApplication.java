/*
 * Static fields that one WeChat or charge screen writes (the response, the status and the user
 * profile) and another screen reads later. Because they are static, they hold only the latest
 * values for the whole process.
 */
package com.midevio.sdk.util;

import android.app.Application;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Shared state of the WeChat sign-in and pay screens (wxapi) and the charge screen that reads the
 * pay result.
 */
public class BaseApplication extends Application {

    public static BaseResp resp;
    public static int status;
    public static String loginType;
    public static String userOperateType;
    public static String openid;
    public static String unionid;
    public static int expires_in;
    public static String nickname;
    public static String headimgurl;
}
