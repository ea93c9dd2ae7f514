/*
 * Central entry point a game calls to drive the SDK. Construction records the first context as a
 * process-wide singleton and picks a language tag from the device locale. It then starts the
 * background service, loads local settings and chains a server-list fetch into a settings fetch.
 * Login, payment, news and role reporting each hand off to an activity, a dialog or an ApiClient
 * call, and the public entry points wrap the caller's listener so its callbacks run on the UI
 * thread of the passed Activity. Shared state lives mostly in static fields of
 * BaseGameSDKAppService (login flag, user info, exchange rates, image URLs, news), which these
 * methods both read and write. Role, news, float-view and payment calls do real work only once a
 * login has set isLogin.
 */
package com.midevio.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.midevio.sdk.db.UserLoginDao;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.BaseApiServerResult;
import com.midevio.sdk.domain.ExchangeResult;
import com.midevio.sdk.domain.GetImagesMsgObj;
import com.midevio.sdk.domain.GetImagesMsgResult;
import com.midevio.sdk.domain.LoginErrorMsg;
import com.midevio.sdk.domain.LoginEventType;
import com.midevio.sdk.domain.LogincallBack;
import com.midevio.sdk.domain.NewsObj;
import com.midevio.sdk.domain.OnLoginEventListener;
import com.midevio.sdk.domain.OnLoginListener;
import com.midevio.sdk.domain.OnLogoutListener;
import com.midevio.sdk.domain.OnPaymentListener;
import com.midevio.sdk.domain.OnRecycleListener;
import com.midevio.sdk.domain.OnSetRoleListener;
import com.midevio.sdk.domain.OnShowNewsListener;
import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.domain.PaymentErrorMsg;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.domain.SDKSettingObj;
import com.midevio.sdk.domain.SDKSettingResult;
import com.midevio.sdk.floatwindow.FloatView;
import com.midevio.sdk.ui.ChargeActivity;
import com.midevio.sdk.ui.CurrencySelectDialog;
import com.midevio.sdk.ui.LoginActivity;
import com.midevio.sdk.ui.NewsDialog;
import com.midevio.sdk.ui.SignOutDialog;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.CrashHandler;
import com.midevio.sdk.util.DebugLogger;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.OrientationSensorListener;
import com.midevio.sdk.util.PreferenceStore;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.view.DemoAnimBgView;

import java.text.SimpleDateFormat;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Singleton facade. The first context it receives must be an Activity, because it is cast to one
 * and reused for toasts, dialogs and UI-thread posting.
 */
public class BaseGameSDKManager {
	private static final String TAG = BaseGameSDKManager.class.getName();
	/**
	 * Set by the first constructor call and returned by getInstance from then on.
	 */
	public static BaseGameSDKManager instance;
	/**
	 * Last Intent built for ChargeActivity; showPayView rebuilds it on every discount response.
	 */
	public Intent pay_int;
	/**
	 * Discount multiplier handed to ChargeActivity. It is reset to 1 when the discount request
	 * fails or returns null, and otherwise takes the server's value.
	 */
	public double discount = 1;
	/**
	 * Context from the first construction. ApiClient, toasts and dialogs use it even when a later
	 * call passes a different context.
	 */
	public static Context acontext;
	private DemoAnimBgView demoAnimBgView;
	/**
	 * The constructor always overwrites this with "JS".
	 */
	public String sdkType = "SDK";
	//陀螺儀轉向
	public SensorManager sm;
	public Sensor sensor;
	public OrientationSensorListener listener;
	public Activity activity;
	/**
	 * Last listeners passed to showLogin, kept alongside the static copies handed to
	 * LoginActivity.
	 */
	public OnLoginEventListener loginEventListener;
	public OnLoginListener loginlist;

	/**
	 * Only the first construction registers itself and its context. Every construction still
	 * recomputes the language tag and reruns service start, init and getBaseApi. Language zh with
	 * country CN gives "zh-Hans", zh with any other country (for example TW) gives "zh-Hant", and
	 * every other language gives "en".
	 */
	public BaseGameSDKManager(Context context) {
		if (BaseGameSDKManager.instance == null) {
			acontext = context;
			BaseGameSDKManager.instance = this;//一開始會進來,故將自己載入instance
			BaseGameSDKAppService.context = context;
		}
		String language = context.getResources().getConfiguration().locale.getLanguage();
		String country = context.getResources().getConfiguration().locale.getCountry();
		if (language.equals("zh")) {
			if (country.equals("CN")) {
				BaseGameSDKAppService.language = "zh-Hans";
			} else {
				BaseGameSDKAppService.language = "zh-Hant";
			}
		} else {
			BaseGameSDKAppService.language = "en";
		}
		sdkType = "js".toUpperCase();
		BaseGameSDKAppService.startService(context);//啟動 sdk服務
		// Casts the first stored context, not the one passed here, so a later constructor call
		// reuses the first Activity.
		activity = (Activity) acontext;
		// init sets up logging and the crash handler before getBaseApi starts network work that
		// logs through them.
		init();
		getBaseApi();
	}

	/**
	 * On API 26 and later this asks the launcher to pin a shortcut that opens a fixed web page.
	 * Earlier versions broadcast an intent carrying the name and icon extras instead. The icon is
	 * looked up by name, and getIdentifier returns 0 when no drawable has that name.
	 */
	private void createDownloadShortcut() {
		int resourceId = activity.getResources().getIdentifier("ic_launcher_js_foreground", "drawable", activity.getPackageName());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
			ShortcutInfo shortcutInfo =
					new ShortcutInfo.Builder(activity, "shortcut_id")
							.setShortLabel("Game Portal")
							.setLongLabel("Game Portal")
							.setIcon(Icon.createWithResource(activity, resourceId))
							.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.game-portal.example")))
							.build();
			// The null callback means no notification arrives when the user accepts or declines
			// the pin request.
			shortcutManager.requestPinShortcut(shortcutInfo, null);
		} else {
			// 對於低版本 Android，使用 Intent 创建快捷方式
			Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.game-portal.example"));
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Game Portal");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, resourceId));
			activity.sendBroadcast(shortcutIntent);
		}
	}

	//獲取base-api
	private void getBaseApi() {
		DebugLogger.log("getBaseApi");
		ApiClient.getInstance(acontext).getApiServerList(new ApiCallback<BaseApiServerResult>() {
			@Override
			public void OnSuccess(BaseApiServerResult result) {
				if (result != null && result.getApiserver() != null) {
					String[] baseUrls = result.getApiserver();

					if (baseUrls != null && baseUrls.length > 0) {
						//更新 base-api
						if (baseUrls[0].contains("http")) {
							// setBaseUrls must run before getSDKSetting and getServiceContact so
							// that both go to the new servers.
							ApiClient.getInstance(acontext).setBaseUrls(baseUrls);
							getSDKSetting();
							ApiClient.getInstance(acontext).getServiceContact();
						}
					} else {
						Logger.msg("getBaseApi servers == null && servers.length < 0");
					}
				} else {
					Logger.msg("getBaseApi ResultCode == null");
				}
			}

			@Override
			public void OnFailed(Exception e) {
				Logger.msg("getBaseApi OnFailed" + e.getMessage());
			}
		});
	}

	/**
	 * Caches the exchange data in the service and logs each currency with its rate from getRate.
	 */
	private void getExchange() {
		ApiClient.getInstance(acontext).getExchange(BaseGameSDKAppService.gameid, new ApiCallback<ExchangeResult>() {
			@Override
			public void OnSuccess(ExchangeResult result) {
				if (result != null && result.isSuccess()) {
					BaseGameSDKAppService.exchangeObj = result.data;
					List<String> currencies = BaseGameSDKAppService.exchangeObj.currency;
					for (String currency : currencies) {
						Log.d("Currency : ", currency);
						Log.d("Rate : ", BaseGameSDKAppService.exchangeObj.getRate(currency) + "");
					}
				} else {
					Logger.msg("getExchange 回傳空值 無法解析數據");
				}
			}

			@Override
			public void OnFailed(Exception e) {
				Logger.msg("getExchange OnFailed : " + e.getMessage());
			}
		});
	}

	//獲取代理最新消息
	private void getImageMsg() {
		DebugLogger.log("getImageMsg");
		ApiClient.getInstance(acontext).getSdkNews(BaseGameSDKAppService.userinfo.username, BaseGameSDKAppService.gameid, BaseGameSDKAppService.agentid, new ApiCallback<GetImagesMsgResult>() {
			@Override
			public void OnSuccess(GetImagesMsgResult result) {
				if (result == null || !result.isSuccess() || result.data == null) {
					Logger.msg("getImageMsg 回傳空值 無法解析數據");
					return;
				}
				GetImagesMsgObj data = result.data;
				if (data != null) {
					BaseGameSDKAppService.news = data.news;
				}
			}

			@Override
			public void OnFailed(Exception e) {
				Logger.msg("getImageMsg OnFailed : " + e.getMessage());
			}
		});
	}

	//一開始會進來,故將自己載入instance,那個時候沒有context 這時是手動設定
	public static BaseGameSDKManager getInstance(Context context) {
		if (BaseGameSDKManager.instance == null) {
			acontext = context;
			BaseGameSDKManager.instance = new BaseGameSDKManager(context);
			BaseGameSDKAppService.context = context;
		}
		return BaseGameSDKManager.instance;
	}

	//初始化
	public void init() {
		DebugLogger.init(acontext);

		CrashHandler.getInstance().init(acontext, "");

		SdkUtils.loadMetaData(acontext);

		//登入設定
		SharedPreferences userPreferences = activity.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
		BaseGameSDKAppService.isQuickLogin = userPreferences.getBoolean("isquicklogin", true);

	}

	//載入登入 logo 圖片,尚無網址時先下載SDK設定
	public void downloadLoginLogoImg(final ImageView imageView, final int defaultImage) {


		// With no logo URL yet, the settings are fetched first. getSDKSetting writes logo_img
		// before calling OnSuccess, so the load there reads the fresh URL. A null imageView does
		// nothing, and a failed fetch shows defaultImage.
		String logoUrl = BaseGameSDKAppService.logo_img;

		if (imageView != null) {
			if (!TextUtils.isEmpty(logoUrl)) {
				RequestOptions options = new RequestOptions().placeholder(defaultImage).diskCacheStrategy(DiskCacheStrategy.ALL);
				// DiskCacheStrategy.ALL caches both the source and the decoded image, and the
				// placeholder shows until the load completes.
				Glide.with(activity).load(logoUrl).apply(options).into(imageView);
			} else {
				// getInstance(activity) returns the existing singleton here, so the settings are
				// fetched on this same instance.
				getInstance(activity).getSDKSetting(new ApiCallback<SDKSettingObj>() {
					@Override
					public void OnSuccess(SDKSettingObj resultObj) {
						RequestOptions options = new RequestOptions().placeholder(defaultImage).diskCacheStrategy(DiskCacheStrategy.ALL);
						Glide.with(activity).load(BaseGameSDKAppService.logo_img).apply(options).into(imageView);
					}

					@Override
					public void OnFailed(Exception e) {
						imageView.setImageResource(defaultImage);
					}
				});
			}
		}
	}

	/**
	 * Splits the fixed host string on dots and takes the middle label (index 1), returning "sdk."
	 * + label + ".api". A host with three labels a.b.c therefore gives "sdk.b.api".
	 */
	public String getApiDomName() {
		String domName = "api.conn.mobi";
		domName = domName.split("\\.")[1];
		return "sdk." + domName + ".api";
	}

	//下載SDK設定
	public void getSDKSetting(ApiCallback<SDKSettingObj> listener) {
		DebugLogger.log("getSDKSetting");
		// The request always passes the fixed "js" and "Zh" arguments, not the locale-derived
		// BaseGameSDKAppService.language.
		ApiClient.getInstance(acontext).getSdkSetting("js", "Zh", new ApiCallback<SDKSettingResult>() {
			@Override
			public void OnSuccess(SDKSettingResult result) {
				if (result == null || !result.isSuccess() || result.data == null) {
					Logger.msg("getSDKSetting 回傳空值 無法解析數據");
					if (listener != null) {
						listener.OnFailed(new Exception("getSDKSetting 回傳空值 無法解析數據"));
					}
					return;
				}
				SDKSettingObj data = result.data;
				if (data != null) {
					BaseGameSDKAppService.site_host = data.site_host;
					BaseGameSDKAppService.logo_img = data.logo_img;
					BaseGameSDKAppService.round_img = data.round_img;
					BaseGameSDKAppService.signout_logo = data.signout_logo;
					if (listener != null) {
						listener.OnSuccess(result.data);
					}
				}else {
					Logger.msg("getSDKSetting 回傳空值 無法解析數據");
					if (listener != null) {
						listener.OnFailed(new Exception("getSDKSetting 回傳空值 無法解析數據"));
					}
				}
			}

			@Override
			public void OnFailed(Exception e) {
				Logger.msg("getSDKSetting OnFailed : " + e.getMessage());
				if (listener != null) {
					listener.OnFailed(new Exception("getSDKSetting OnFailed : " + e.getMessage()));
				}
			}
		});
	}

	/**
	 * Fire-and-forget variant, called by getBaseApi once the base URLs are set.
	 */
	public void getSDKSetting() {
		getSDKSetting(null);
	}


	/**
	 * A logged-out call only logs an error. A logged-in call with isopenfloat false returns
	 * without doing anything. Otherwise closeFloat is posted to the UI thread after
	 * FloatView.getInstance is called with the activity.
	 */
	public void hideFloatViewForce() {
		Log.e(TAG, "hideFloatViewForce isopenfloat = " + BaseGameSDKAppService.isopenfloat);
		if (BaseGameSDKAppService.isLogin) {

			if (!BaseGameSDKAppService.isopenfloat)
				return;

			FloatView.getInstance(activity);
			Logger.msg("FloatViewImpl.CloseFloat()");
			activity.runOnUiThread(() -> FloatView.closeFloat());

		} else {
			Log.e(TAG, "請先登入後，才可以調用此方法");
		}

	}

	//登入後延遲重新啟動 sdk服務
	public void ReStartServer() {
		if (BaseGameSDKAppService.isLogin) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent serviceIntent = new Intent(acontext, BaseGameSDKAppService.class);
					serviceIntent.putExtra("login_success", "login_success");
					acontext.startService(serviceIntent);
				}
			}, 2000);
		}
	}

	//回收
	public void recycle() {
		recycle(null);
	}

	//回收
	public void recycle(OnRecycleListener recycleListener) {
		Logger.msg("recycle回收资源");
		// SimpleDateFormat uses the default locale and time zone, so the stored time is local
		// time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date currentTime = new java.util.Date(System.currentTimeMillis());// 獲取當前時間
		String date = formatter.format(currentTime);//轉型成指定格式時間
		String username = "";
		if (BaseGameSDKAppService.isLogin) {
			if (BaseGameSDKAppService.userinfo.username != null) username = BaseGameSDKAppService.userinfo.username;
			else username = "";
		} else {
			if (UserLoginDao.getInstance(acontext).getLastUser() != null)
				username = UserLoginDao.getInstance(acontext).getLastUser().username;
			else username = "";
		}
		if (username == null)
			return;

		if (!username.equals("")) {
			JSONObject json = new JSONObject();
			try {
				json.put("username", username);
				json.put("time", date);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PreferenceStore.init(acontext).putString("logout_time", json.toString());
		}

		if (BaseGameSDKAppService.userinfo != null) {
			JSONObject json = BaseGameSDKAppService.userinfo.outInfoToJson();
			ApiClient.getInstance(acontext).logout(json.toString(), new ApiCallback<ResultCode>() {
				@Override
				public void OnSuccess(ResultCode resultCode) {
					// Success clears the login flag, hides the float view and stops the service
					// before notifying the caller or exiting.
					BaseGameSDKAppService.isLogin = false;
					FloatView.hideFloat();
					Intent serviceIntent = new Intent(acontext, BaseGameSDKAppService.class);
					acontext.stopService(serviceIntent);

					if (recycleListener != null) {
						activity.runOnUiThread(() -> {
							recycleListener.recycleSuccess();
						});
					} else {
						// Ends the whole process, so code placed after the logout call never runs
						// on this path.
						System.exit(0);
					}
				}

				@Override
				public void OnFailed(Exception e) {
					if (recycleListener != null) {
						activity.runOnUiThread(() -> {
							recycleListener.recycleError();
						});
					} else {
						System.exit(0);
					}
				}
			});
		}
	}

	/**
	 * Reports without a listener, so the outcome only reaches the log.
	 */
	public void setRoleDate(Context context, String roleid, String rolename, String rolelevel, String vips, String sname, JSONObject extendinfo) {
		setRoleDateWithCallback(context, roleid, rolename, rolelevel, vips, sname, extendinfo, null);
	}

	/**
	 * Wraps roleListener so its callbacks are posted to the UI thread of context, which must
	 * therefore be an Activity.
	 */
	public void setRoleDate(Context context, String roleid, String rolename, String rolelevel, String vips, String sname, JSONObject extendinfo, OnSetRoleListener roleListener) {
		setRoleDateWithCallback(context, roleid, rolename, rolelevel, vips, sname, extendinfo, new OnSetRoleListener() {
			@Override
			public void setRoleError(String errorMsg) {
				if (roleListener != null) {
					((Activity) context).runOnUiThread(() -> roleListener.setRoleError(errorMsg));
				}
			}

			@Override
			public void setRoleSuccess() {
				if (roleListener != null) {
					((Activity) context).runOnUiThread(() -> roleListener.setRoleSuccess());
				}
			}
		});
	}

	/**
	 * servername and rolename are stored before the request, so they keep the new values even if
	 * it fails. When logged out the error is reported at once, on the caller's thread, without a
	 * request.
	 */
	private void setRoleDateWithCallback(Context context, String roleid, String rolename, String rolelevel, String vips, String sname, JSONObject extendinfo, OnSetRoleListener roleListener) {
		if (BaseGameSDKAppService.isLogin) {
			BaseGameSDKAppService.servername = sname;
			BaseGameSDKAppService.rolename = rolename;
			ApiClient.getInstance(context).setRoleData(roleid, rolename, rolelevel, vips, sname, extendinfo, new ApiCallback<JSONObject>() {
				@Override
				public void OnSuccess(JSONObject result) {
					// A null response is only logged, and no listener method is called.
					if (result == null) {
						Logger.msg("角色上报接口炸了!!! set role err");
						return;
					}
					Logger.msg("设置角色信息返回onPostExecute:::" + result.toString());
					try {
						// Only code 1 counts as success. Any other code, or a missing or non-int
						// "code", reports an error.
						int errorNo = result.getInt("code");
						if (errorNo == 1) {
							Logger.msg("角色信息设置成功! set role success");
							if (roleListener != null) {
								roleListener.setRoleSuccess();
							}
						} else if (roleListener != null) {
							roleListener.setRoleError(result.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (roleListener != null) {
							roleListener.setRoleError(e.getMessage());
						}
					}
				}

				@Override
				public void OnFailed(Exception e) {
					Logger.msg("角色信息设置 OnFailed : " + e.getMessage());
					if (roleListener != null) {
						roleListener.setRoleError(e.getMessage());
					}
				}
			});
		} else {
			Log.e(TAG, "請先登入後，才可以調用此方法");
			if (roleListener != null) {
				roleListener.setRoleError("請先登入後，才可以調用此方法");
			}
		}
	}

	public void showSignOutDialog() {
		showdialog();
	}

	/**
	 * Shows the sign-out dialog on the first stored context. A touch outside the dialog does not
	 * close it.
	 */
	public void showdialog() {
		AlertDialog dialog = new SignOutDialog(acontext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * alwaysShow defaults to true in the overloads that omit it.
	 */
	public void showLogin(Context context, OnLoginListener listener) {
		showAlwaysLogin(context, true, listener, null);
	}

	public void showLogin(Context context, OnLoginListener listener, OnLoginEventListener loginEventListener) {
		showAlwaysLogin(context, true, listener, loginEventListener);
	}

	public void showLogin(Context context, boolean alwaysShow, OnLoginListener listener) {
		showAlwaysLogin(context, alwaysShow, listener, null);
	}

	public void showLogin(Context context, boolean alwaysShow, OnLoginListener listener, OnLoginEventListener loginEventListener) {
		showAlwaysLogin(context, alwaysShow, listener, loginEventListener);
	}

	/**
	 * Both listeners are wrapped so their callbacks run on the UI thread of context. The event
	 * wrapper also logs each event type on the calling thread after posting it.
	 */
	private void showAlwaysLogin(Context context, boolean alwaysShow, OnLoginListener listener, OnLoginEventListener loginEventListener) {
		showAlwaysLoginWithEvent(context, alwaysShow, new OnLoginListener() {
			@Override
			public void loginError(LoginErrorMsg loginerror) {
				if (listener != null) {
					((Activity) context).runOnUiThread(() -> listener.loginError(loginerror));
				}
			}

			@Override
			public void loginSuccess(LogincallBack logincallBack) {
				if (listener != null) {
					((Activity) context).runOnUiThread(() -> listener.loginSuccess(logincallBack));
				}
			}
		}, new OnLoginEventListener() {
			@Override
			public void onLoginEvent(String message, String errorCode, String method, LoginEventType type) {
				if (loginEventListener != null) {
					((Activity) context).runOnUiThread(() -> loginEventListener.onLoginEvent(message, errorCode, method, type));
				}
				String tag = BaseGameSDKManager.TAG;
				switch (type) {
					case LOGIN_VIEW_SHOW:
						Log.d(tag, "LoginEvent 登入視圖已顯示");
						break;
					case LOGIN_START:
						Log.d(tag, "LoginEvent 開始登入:" + method);
						break;
					case LOGIN_SUCCESS:
						Log.d(tag, "LoginEvent 登入成功:" + method);
						break;
					case LOGIN_FAILED:
						Log.d(tag, "LoginEvent 登入失敗:" + message + "(錯誤碼:" + errorCode + ")");
						break;
					case ACCOUNT_REGISTER_START:
						Log.d(tag, "LoginEvent 開始帳號註冊:" + method);
						break;
					case ACCOUNT_REGISTER_SUCCESS:
						Log.d(tag, "LoginEvent 帳號註冊成功:" + method);
						break;
					case ACCOUNT_REGISTER_FAILED:
						Log.d(tag, "LoginEvent 帳號註冊失敗:" + message + "(錯誤碼:" + errorCode + ")");
						break;
					case QUICK_REGISTER_START:
						Log.d(tag, "LoginEvent 開始快速註冊:" + method);
						break;
					case QUICK_REGISTER_SUCCESS:
						Log.d(tag, "LoginEvent 快速註冊成功:" + method);
						break;
					case QUICK_REGISTER_FAILED:
						Log.d(tag, "LoginEvent 快速註冊失敗:" + message + "(錯誤碼:" + errorCode + ")");
						break;
					case LOGIN_VIEW_DISMISSED:
						Log.d(tag, "LoginEvent 登入視圖已關閉");
						break;
				}
			}
		});
	}

	/**
	 * LoginActivity receives the listeners through its static fields before it starts, because an
	 * Intent cannot carry them. Without a network connection, quick login is forced off and a
	 * toast appears, but the login screen still opens. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
	 * context start it.
	 */
	private void showAlwaysLoginWithEvent(Context context, boolean alwaysShow, OnLoginListener listener, OnLoginEventListener loginEventListener) {
		DebugLogger.log("showLogin");
		/**
		 * 筆記===
		 * 在此,將 callback 給 loginActivit.
		 * 在[loginActivity 執行登入  callback 運行]
		 * */
		LoginActivity.loginListener = listener; // 將該interface - callback 傳給 login activity.
		LoginActivity.eventListener = loginEventListener;
		this.loginlist = listener;
		this.loginEventListener = loginEventListener;

		Intent intent;
		if (!ApiClient.isNetworkAvailable(context)) {
			intent = new Intent(context, LoginActivity.class);
			intent.putExtra("isShowQuikLogin", false);
			Toast.makeText(acontext, SdkUtils.getStringResource(context, "net_error"), Toast.LENGTH_SHORT).show();
		} else {
			intent = new Intent(context, LoginActivity.class);
			intent.putExtra("isShowQuikLogin", BaseGameSDKAppService.isQuickLogin);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		// Stored after startActivity, so LoginActivity reads this flag from the service rather
		// than from the Intent.
		BaseGameSDKAppService.alwaysShowLogin = alwaysShow;//判斷是否取消登入功能
	}


	//浮點按鈕

	public void showFloatViewForce() {
		Log.e(TAG, "showFloatViewForce isopenfloat = " + BaseGameSDKAppService.isopenfloat);
		if (BaseGameSDKAppService.isLogin) {

			if (!BaseGameSDKAppService.isopenfloat)
				return;

			FloatView.getInstance(activity);
			Logger.msg("FloatViewImpl.ShowFloat()");
			activity.runOnUiThread(() -> FloatView.showFloat());

		} else {
			Log.e(TAG, "請先登入後，才可以調用此方法");
		}
	}


	/**
	 * Unlike showFloatViewForce, this calls showFloat on the caller's thread. It also stores the
	 * logout listener in FloatView's static field. The final log shows either the login hint or
	 * the float flag.
	 */
	public void showFloatView(OnLogoutListener listener) {
		Log.e(TAG, "showFloatView isopenfloat = " + BaseGameSDKAppService.isopenfloat);
		String msg = "請先登入後，才可以調用此方法";
		if (BaseGameSDKAppService.isLogin && BaseGameSDKAppService.isopenfloat) {
			Logger.msg("浮点启动 float ball enable ");
			FloatView.logoutListener = listener;
			FloatView.getInstance(activity);
			FloatView.showFloat();
			msg = "showFloatView isopenfloat = " + BaseGameSDKAppService.isopenfloat;
		}
		Log.e(TAG, msg);
	}

	/**
	 * Fetches news, caches it, then walks it from index 0. An unsuccessful result reports
	 * result.msg, a null data or list reports a fixed message, and an empty list reports a "no
	 * news" message. A network failure reports the exception message. Every error report is posted
	 * to the UI thread.
	 */
	public void showNewsEvent(OnShowNewsListener newsListener) {
		if (BaseGameSDKAppService.isLogin) {
			//獲取最新消息
			ApiClient.getInstance(acontext).getSdkNews(BaseGameSDKAppService.userinfo.username, BaseGameSDKAppService.gameid, BaseGameSDKAppService.agentid, new ApiCallback<GetImagesMsgResult>() {
				@Override
				public void OnSuccess(GetImagesMsgResult result) {
					if (result == null || !result.isSuccess()) {
						Logger.msg("getImageMsg 回傳空值 無法解析數據");
						if (newsListener != null) {
							activity.runOnUiThread(() -> {
								newsListener.showNewsError(result != null ? result.msg : "无法解析api数据");
							});
						}
						return;
					}
					GetImagesMsgObj data = result.data;
					List<NewsObj> newsList;
					if (data == null || (newsList = data.news) == null) {
						Logger.msg("getImageMsg 回傳空值 無法解析數據");
						if (newsListener != null) {
							activity.runOnUiThread(() -> {
								newsListener.showNewsError("无法解析api数据");
							});
						}
						return;
					}
					BaseGameSDKAppService.news = newsList;

					//顯示最新消息
					if (!newsList.isEmpty()) {
						showNewsAtIndex(0, newsListener);
					} else if (newsListener != null) {
						activity.runOnUiThread(() -> {
							newsListener.showNewsError("目前没有最新信息");
						});

					}
				}

				@Override
				public void OnFailed(Exception e) {
					Logger.msg("getImageMsg OnFailed : " + e.getMessage());
					if (newsListener != null) {
						activity.runOnUiThread(() -> {
							newsListener.showNewsError(e.getMessage());
						});
					}
				}
			});
		} else {
			Log.e(TAG, "請先登入後，才可以調用此方法");
			if (newsListener != null) {
				activity.runOnUiThread(() -> {
					newsListener.showNewsError("請先登入後，才可以調用此方法");
				});
			}
		}
	}

	/**
	 * Walks the cached list one entry at a time. It skips entries marked as hidden today and
	 * entries whose time_left has expired. The first eligible entry is shown, and closing it moves
	 * on to the next index. Past the end, showNewsFinished is reported. The list is reread on each
	 * step, so replacing BaseGameSDKAppService.news mid-walk changes what follows.
	 */
	private void showNewsAtIndex(int index, OnShowNewsListener newsListener) {
		List<NewsObj> news = BaseGameSDKAppService.news;
		if (index >= news.size()) {
			if (newsListener != null) {
				activity.runOnUiThread(newsListener::showNewsFinished);
			}
			return;
		}
		NewsObj newsObj = news.get(index);
		if (SdkUtils.isNewsShown(acontext, newsObj.id)) {//今日已設置不再顯示
			Log.d(BaseGameSDKManager.TAG, "news.id = " + newsObj.id + "已設定今日不再顯示");
		} else if (!SdkUtils.isExpired(newsObj.time_left)) {
			NewsDialog dialog = new NewsDialog(acontext, newsObj, new NewsDialog.NewsCloseListener() {
				@Override
				public void onCloseClick(NewsDialog dialog) {
					dialog.dismiss();
					// When the dialog's defaultShown is set, closing ends the walk at once and
					// skips the remaining entries.
					if (dialog.defaultShown) {
						if (newsListener != null) {
							activity.runOnUiThread(newsListener::showNewsFinished);
						}
						return;
					}
					showNewsAtIndex(index + 1, newsListener);
				}
			});
			dialog.show();
			// The start event fires only when entry 0 itself is shown. With three entries and
			// entry 0 hidden today, entry 1 shows but showNewsStart is never reported.
			if (newsListener != null && index == 0) {
				activity.runOnUiThread(newsListener::showNewsStart);
			}
			return;
		}
		showNewsAtIndex(index + 1, newsListener);
	}

	/**
	 * The uid argument becomes roleid, and the listener is wrapped so payment callbacks run on the
	 * UI thread of context.
	 */
	public void showPay(final Context context, String uid, final String money, String serverid, String productname, String productdesc, String attach, OnPaymentListener listener) {
		showPayExchange(context, uid, money, serverid, productname, productdesc, attach, new OnPaymentListener() {
			@Override
			public void paymentError(PaymentErrorMsg errorMsg) {
				if (listener != null) {
					((Activity) context).runOnUiThread(() -> listener.paymentError(errorMsg));
				}
			}

			@Override
			public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
				if (listener != null) {
					((Activity) context).runOnUiThread(() -> listener.paymentSuccess(callbackInfo));
				}
			}
		});
	}

	/**
	 * Checks run in order: network, login, then amount format. Each failure reports code -1 and
	 * money -1. If currencies and rates are already cached, a currency picker opens and leads into
	 * showPayView. Otherwise the rates are fetched and cached, and showPay runs again.
	 */
	private void showPayExchange(final Context context, final String roleid, final String money, final String serverid,
								 final String productname, final String productdesc, final String attach, OnPaymentListener listener) {
		if (!ApiClient.isNetworkAvailable(context)) {
			// Only the network check shows a toast. The other checks report only through the
			// listener and the log.
			Toast.makeText(acontext, SdkUtils.getStringResource(context, "net_error"), Toast.LENGTH_SHORT).show();
			String toastText = SdkUtils.getStringResource(context, "net_error");
			Log.e(TAG, "showPay error" + toastText);


			PaymentErrorMsg errorMsg = new PaymentErrorMsg();
			errorMsg.code = -1;
			errorMsg.msg = toastText;
			errorMsg.money = -1;

			if (listener != null) {
				((Activity) context).runOnUiThread(() -> listener.paymentError(errorMsg));
			}
			return;
		}
		if (!BaseGameSDKAppService.isLogin) {
			String toastText = SdkUtils.getStringResource(context, "demo_login_first");
			Log.e(TAG, "showPay error" + toastText);


			PaymentErrorMsg errorMsg = new PaymentErrorMsg();
			errorMsg.code = -1;
			errorMsg.msg = toastText;
			errorMsg.money = -1;

			if (listener != null) {
				((Activity) context).runOnUiThread(() -> listener.paymentError(errorMsg));
			}
			return;
		}
		// Only digits with at most one dot pass, so "-5", "1e3", " 10", "." and "1.2.3" are rejected here.
		if (money == null || "".equals(money) || !money.matches("[0-9]+\\.?[0-9]*|\\.[0-9]+")) {
			String toastText = SdkUtils.getStringResource(context, "demo_pls_input_number");
			Log.e(TAG, "showPay error" + toastText);

			PaymentErrorMsg errorMsg = new PaymentErrorMsg();
			errorMsg.code = -1;
			errorMsg.msg = toastText;
			errorMsg.money = -1;

			if (listener != null) {
				((Activity) context).runOnUiThread(() -> listener.paymentError(errorMsg));
			}
			return;
		}
		if (BaseGameSDKAppService.exchangeObj != null && BaseGameSDKAppService.exchangeObj.currency != null && !BaseGameSDKAppService.exchangeObj.currency.isEmpty() && BaseGameSDKAppService.exchangeObj.rate != null && !BaseGameSDKAppService.exchangeObj.rate.isEmpty()) {
			showSelectCurrency(productname, money, new CurrencySelectDialog.OnCurrencySelectListener() {
				@Override
				public void onCurrencySelected(String currencyName) {
					showPayView(context, currencyName, roleid, money, serverid, productname, productdesc, attach, listener);
				}
			});
			return;
		}

		ApiClient.getInstance(acontext).getExchange(BaseGameSDKAppService.gameid, new ApiCallback<ExchangeResult>() {
			@Override
			public void OnSuccess(ExchangeResult result) {
				if (result != null && result.code == 1
						&& result.data != null && !result.data.currency.isEmpty() && !result.data.rate.isEmpty()) {
					BaseGameSDKAppService.exchangeObj = result.data;
					// Re-entering through showPay repeats every check. With the cache now filled,
					// it reaches the currency picker.
					showPay(context, roleid, money, serverid, productname, productdesc, attach, listener);
				} else {
					PaymentErrorMsg errorMsg = new PaymentErrorMsg();
					errorMsg.code = -1;
					errorMsg.msg = acontext.getString(R.string.sdk_charge_no_currency_list) + " reason:ExchangeResult == null";
					errorMsg.money = -1;

					if (listener != null) {
						((Activity) context).runOnUiThread(() -> listener.paymentError(errorMsg));
					}
				}
			}

			@Override
			public void OnFailed(Exception e) {
				PaymentErrorMsg errorMsg = new PaymentErrorMsg();
				errorMsg.code = -1;
				errorMsg.msg = acontext.getString(R.string.sdk_charge_no_currency_list) + " reason:" + e.getMessage();
				errorMsg.money = -1;

				if (listener != null) {
					((Activity) context).runOnUiThread(() -> listener.paymentError(errorMsg));
				}
			}
		});

	}

	/**
	 * The amount already passed the format check, so parsing ".5" gives 0.5 and "10." gives 10.0.
	 * The undiscounted amount goes to ChargeActivity, with the discount as a separate extra. Both
	 * the success path and the failure path build the same Intent, and only the discount value
	 * differs.
	 */
	private void showPayView(Context context, String moneyType, String roleid, String money, String serverid, String productname, String productdesc, String attach, OnPaymentListener listener) {
		final double discount_money = Double.parseDouble(money);
		ApiClient.getInstance(context).getDiscount(new ApiCallback<ResultCode>() {
			@Override
			public void OnSuccess(ResultCode resultCode) {
				if (resultCode == null) {
					discount = 1;
					Logger.msg("payDiscount ResultCode == null");
				} else {
					//顯示折扣訊息
					if (resultCode.code == 1) {
						Logger.msg("获取折扣信息返回onPostExecute:::" + resultCode.discount);
					}
					discount = resultCode.discount;
				}
				pay_int = new Intent(context, ChargeActivity.class);
				// The listener reaches ChargeActivity through a static field set before the
				// activity starts.
				ChargeActivity.paymentListener = listener;
				pay_int.putExtra("discount", discount);
				pay_int.putExtra("roleid", roleid);
				pay_int.putExtra("money", discount_money);
				pay_int.putExtra("serverid", serverid);
				pay_int.putExtra("productname", productname);
				pay_int.putExtra("productdesc", productdesc);
				pay_int.putExtra("fcallbackurl", "");
				pay_int.putExtra("attach", attach);
				pay_int.putExtra("money_type", moneyType);
				pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(pay_int);
			}

			@Override
			public void OnFailed(Exception e) {
				discount = 1;
				Logger.msg("payDiscount OnFailed : " + e.getMessage());
				pay_int = new Intent(context, ChargeActivity.class);
				ChargeActivity.paymentListener = listener;
				pay_int.putExtra("discount", discount);
				pay_int.putExtra("roleid", roleid);
				pay_int.putExtra("money", discount_money);
				pay_int.putExtra("serverid", serverid);
				pay_int.putExtra("productname", productname);
				pay_int.putExtra("productdesc", productdesc);
				pay_int.putExtra("fcallbackurl", "");
				pay_int.putExtra("attach", attach);
				pay_int.putExtra("money_type", moneyType);
				pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(pay_int);
			}
		});
	}

	/**
	 * Opens the picker on the first stored context and forwards the chosen currency name
	 * unchanged.
	 */
	private void showSelectCurrency(String productname, String money, final CurrencySelectDialog.OnCurrencySelectListener listener) {
		new CurrencySelectDialog(acontext, productname, money, new CurrencySelectDialog.OnCurrencySelectListener() {
			@Override
			public void onCurrencySelected(String currencyName) {
				listener.onCurrencySelected(currencyName);
			}
		}).show();
	}
}
