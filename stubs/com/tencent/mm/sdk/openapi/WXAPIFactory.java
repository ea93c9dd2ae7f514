// Stand-in for the WeChat SDK's WXAPIFactory (WeChat sign-in/pay is a service not rebuilt). Its IWXAPI reads
// WeChat's answer from the intent extras "wx_resp_type" (int: 1 sign-in, 5 pay), "wx_err_code" (int, BaseResp.errCode)
// and "wx_auth_code" (String, SendAuth.Resp.code), and hands it to the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static final String EXTRA_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_AUTH_CODE = "wx_auth_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * Context, appId and checkSignature are ignored, and nothing is registered or checked; every
     * call gives the same intent reader.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return WXAPIFactory::handleIntent;
    }

    private static boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp;
        if (type == SendAuth.Resp.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
            resp = auth;
        } else {
            resp = new BaseResp(type);
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
