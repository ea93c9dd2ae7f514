/*
 * Opens a loading screen, reads the order details from the launching Intent in onCreate, and
 * immediately asks the server through ApiClient to create the charge. If the server accepts,
 * control passes to BaseGameSDKAppService with a "payResult" marker. A rejected or failed request
 * only shows a Toast. messageHandler handles a message with what 1000 carrying a result map: it
 * records the outcome in ChargeView.lastPaySucceeded, reports it to the static
 * ChargeActivity.paymentListener, sets result 9 and finishes. The public fields are filled only in
 * onCreate, before requestPayment reads them.
 */
package com.midevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.PayResult;
import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.domain.PaymentErrorMsg;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.PreferenceStore;
import com.midevio.sdk.view.ChargeView;

import java.util.Map;

public class AilipayActivity extends Activity
{
	/**
	 * Set to this in onCreate and used as the Context for dialogs, toasts and ApiClient; it is
	 * null before onCreate runs.
	 */
	public Activity hostActivity;
	public String roleId, serverId;
	/**
	 * money is the amount reported back in both result branches. payMoney and originalMoney both
	 * start from the "paymoney" extra, and payMoney is the amount sent to the server.
	 */
	public double money, discount = 1, originalMoney, payMoney;// 原版价格
	public String channelId = "0";

	public String productName, productDesc, callbackUrl, attach, payTag;

	/*alipay2server */
	public Handler messageHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1000:
					// msg.obj must be a Map<String,String>; otherwise this unchecked cast throws
					// ClassCastException.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);

					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息

					String resultStatus = payResult.getResultStatus();
					// , 判断resultStatus 为"9000"则代表支付成功, 具体状态码代表含义可参考接口文档
					if (resultStatus.equals("9000"))
					{

						// Shared static flag through which ChargeView can tell how the last
						// payment ended.
						ChargeView.lastPaySucceeded = true;
						PaymentCallbackInfo info = new PaymentCallbackInfo();
						info.money = money;
						info.msg = "支付成功";
						// paymentListener is static and read without a null check, so
						// ChargeActivity must have set it before a result arrives.
						ChargeActivity.paymentListener.paymentSuccess(info);

					} else
					{
						ChargeView.lastPaySucceeded = false;
						PaymentErrorMsg errorMsg = new PaymentErrorMsg();
						errorMsg.msg = "支付失败";
						errorMsg.money = money;
						ChargeActivity.paymentListener.paymentError(errorMsg);
					}
					// Result code 9 goes to whichever activity started this one for a result;
					// hostActivity is this same activity.
					setResult(9);
					hostActivity.finish();
					break;
			}

		}


	};

	/**
	 * 请求外置动态支付码
	 */
	public void requestPayment()
	{
		// Shown before the request and dismissed in OnSuccess.
		DialogHelper.showLoading(hostActivity, "正在努力的加载...");
		// Arguments are positional and must match chargeAlipayApp's order. The device id is the
		// stored "imei" preference, or BaseGameSDKAppService.dm.imeil when that preference is an
		// empty string.
		ApiClient.getInstance(hostActivity).chargeAlipayApp("zfb",
				payMoney,
				channelId,
				BaseGameSDKAppService.userinfo.username,
				BaseGameSDKAppService.userinfo.trumpetusername,
				roleId,
				serverId,
				discount,
				money,
				BaseGameSDKAppService.gameid,
				payTag,
				PreferenceStore.init(hostActivity).getString("imei").equals("") ? BaseGameSDKAppService.dm.imeil
						: PreferenceStore.init(hostActivity).getString("imei"),
				BaseGameSDKAppService.appid,
				BaseGameSDKAppService.agentid,
				productName,
				productDesc,
				callbackUrl,
				attach,
				new ApiCallback<ResultCode>()
				{
					@Override
					public void OnFailed(Exception ex)
					{
						String msg = "服务端异常请稍后重试 : " + ex.getMessage();
						Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void OnSuccess(ResultCode results)
					{
						try
						{
							// Any exception from dismissing is printed and swallowed, so the
							// server reply is still processed.
							DialogHelper.dismissLoading();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// Only code 1 counts as accepted; a null reply or any other code falls
						// through to the Toast branch.
						if (results != null && results.code == 1)
						{
							try
							{
								Intent serviceIntent = new Intent(AilipayActivity.this, BaseGameSDKAppService.class);
								// Hands off to the service with extra key "login_success" set to
								// "payResult".
								serviceIntent.putExtra("login_success", "payResult");
								startService(serviceIntent);
							} catch (Exception e)
							{
								e.printStackTrace();
								Toast.makeText(hostActivity, "alipay2server 支付方式为空请稍后重试！", Toast.LENGTH_SHORT).show();
								Logger.msg("alipay2server ResultCode == null");
							}

						} else
						{
							// A null reply gets a generic server-error text; otherwise the
							// server's own msg is shown.
							String msg = results == null ? "服务端异常请稍后重试！" : results.msg;
							Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
							Logger.msg("alipay2server ResultCode == null");
						}
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is resolved by name at runtime, so a layout named "activity_ailipay" must
		// exist in the app's resources.
		setContentView(MResource.getIdByName(this, "layout", "activity_ailipay"));
		hostActivity = this;
		Intent intent = getIntent();
		roleId = intent.getStringExtra("roleid");
		serverId = intent.getStringExtra("serverid");
		// Missing extras fall back to money 0, discount 1 and paymoney 1; missing string extras
		// become null.
		money = intent.getDoubleExtra("money", 0);
		discount = intent.getDoubleExtra("discount", 1);
		originalMoney = payMoney = intent.getDoubleExtra("paymoney", 1);
		channelId = intent.getStringExtra("cid");
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		callbackUrl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");

		// This runs on every onCreate, so a recreated activity sends the charge request again.
		requestPayment();
	}
}
