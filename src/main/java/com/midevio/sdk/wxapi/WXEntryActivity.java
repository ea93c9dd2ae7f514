/*
 * Completes a WeChat SDK authorization login: the SDK delivers the result to onResp, which on
 * success builds a token URL from the returned code and fetches it on a background thread. Each
 * worker thread posts its response string in a Bundle to a Handler created on the thread that ran
 * onResp. The token handler parses the token JSON, stores ids in BaseApplication statics and
 * starts the user-info fetch, whose handler stores the nickname and avatar URL and then finishes.
 * The URLs pass between steps through the static tokenUrl and userInfoUrl fields, so each must be
 * built before its fetch thread starts.
 */
package com.midevio.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.midevio.sdk.domain.WeiXinInfo;
import com.midevio.sdk.util.BaseApplication;
import com.midevio.sdk.util.HttpClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.UConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
   public IWXAPI wxApi;
   public Runnable tokenRunnable;
   public static String userInfoUrl;
   public static final String TAG = WXEntryActivity.class.getSimpleName();
   public Context context;
   public JSONObject tokenJson;
   public Handler tokenHandler;
   public Handler userHandler;
   public Thread tokenThread;
   public Thread userThread;
   public static String tokenUrl;
   public Runnable userRunnable;

   /**
    * The runnables only delegate to instance methods, so the threads started later run
    * requestAccessToken and requestUserInfo off the calling thread.
    */
   public WXEntryActivity() {
      this.context = this;
      this.userThread = null;
      this.tokenRunnable = new Runnable() {
         @Override
         public void run() {
            requestAccessToken();
         }
      };
      this.userRunnable = new Runnable() {
         @Override
         public void run() {
            requestUserInfo();
         }
      };
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.wxApi = WXAPIFactory.createWXAPI(this, UConstants.WX_APP_ID, false);
      // handleIntent parses the launching intent and calls back onReq or onResp on this object.
      this.wxApi.handleIntent(this.getIntent(), this);
   }

   @Override
   public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // setIntent keeps getIntent in step with the newest delivery before that delivery is
      // dispatched again.
      this.setIntent(intent);
      this.wxApi.handleIntent(intent, this);
   }

   public void onReq(BaseReq baseReq) {
      this.finish();
   }

   public void onResp(BaseResp resp) {
      if (resp != null) {
         // The raw response is stored for every outcome, before the error code is examined; each
         // failure branch sets status 401, toasts and finishes.
         BaseApplication.resp = resp;
         String result = "";
         switch(resp.errCode) {
            case -4:
               BaseApplication.status = 401;
               result = "发送被拒绝";
               finishWithError(result);
               break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
               BaseApplication.status = 401;
               result = "发送取消";
               finishWithError(result);
               break;
            case BaseResp.ErrCode.ERR_OK:
               // Only this branch continues the login; the handler must exist before the thread
               // starts, because requestAccessToken sends to it as soon as the fetch returns.
               String code = ((SendAuth.Resp)resp).code;

               Logger.msg("第三方登录获取code=" + code);

               buildTokenUrl(code);
               initTokenHandler();
               tokenThread = new Thread(tokenRunnable);
               tokenThread.start();
               break;
            default:
               BaseApplication.status = 401;
               result = "发送返回";
               finishWithError(result);
               break;
         }
      }

   }

   /**
    * Replaces the APPID, SECRET and CODE placeholders in the GET_CODE_REQUEST template with
    * URL-encoded values, and stores the result in the static tokenUrl that requestAccessToken
    * reads.
    */
   public static String buildTokenUrl(String code) {
      String tmpTokenUrl;
      tokenUrl = UConstants.GET_CODE_REQUEST;
      tmpTokenUrl = tokenUrl.replace("APPID", urlEncode(UConstants.WX_APP_ID));
      tmpTokenUrl = tmpTokenUrl.replace("SECRET", urlEncode(UConstants.WX_APP_SECRET));
      tmpTokenUrl = tmpTokenUrl.replace("CODE", urlEncode(code));
      tokenUrl = tmpTokenUrl;
      return tmpTokenUrl;
   }
   /**
    * Encodes as UTF-8; if encoding throws, the exception is printed and the unencoded value is
    * returned.
    */
   public static String urlEncode(String value) {
      String result = value;

      try {
         result = URLEncoder.encode(value, "UTF-8");
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }
   /**
    * Runs on the worker thread; on any exception it still sends an empty message, whose missing
    * "token" key yields an empty string and so ends in the handler's parse-failure path.
    */
   public final void requestAccessToken() {
      try {
         String result = HttpClient.getInstance().fetchString(tokenUrl);
         Message message = new Message();
         Bundle bundle = new Bundle();
         bundle.putString("token", result);
         message.setData(bundle);
         tokenHandler.sendMessage(message);
      } catch(Exception je){
         je.printStackTrace();
         tokenHandler.sendMessage(new Message());
      }
   }

   public final void startUserInfoFetch(String userInfoUrl) {
      initUserHandler();
      userThread = new Thread(userRunnable);
      userThread.start();
   }

   /**
    * Fills the ACCESS_TOKEN and OPENID placeholders of GET_USER_INFO with URL-encoded values.
    */
   public static String buildUserInfoUrl(String accessToken, String openId) {
      String url = UConstants.GET_USER_INFO;
      url = url.replace("ACCESS_TOKEN", urlEncode(accessToken));
      url = url.replace("OPENID", urlEncode(openId));
      return url;
   }
   /**
    * Reads the static userInfoUrl, and like requestAccessToken sends an empty message on failure,
    * which the user handler turns into a failed login.
    */
   public final void requestUserInfo() {
      try {
         String result = HttpClient.getInstance().fetchString(userInfoUrl);
         Message message = new Message();
         Bundle bundle = new Bundle();
         bundle.putString("user", result);
         message.setData(bundle);
         userHandler.sendMessage(message);
      } catch (Exception ioe) {
         ioe.printStackTrace();
         userHandler.sendMessage(new Message());
      }
   }

   public final void initUserHandler() {
      userHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String userJson = bundle.getString("user", "");
            // The login type is set before parsing, so it stays set even when the user JSON fails
            // to parse.
            BaseApplication.loginType = "weixin";
            try {
               JSONObject jsonObject = new JSONObject(userJson);
               BaseApplication.nickname = jsonObject.getString("nickname");
               BaseApplication.headimgurl = jsonObject.getString("headimgurl");
            } catch (JSONException je) {
               je.printStackTrace();
               BaseApplication.status = 401;
               finishWithError("微信登录失败");
               return;
            }
            WXEntryActivity.this.finish();
         }
      };
   }

   public final void initTokenHandler() {
      tokenHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String tokenStr = bundle.getString("token", "");
            try {
               tokenJson = new JSONObject(tokenStr);
            } catch (JSONException je) {
               je.printStackTrace();
               BaseApplication.status = 401;
               finishWithError("微信登录失败");
               return;
            }
            // Fields are read in order and a missing one throws, so that field and every later one
            // are never assigned; for example, a response without scope still proceeds with
            // unionid unassigned, since only access_token and openid are checked below.
            WeiXinInfo weixininfo = new WeiXinInfo();
            try {
               weixininfo.access_token = tokenJson.getString("access_token");
               weixininfo.openid = tokenJson.getString("openid");
               weixininfo.expires_in = tokenJson.getInt("expires_in");
               weixininfo.refresh_token = tokenJson.getString("refresh_token");
               weixininfo.scope = tokenJson.getString("scope");
               weixininfo.unionid = tokenJson.getString("unionid");
            } catch (JSONException je) {
               je.printStackTrace();
            }
            if (weixininfo.access_token == null || weixininfo.openid == null) {
               BaseApplication.status = 401;
               finishWithError("微信登录失败");
               return;
            }
            Logger.msg("weixininfo=" + weixininfo.toString());
            BaseApplication.openid = weixininfo.openid;
            BaseApplication.expires_in = weixininfo.expires_in;
            BaseApplication.unionid = weixininfo.unionid;
            Logger.msg("微信第三方登录openID=" + weixininfo.openid);
            // The URL is stored in the static field because requestUserInfo reads it from there.
            String userInfoUrl = buildUserInfoUrl(weixininfo.access_token, weixininfo.openid);
            WXEntryActivity.userInfoUrl = userInfoUrl;
            startUserInfoFetch(userInfoUrl);
         }
      };
   }

   /**
    * Shows the message as a long toast and closes the activity; callers set BaseApplication.status
    * before calling it.
    */
   public final void finishWithError(String msg) {
      Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
      this.finish();
   }
}
