/*
 * Hosts an H5 game in a WebView and connects it to a native game SDK through a JavaScript bridge
 * that the page sees as window.AndroidGameSDK. Each bridge call brings a JSON params string and a
 * callback id. The call is posted to the main thread and runs against the shared gameSDKManager
 * and the static login flag in BaseGameSDKAppService. It is answered by evaluating
 * window.onH5GameSDKResult(id, result) in the page. Public on* hooks fire before each answer so
 * subclasses can react to SDK events, and destroy() notifies the page, detaches the bridge, signs
 * out a logged-in user and drops shared references before the WebView is released.
 */
package com.midevio.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.R;
import com.midevio.sdk.domain.LoginErrorMsg;
import com.midevio.sdk.domain.LogincallBack;
import com.midevio.sdk.domain.LogoutErrorMsg;
import com.midevio.sdk.domain.LogoutcallBack;
import com.midevio.sdk.domain.OnLoginListener;
import com.midevio.sdk.domain.OnLogoutListener;
import com.midevio.sdk.domain.OnPaymentListener;
import com.midevio.sdk.domain.OnRecycleListener;
import com.midevio.sdk.domain.OnShowNewsListener;
import com.midevio.sdk.domain.PaymentCallbackInfo;
import com.midevio.sdk.domain.PaymentErrorMsg;

import java.util.Map;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * GameSDK WebView for H5 Games
 * 
 * This WebView is designed for loading H5 game content and exposes the
 * JavaScript Bridge interface "AndroidGameSDK" to the loaded page.
 */
public class BaseGameSDKWebView extends WebView {
    private static final String TAG = "BaseGameSDKWebView";
    
    /**
     * Name the bridge object is injected under in the page's window. removeJavascriptInterface in
     * destroy() uses the same name, so both sites must keep agreeing.
     */
    private static final String JS_INTERFACE_NAME = "AndroidGameSDK";
    
    /**
     * Main-looper handler that carries bridge calls, JS replies and the delayed float view.
     * destroy() clears its queue and sets it to null.
     */
    private Handler mainHandler;

    /**
     * Taken from BaseGameSDKManager.getInstance in init and set to null in destroy(), which is why
     * the public helpers below null-check it.
     */
    public BaseGameSDKManager gameSDKManager;

    /**
     * Constructor context, used for string resources and handed to the SDK's login, pay and role
     * calls; nulled in destroy().
     */
    public Context context;

    /**
     * Kept so notifyH5AppWillTerminate can run the bridge's termination handler directly instead
     * of going through a JavaScript call.
     */
    private JsBridge jsInterface; 

    /**
     * One Gson instance serializes every reply and the termination payload; nulled in destroy().
     */
    private Gson gson;

    /**
     * All three constructors end in init, so a view inflated from XML gets the same settings and
     * bridge as one built in code.
     */
    public BaseGameSDKWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseGameSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseGameSDKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        this.context = context;
        // The handler must exist before the bridge is registered, because every bridge method
        // posts to it from the first call on.
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.gson = new Gson();
        
        // 初始化 GameSDKManager
        this.gameSDKManager = BaseGameSDKManager.getInstance(context);

        // Settings and the WebViewClient are in place before the bridge is added and before any
        // URL can be loaded.
        setupWebView();

        jsInterface = new JsBridge();
        // Registered during construction, before any URL is loaded, so the page finds
        // window.AndroidGameSDK from its first load. Each public @JavascriptInterface method of
        // JsBridge becomes a function on that object.
        addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        
        Log.d(TAG, "BaseGameSDKWebView initialized");
    }

    private void setupWebView() {
        WebSettings settings = getSettings();
        // JavaScript must stay enabled for both directions of the bridge, because every reply is
        // delivered by evaluateJavascript. DOM storage and database let the page keep its own data
        // across loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        // With multiple windows off, a link that asks for a new window loads in this same view.
        settings.setSupportMultipleWindows(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        
        // Set user agent
        String userAgent = settings.getUserAgentString();
        // Appends a marker to the device's default agent string rather than replacing it. The page
        // or its server can detect this host by the marker while the normal browser identity stays
        // intact.
        settings.setUserAgentString(userAgent + " GameSDKWebView/1.0");
        
        // Set WebViewClient
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "Page finished loading: " + url);

                // Each finished load reaches the overridable onH5PageLoaded hook after the log
                // line.
                onH5PageLoaded(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "Page started loading: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Load errors are only logged: no hook fires and the page gets no reply.
                Log.e(TAG, "WebView error: " + errorCode + ", " + description + ", URL: " + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "Should override URL loading: " + url);

                // Returning true stops the WebView from loading the URL. The default hook returns
                // false, so every navigation proceeds in place.
                return onShouldOverrideUrlLoading(url);
            }
        });
    }

    /**
     * JavaScript Bridge Interface for GameSDK
     * All methods run on the main thread and answer through an async callback
     */
    public class JsBridge {

        /**
         * Check if user is logged in
         * @param params JSON parameters
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void checkLoginStatus(String params, String callbackId) {
            // WebView invokes @JavascriptInterface methods on a background thread of its own. Each
            // bridge method therefore only posts its handler to the main thread and returns at
            // once, and the page always gets its answer later through onH5GameSDKResult. Here
            // params is not used.
            mainHandler.post(() -> handleCheckLoginStatus(callbackId));
        }

        /**
         * Set role data
         * @param params JSON parameters with role information
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void setRoleData(String params, String callbackId) {
            // params is passed through unparsed; handleSetRoleData parses it on the main thread.
            mainHandler.post(() -> handleSetRoleData(params, callbackId));
        }

        /**
         * Get SDK information
         * @param params JSON parameters
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void getSDKInfo(String params, String callbackId) {
            mainHandler.post(() -> handleGetSdkInfo(callbackId));
        }

        /**
         * Show login interface
         * @param params JSON parameters
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void showLogin(String params, String callbackId) {
            // Both params and callbackId are captured, because the login result arrives later
            // through a listener.
            mainHandler.post(() -> handleShowLogin(params, callbackId));
        }

        /**
         * Hide float view forcefully
         * @param params JSON parameters
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void hideFloatViewForce(String params, String callbackId) {
            mainHandler.post(() -> handleHideFloatViewForce(callbackId));
        }

        /**
         * Show payment interface
         * @param params JSON parameters with payment information
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void showPay(String params, String callbackId) {
            // Payment fields travel in params and are parsed only after the post.
            mainHandler.post(() -> handleShowPay(params, callbackId));
        }

        /**
         * Logout
         * @param params JSON parameters
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void recycle(String params, String callbackId) {
            // Exposed to the page as recycle; the handler signs the user out through
            // gameSDKManager.recycle.
            mainHandler.post(() -> handleRecycle(callbackId));
        }

        /**
         * Restart service
         * @param params JSON parameters
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void restartService(String params, String callbackId) {
            // No login state is checked on this path; see handleRestartService.
            mainHandler.post(() -> handleRestartService(callbackId));
        }

        /**
         * Show dialog
         * @param params JSON parameters
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void showDialog(String params, String callbackId) {
            mainHandler.post(() -> handleShowDialog(callbackId));
        }

        /**
         * Show float view forcefully
         * @param params JSON parameters
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void showFloatViewForce(String params, String callbackId) {
            mainHandler.post(() -> handleShowFloatViewForce(callbackId));
        }

        /**
         * Show news events
         * @param params JSON parameters
         * @param callbackId Callback ID for async response
         */
        @JavascriptInterface
        public void showNewsEvent(String params, String callbackId) {
            // A single callbackId may be answered more than once here: first start, then finished
            // or error.
            mainHandler.post(() -> handleShowNewsEvent(callbackId));
        }

        /**
         * Trigger app termination notification to H5
         * Fire-and-forget pattern: executes JavaScript directly without awaiting callback
         * @param params JSON parameters with termination metadata
         * @param callbackId Callback ID (ignored for fire-and-forget pattern)
         */
        @JavascriptInterface
        public void triggerAppTermination(String params, String callbackId) {
            // Fire-and-forget execution
            mainHandler.post(() -> handleTriggerAppTermination(params));
        }

        // Private handler methods
        private void handleCheckLoginStatus(String callbackId) {
            // Reply shape: {"success":true,"data":{"isLoggedIn":true|false}}, read straight from
            // the static BaseGameSDKAppService.isLogin.
            try {
                JsonObject result = new JsonObject();
                result.addProperty("success", Boolean.TRUE);
                JsonObject data = new JsonObject();
                data.addProperty("isLoggedIn", BaseGameSDKAppService.isLogin);
                result.add("data", data);
                
                callJSCallback(callbackId, result);
            } catch (Exception e) {
                Log.e(TAG, "Error in checkLoginStatus", e);
                callJSCallback(callbackId, createErrorResult("檢查登入狀態異常: " + e.getMessage()));
            }
        }

        /**
         * params is parsed before the login check, so malformed JSON produces the exception reply
         * even when logged out. A params that is not a JSON object, such as "[]", makes
         * getAsJsonObject throw into the catch.
         */
        private void handleSetRoleData(String params, String callbackId) {
            try {
                JsonObject inputJson = new JsonParser().parse(params).getAsJsonObject();

                // When logged out the page gets the demo_login_first error, and
                // onSetRoleDataComplete is not called at all.
                if (!BaseGameSDKAppService.isLogin) {
                    callJSCallback(callbackId, createErrorResult(context.getString(R.string.demo_login_first)));
                } else {
                    // All five fields are required. A missing key makes get return null and the
                    // call throw a NullPointerException, and an object or array value makes
                    // getAsString throw; both cases end in the catch below.
                    String roleid = inputJson.get("roleId").getAsString();
                    String rolename = inputJson.get("roleName").getAsString();
                    String rolelevel = inputJson.get("roleLevel").getAsString();
                    String serverid = inputJson.get("serverId").getAsString();
                    String servername = inputJson.get("serverName").getAsString();
                    
                    JSONObject ext = new JSONObject();

                    // ext is optional, and each value is copied as a string. {"ext":{"vip":3}}
                    // becomes {"vip":"3"} in the org.json object, while a nested object value
                    // throws and fails the whole call.
                    if (inputJson.has("ext")) {
                        JsonObject extJson = inputJson.get("ext").getAsJsonObject();

                        for (Map.Entry<String, JsonElement> entry : extJson.entrySet()) {
                            ext.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }

                    gameSDKManager.setRoleDate(context, roleid, rolename, rolelevel, serverid, servername, ext);
                    // The subclass hook runs before the page is answered, so an override sees the
                    // event first.
                    onSetRoleDataComplete(true);
                    
                    callJSCallback(callbackId, createSuccessResult(context.getString(R.string.demo_set_role_completed)));
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in setRoleData", e);

                // Any failure, from parsing through the SDK call, reports false to the hook before
                // the page gets the error.
                onSetRoleDataComplete(false);
                callJSCallback(callbackId, createErrorResult("角色設定異常: " + e.getMessage()));
            }
        }

        private void handleGetSdkInfo(String callbackId) {
            try {
                JsonObject result = new JsonObject();
                result.addProperty("success", Boolean.TRUE);
                JsonObject data = new JsonObject();
                // Each field falls back when the value is null. With appid unset the reply carries
                // "appId":"N/A", and a null sdkType is sent as "GameSDK".
                data.addProperty("sdkType", gameSDKManager.sdkType != null ? gameSDKManager.sdkType : "GameSDK");
                data.addProperty("gameId", BaseGameSDKAppService.gameid != null ? BaseGameSDKAppService.gameid : "N/A");
                data.addProperty("appId", BaseGameSDKAppService.appid != null ? BaseGameSDKAppService.appid : "N/A");
                result.add("data", data);
                
                callJSCallback(callbackId, result);
            } catch (Exception e) {
                Log.e(TAG, "Error in getSDKInfo", e);
                callJSCallback(callbackId, createErrorResult("獲取 SDK 資訊異常: " + e.getMessage()));
            }
        }

        private void handleShowLogin(String params, String callbackId) {
            try {
                JsonObject inputJson = new JsonParser().parse(params).getAsJsonObject();

                // alwaysShow is false when the key is missing and true for {"alwaysShow":true}. A
                // value that is not a boolean throws into the catch.
                boolean alwaysShow = inputJson.has("alwaysShow") && inputJson.get("alwaysShow").getAsBoolean();

                // An already logged-in user gets an error reply, and the SDK login is not shown.
                if (BaseGameSDKAppService.isLogin) {
                    callJSCallback(callbackId, createErrorResult("已經登入"));
                } else {
                    // 使用 JS Interface 方法時，為每次呼叫創建獨立的回調實現
                    gameSDKManager.showLogin(context, alwaysShow, new OnLoginListener() {
                        // This listener is created per call and captures its own callbackId, so
                        // overlapping login calls each answer to their own id.
                        @Override
                        public void loginError(LoginErrorMsg msg) {
                            onLoginError(msg);
                            // The error reply carries the SDK message and numeric code:
                            // {"success":false,"error":msg,"code":code}.
                            callJSCallback(callbackId, createErrorResult(msg.msg, msg.code));
                        }

                        @Override
                        public void loginSuccess(LogincallBack callback) {
                            // The hook sees the login first. The page then gets username,
                            // logintime, sign and RealNameType under data.
                            onLoginSuccess(callback);
                            JsonObject result = new JsonObject();
                            result.addProperty("success", Boolean.TRUE);
                            JsonObject data = new JsonObject();
                            data.addProperty("username", callback.username);
                            data.addProperty("logintime", callback.logintime);
                            data.addProperty("sign", callback.sign);
                            data.addProperty("RealNameType", callback.RealNameType);
                            result.add("data", data);
                            callJSCallback(callbackId, result);
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in showLogin", e);
                callJSCallback(callbackId, createErrorResult("登入調用異常: " + e.getMessage()));
            }
        }

        private void handleShowPay(String params, String callbackId) {
            try {
                JsonObject inputJson = new JsonParser().parse(params).getAsJsonObject();

                // As in setRoleData, parsing comes first. A logged-out user gets the
                // demo_login_first error and no payment is started.
                if (!BaseGameSDKAppService.isLogin) {
                    callJSCallback(callbackId, createErrorResult(context.getString(R.string.demo_login_first)));
                } else {
                    // Every payment field, attach included, is required and read as a string.
                    // money stays text, so "6" and "6.00" reach showPay exactly as the page sent
                    // them.
                    String roleid = inputJson.get("roleId").getAsString();
                    String money = inputJson.get("money").getAsString();
                    String serverid = inputJson.get("serverId").getAsString();
                    String productname = inputJson.get("productName").getAsString();
                    String productdesc = inputJson.get("productDesc").getAsString();
                    String attach = inputJson.get("attach").getAsString();
                    
                    // The listener captures this call's callbackId, so overlapping payments each
                    // answer to their own id.
                    gameSDKManager.showPay(context, roleid, money, serverid, productname, productdesc, attach, new OnPaymentListener() {
                        @Override
                        public void paymentError(PaymentErrorMsg callback) {
                            onPaymentError(callback);
                            JsonObject result = createErrorResult(callback.msg);
                            // The error reply puts the SDK code and money at top level beside
                            // success and error, not under data.
                            result.addProperty("code", callback.code);
                            result.addProperty("money", callback.money);
                            callJSCallback(callbackId, result);
                        }

                        @Override
                        public void paymentSuccess(PaymentCallbackInfo callback) {
                            onPaymentSuccess(callback);
                            JsonObject result = new JsonObject();
                            result.addProperty("success", Boolean.TRUE);
                            JsonObject data = new JsonObject();
                            data.addProperty("msg", callback.msg);
                            data.addProperty("money", callback.money);
                            result.add("data", data);
                            callJSCallback(callbackId, result);
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in showPay", e);
                callJSCallback(callbackId, createErrorResult("充值調用異常: " + e.getMessage()));
            }
        }

        /**
         * Logged-out users get the demo_login_first error. Otherwise the float view is hidden, and
         * a success reply goes out only when the page passed an id.
         */
        private void handleHideFloatViewForce(String callbackId) {
            if (!BaseGameSDKAppService.isLogin) {
                callJSCallback(callbackId, createErrorResult(context.getString(R.string.demo_login_first)));
                return;
            }

            try {
                gameSDKManager.hideFloatViewForce();

                if (callbackId != null) {
                    callJSCallback(callbackId, createSuccessResult("強制隱藏懸浮窗"));
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in hideFloatViewForce", e);
                if (callbackId != null) {
                    callJSCallback(callbackId, createErrorResult("強制隱藏懸浮窗異常: " + e.getMessage()));
                }
            }
        }

        /**
         * Mirrors handleHideFloatViewForce with the show call and its own messages.
         */
        private void handleShowFloatViewForce(String callbackId) {
            if (!BaseGameSDKAppService.isLogin) {
                callJSCallback(callbackId, createErrorResult(context.getString(R.string.demo_login_first)));
                return;
            }

            try {
                gameSDKManager.showFloatViewForce();

                if (callbackId != null) {
                    callJSCallback(callbackId, createSuccessResult("強制顯示懸浮窗"));
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in showFloatViewForce", e);
                if (callbackId != null) {
                    callJSCallback(callbackId, createErrorResult("強制顯示懸浮窗異常: " + e.getMessage()));
                }
            }
        }

        /**
         * Unlike the float view calls, this has no login check and always delegates to
         * gameSDKManager.ReStartServer.
         */
        private void handleRestartService(String callbackId) {
            try {
                gameSDKManager.ReStartServer();

                if (callbackId != null) {
                    callJSCallback(callbackId, createSuccessResult("重啟服務"));
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in restartService", e);
                if (callbackId != null) {
                    callJSCallback(callbackId, createErrorResult("重啟服務異常: " + e.getMessage()));
                }
            }
        }

        /**
         * The login check sits inside the try here. An exception thrown while starting the news
         * flow becomes an error reply.
         */
        private void handleShowNewsEvent(String callbackId) {
            try {
                if (!BaseGameSDKAppService.isLogin) {
                    callJSCallback(callbackId, createErrorResult(context.getString(R.string.demo_login_first)));
                } else {
                    gameSDKManager.showNewsEvent(new OnShowNewsListener() {
                        @Override
                        public void showNewsError(String msg) {
                            String message = "" + msg;

                            onNewsError(message);

                            // The error phase is still sent with success true, so the page must
                            // read type to tell start, finished and error apart.
                            JsonObject result = createSuccessResult(message);
                            result.addProperty("type", "error");  // ⭐ 告訴 H5 這是錯誤情況
                            // The raw msg replaces the message set just above. For a null msg,
                            // onNewsError receives the text "null" while the page receives JSON
                            // null.
                            result.addProperty("message", msg);   // ⭐ 提供錯誤訊息

                            callJSCallback(callbackId, result);
                        }

                        @Override
                        public void showNewsFinished() {
                            onNewsFinished();

                            JsonObject result = createSuccessResult("最新信息結束");
                            result.addProperty("type", "finished");  // ⭐ 告訴 H5 這是結束狀態
                            // Each phase runs its hook first and then sends a reply under the same
                            // callbackId.
                            callJSCallback(callbackId, result);
                        }

                        @Override
                        public void showNewsStart() {
                            onNewsStart();

                            JsonObject result = createSuccessResult("最新信息開始");
                            result.addProperty("type", "start");     // ⭐ 告訴 H5 這是開始狀態
                            callJSCallback(callbackId, result);
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in showNewsEvent", e);
                callJSCallback(callbackId, createErrorResult("最新信息異常: " + e.getMessage()));
            }
        }

        /**
         * No login check; this opens the same dialog as the public showSignOutDialog.
         */
        private void handleShowDialog(String callbackId) {
            try {
                gameSDKManager.showdialog();

                if (callbackId != null) {
                    callJSCallback(callbackId, createSuccessResult("顯示對話框"));
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in showDialog", e);
                if (callbackId != null) {
                    callJSCallback(callbackId, createErrorResult("顯示對話框異常: " + e.getMessage()));
                }
            }
        }

        /**
         * Sign-out reports fixed messages on both outcomes. The hook runs before the reply, and a
         * logged-out user gets demo_login_first without reaching the SDK.
         */
        private void handleRecycle(String callbackId) {
            try {
                if (!BaseGameSDKAppService.isLogin) {
                    callJSCallback(callbackId, createErrorResult(context.getString(R.string.demo_login_first)));
                } else {
                    gameSDKManager.recycle(new OnRecycleListener() {
                        @Override
                        public void recycleError() {
                            // 調用外部類的方法
                            onRecycleError();
                            callJSCallback(callbackId, createErrorResult("登出失敗"));
                        }

                        @Override
                        public void recycleSuccess() {
                            // 調用外部類的方法
                            onRecycleSuccess();
                            callJSCallback(callbackId, createSuccessResult("登出成功"));
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in recycle", e);
                callJSCallback(callbackId, createErrorResult("登出調用異常: " + e.getMessage()));
            }
        }

        /**
         * Handle termination notification - fires JavaScript event immediately
         * Does NOT wait for H5 response
         */
        private void handleTriggerAppTermination(String params) {
            // Runs from the bridge and also directly from notifyH5AppWillTerminate, and it never
            // answers through onH5GameSDKResult. params is parsed and re-serialized by Gson, so
            // only a JSON object literal is spliced into the script. The script checks that
            // window.onAppWillTerminate exists and catches its errors, so a page without that
            // handler only logs to its console. evaluateJavascript runs on the calling thread
            // here, without posting.
            try {
                Log.d(TAG, "Triggering H5 app termination notification");
                
                // Parse parameters
                JsonObject inputJson = new JsonParser().parse(params).getAsJsonObject();
                
                // Fire-and-forget: Execute JavaScript directly without callback mechanism
                String script = String.format(
                    "try { " +
                    "  if (typeof window.onAppWillTerminate === 'function') { " +
                    "    window.onAppWillTerminate(%s); " +
                    "    console.log('[H5GameSDK] App termination notification sent via bridge'); " +
                    "  } else { " +
                    "    console.log('[H5GameSDK] H5 onAppWillTerminate function not found'); " +
                    "  } " +
                    "} catch(e) { " +
                    "  console.error('[H5GameSDK] Error in termination notification:', e); " +
                    "}",
                    gson.toJson(inputJson)
                );
                
                // Execute immediately on main thread (fire-and-forget)
                evaluateJavascript(script, null);
                
                Log.d(TAG, "H5 termination notification sent via bridge (fire-and-forget)");
                
            } catch (Exception e) {
                // A parse failure ends here: the page is not notified and nothing is rethrown.
                Log.e(TAG, "Error triggering app termination", e);
                // No callback is sent
            }
        }
    }

    // ====================================================================
    // Callback helper methods
    // ====================================================================

    private void callJSCallback(String callbackId, JsonObject result) {
        // Calls with no id or a blank id get no reply at all.
        if (callbackId == null || callbackId.trim().isEmpty()) {
            return;
        }

        // Escape the id so it stays inside the single-quoted JS string literal
        String safeCallbackId = callbackId.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // The result is spliced in as a JSON object literal. For example, id a'b with
        // {"success":true} produces window.onH5GameSDKResult('a\'b', {"success":true});
        String resultJson = gson.toJson(result);
        String script = String.format("window.onH5GameSDKResult('%s', %s);", safeCallbackId, resultJson);

        // Posted even when already on the main thread, so the script runs after the current
        // handler step. For the same reason, replies still queued are dropped when destroy()
        // clears the handler.
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    /**
     * Every error reply has success false plus error. createErrorResult("x") gives
     * {"success":false,"error":"x"}.
     */
    private JsonObject createErrorResult(String error) {
        JsonObject result = new JsonObject();
        result.addProperty("success", Boolean.FALSE);
        result.addProperty("error", error);
        return result;
    }

    /**
     * Adds a numeric code: ("x", 5) gives {"success":false,"error":"x","code":5}.
     */
    private JsonObject createErrorResult(String error, int code) {
        JsonObject result = createErrorResult(error);
        result.addProperty("code", code);
        return result;
    }

    /**
     * Success replies carry message at top level, unlike the data-bearing replies built inline by
     * the handlers.
     */
    private JsonObject createSuccessResult(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("success", Boolean.TRUE);
        result.addProperty("message", message);
        return result;
    }

    // ====================================================================
    // WebView lifecycle methods
    // ====================================================================

    /**
     * Load H5 game URL
     */
    public void loadGameUrl(String url) {
        Log.d(TAG, "Loading game URL: " + url);
        // Only the URL changes; the bridge registered in init stays attached across loads.
        loadUrl(url);
    }

    /**
     * Handed to the SDK with the float view and forwards logout results to the overridable hooks.
     * destroy() nulls it.
     */
    private OnLogoutListener onLogoutListener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack callback) {
            onGameSDKLogoutSuccess(callback);
        }

        @Override
        public void logoutError(LogoutErrorMsg msg) {
            onGameSDKLogoutError(msg);
        }
    };

    public void showFloatView() {
        if (gameSDKManager != null) {
            // The float view is shown one second later. Every onResume schedules another one, and
            // a pending one is discarded when destroy() clears the handler queue.
            mainHandler.postDelayed(() -> {
                gameSDKManager.showFloatView(onLogoutListener);
            }, 1000L);
        }
    }

    /**
     * Notify H5 that the app is about to terminate
     * This fires a callback to H5 allowing it to perform cleanup operations
     * @param reason Termination reason for logging
     */
    public void notifyH5AppWillTerminate(String reason) {
        Log.d(TAG, "Notifying H5 that app will terminate, reason: " + reason);
        
        try {
            // Prepare termination callback data
            JsonObject terminationData = new JsonObject();
            // Example: a null reason yields {"reason":"unknown","timestamp":<current ms>}.
            // destroy() passes "app_destroy".
            terminationData.addProperty("reason", reason != null ? reason : "unknown");
            terminationData.addProperty("timestamp", System.currentTimeMillis());
            
            String paramsJson = gson.toJson(terminationData);
            
            // Run the bridge's handler at once: destroy() releases the view right after this call
            jsInterface.handleTriggerAppTermination(paramsJson);
            
            Log.d(TAG, "H5 termination notification delegated to bridge interface");
            
        } catch (Exception e) {
            // Errors are swallowed so that destroy() always continues with its cleanup.
            Log.e(TAG, "Error preparing H5 termination notification", e);
            // Don't throw - termination continues even if notification fails
        }
    }

    /**
     * Null-checked because destroy() clears gameSDKManager; after that this call does nothing.
     */
    public void showSignOutDialog() {
        if (gameSDKManager != null) {
            gameSDKManager.showdialog();
        }
    }

    /**
     * Restart SDK service
     * 重启SDK服务
     */
    public void restartSDKService() {
        // Same delegation as the bridge's restartService, without a reply to the page.
        if (gameSDKManager != null) {
            gameSDKManager.ReStartServer();
        }
    }

    // ====================================================================
    // Lifecycle methods
    // ====================================================================

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "BaseGameSDKWebView paused");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "BaseGameSDKWebView resumed");

        // Each resume asks for the float view again through the delayed post.
        showFloatView();
    }

    /**
     * A named entry point for activity code; all cleanup lives in destroy().
     */
    public void onDestroy() {
        Log.d(TAG, "BaseGameSDKWebView onDestroy");
        destroy();
    }

    @Override
    public void destroy() {
        Log.d(TAG, "Destroying BaseGameSDKWebView");

        try {
            // Runs first, while the page still has its handler and the bridge is still attached.
            notifyH5AppWillTerminate("app_destroy");

            stopLoading();
            clearHistory();
            // Passing true also removes the cache's disk files, not just memory.
            clearCache(true);
            clearFormData();

            // From here on the page can no longer call into the bridge.
            removeJavascriptInterface(JS_INTERFACE_NAME);

            if (gameSDKManager != null) {
                // A logged-in user is signed out. This listener only logs, so no hooks fire and
                // the page gets no reply from this recycle.
                if (BaseGameSDKAppService.isLogin) {
                    gameSDKManager.recycle(new OnRecycleListener() {
                        @Override
                        public void recycleError() {
                            Log.d("", "recycleError");
                        }

                        @Override
                        public void recycleSuccess() {
                            Log.d("", "recycleSuccess");
                        }
                    });
                }

                onLogoutListener = null;
                // Clearing these makes later public helpers like showSignOutDialog and
                // restartSDKService no-ops.
                gameSDKManager = null;
            }

            // Drops every pending post, including undelivered replies and the delayed float view,
            // before the handler reference is released.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
            gson = null;
            context = null;

            Log.d(TAG, "BaseGameSDKWebView resources cleaned up");
        } catch (Exception e) {
            Log.e(TAG, "Error during WebView cleanup: " + e.getMessage());
        } finally {
            // In finally, so the WebView is always released even if a cleanup step throws; the
            // catch only logs.
            super.destroy();
        }
    }

    // ====================================================================
    // Event Callback Methods
    // 子类可以 Override 这些方法来自定义行为
    // ====================================================================

    /**
     * Logout success callback
     * Called when user successfully logs out of the SDK
     */
    public void onGameSDKLogoutSuccess(LogoutcallBack callback) {
        // Reached through onLogoutListener, which the float view receives from showFloatView; the
        // default only logs.
        Log.d(TAG, "Float view logout success: " + callback.username);
    }

    /**
     * Logout error callback
     * Called when logout fails
     */
    public void onGameSDKLogoutError(LogoutErrorMsg msg) {
        // Float-view logout failure path; override to react. The default logs the SDK's message.
        Log.d(TAG, "Float view logout error: " + msg.msg);
    }

    /**
     * H5 page loaded callback
     * Called when the H5 page finishes loading
     */
    public void onH5PageLoaded(String url) {
        // Called from onPageFinished for every finished load; override to start game-side work
        // once the page is ready.
        Log.d(TAG, "H5 page loaded: " + url);
    }

    /**
     * URL loading override callback
     * Called when WebView wants to load a new URL
     * @return true if the app will handle the URL, false to let WebView handle it
     */
    public boolean onShouldOverrideUrlLoading(String url) {
        // Default implementation: let WebView handle all URLs
        return false;
    }

    /**
     * Login success callback
     * Called when user successfully logs in
     */
    public void onLoginSuccess(LogincallBack callback) {
        // Runs just before the page's login success reply; the default logs the username.
        Log.d(TAG, "Login success: " + callback.username);
    }

    /**
     * Login error callback
     * Called when login fails
     */
    public void onLoginError(LoginErrorMsg msg) {
        // Runs just before the error reply that carries msg.msg and msg.code.
        Log.d(TAG, "Login error: " + msg.msg);
    }

    /**
     * Payment success callback
     * Called when payment succeeds
     */
    public void onPaymentSuccess(PaymentCallbackInfo callback) {
        // Runs just before the page gets msg and money under data.
        Log.d(TAG, "Payment success: " + callback.money);
    }

    /**
     * Payment error callback
     * Called when payment fails
     */
    public void onPaymentError(PaymentErrorMsg msg) {
        // Runs just before the error reply that carries code and money.
        Log.d(TAG, "Payment error: " + msg.msg);
    }

    /**
     * Recycle/Logout success callback
     * Called when recycle operation succeeds
     */
    public void onRecycleSuccess() {
        // Only called from the bridge's recycle; the sign-out done inside destroy() does not reach
        // it.
        Log.d(TAG, "Recycle success");
    }

    /**
     * Recycle/Logout error callback
     * Called when recycle operation fails
     */
    public void onRecycleError() {
        // Only called from the bridge's recycle listener, before the failure reply.
        Log.d(TAG, "Recycle error");
    }

    /**
     * Set role data complete callback
     * Called when role data setting is completed
     */
    public void onSetRoleDataComplete(boolean success) {
        // true after role data reaches the SDK, false on any exception; not called when the user
        // is logged out.
        Log.d(TAG, "Set role data complete: " + success);
    }

    /**
     * News start callback
     * Called when news event starts showing
     */
    public void onNewsStart() {
        // Each news phase hook runs before the reply that carries type "start", "finished" or
        // "error".
        Log.d(TAG, "News started");
    }

    /**
     * News finished callback
     * Called when news event finishes showing
     */
    public void onNewsFinished() {
        Log.d(TAG, "News finished");
    }

    /**
     * News error callback
     * Called when news event has error
     */
    public void onNewsError(String msg) {
        // Receives msg converted with "" + msg, so it never sees null.
        Log.d(TAG, "News error: " + msg);
    }
}
