/*
 * Receives WeChat SDK payment callbacks: onCreate and onNewIntent pass the intent to the SDK,
 * which calls onResp. The response is stored in BaseApplication.resp, and the activity finishes,
 * only when BaseApplication.userOperateType is "WeChatPay" and the response has the pay type;
 * otherwise the activity stays open.
 */
package com.midevio.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midevio.sdk.util.BaseApplication;
import com.midevio.sdk.util.UConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    public IWXAPI wxApi;

	public static final String TAG = WXPayEntryActivity.class.getSimpleName();
	public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, UConstants.WX_APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	/**
	 * Requests are ignored and do not close the activity.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String userOperateType = BaseApplication.userOperateType;
		if(userOperateType != null){
			if("WeChatPay".equals(BaseApplication.userOperateType)) {
				// 5: pay response type
				if(null != resp && resp.getType() == 5){
					BaseApplication.resp = resp;
					finish();
				}
			}
		}
	}
}
