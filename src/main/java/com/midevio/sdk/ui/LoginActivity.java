/*
 * Shows the SDK's login screen as a translucent activity with three tabbed pages (account login,
 * phone registration, quick registration) and drives every route to a logged-in session through
 * one login method. On creation it builds the pages, reads the last saved user on a background
 * thread, and posts the result back to the main thread to fill the account form or log in
 * automatically. Each page and the activity-result path hand credentials to login, which sends
 * them to ApiClient and branches on the server's code. The branches cover a forced update,
 * failure, success, or success followed by an optional real-name identity dialog. Outcomes reach
 * the host through the static listeners, and session data is shared through static fields of
 * BaseGameSDKAppService.
 */
package com.midevio.sdk.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.R;
import com.midevio.sdk.db.UserLoginDao;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.DeviceMsg;
import com.midevio.sdk.domain.LoginErrorMsg;
import com.midevio.sdk.domain.LoginEventType;
import com.midevio.sdk.domain.LogincallBack;
import com.midevio.sdk.domain.OnLoginEventListener;
import com.midevio.sdk.domain.OnLoginListener;
import com.midevio.sdk.domain.PermissionListener;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.domain.WancmsUserInfo;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.ExtraValueHelper;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.PreferenceStore;
import com.midevio.sdk.util.StringUtils;
import com.midevio.sdk.view.AuthorizedLoginFragment;
import com.midevio.sdk.view.IdentifyDialog;
import com.midevio.sdk.view.LoadingDialog;
import com.midevio.sdk.view.OrdinaryLoginFragment;
import com.midevio.sdk.view.PhoneRegisterFragment;
import com.midevio.sdk.view.QuickRegisterFragment;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Read in many places but never assigned here, so the host must set it before starting the
     * activity; every call on it is wrapped in a null check, and "-99" is passed as the code
     * wherever no server code exists.
     */
    public static         OnLoginEventListener eventListener;
    /**
     * Receives the final outcome: loginError for failed requests and registrations, and
     * loginSuccess with loginCallback just before the activity finishes.
     */
    public static         OnLoginListener      loginListener;
    public                ViewPager            viewPager;
    public                TabLayout            tabLayout;
    public                String[]             titles;
    /**
     * Filled from the server's success response (time, sign, username, real-name type) and handed
     * to loginListener by onLoginSuccess.
     */
    public                LogincallBack        loginCallback = new LogincallBack();
    public OrdinaryLoginFragment accountFragment;
    public PhoneRegisterFragment phoneFragment;
    public QuickRegisterFragment registerFragment;
    public WancmsUserInfo        userInfo;
    public LoadingDialog         loadingDialog;
    public AuthorizedLoginFragment placeholderFragment;
    /**
     * The order here is the tab order, and titles must stay index-aligned with it because the
     * pager adapter reads both by the same position.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Created in loadSavedUserAsync and shut down in onDestroy.
     */
    public ExecutorService executorService;

    /**
     * Contract between the login and registration pages and this activity: a page reports
     * credentials through onSuccess, which always leads to login, and reports failures through
     * onError.
     */
    public interface LoginResultListener {
        void onError(Exception e);
        void onSuccess(String username, String password);
    }

    /**从本地数据库加载账号密码*/
    private void loadLocalUser(Handler handler) {
        // Runs on the executor thread so the database read stays off the main thread; if it
        // throws, the error is only logged and nothing is posted, so the form stays empty.
        try {
            WancmsUserInfo userInfo = UserLoginDao.getInstance(LoginActivity.this).getLastUser();
            // Posting through the main-looper handler is required because applySavedUser touches
            // the pager and fragments. It also means the posted work runs only after onCreate has
            // returned.
            handler.post(() -> applySavedUser(userInfo));
        } catch (Exception e) {
            Logger.msg("获取Sqilite错误:" + e.getMessage());
            e.printStackTrace();
        }
    }
    /**将查询的账号密码自动填写*/
    private void applySavedUser(WancmsUserInfo userInfo) {
        // Both a username and a password must be stored; otherwise nothing is filled in, no
        // automatic login happens, and only the pager position changes.
        if (userInfo == null || TextUtils.isEmpty(userInfo.username) || TextUtils.isEmpty(userInfo.password)) {
            viewPager.setCurrentItem(3);
            return;
        }

        Logger.msg("isShowQuikLogin:" + userInfo.toString());

        // Automatic login happens only when the launching intent carries this flag as true. Even
        // then, a set isCloseQuick suppresses it once and is cleared, so the following launch logs
        // in automatically again.
        if (getIntent().getBooleanExtra("isShowQuikLogin", false)) {
            if (BaseGameSDKAppService.isCloseQuick) {
                BaseGameSDKAppService.isCloseQuick = false;
            } else {
                login(userInfo.username, userInfo.password);
            }
        }

        // The saved credentials are written into the first account-login page even when an
        // automatic login has just started, so the form is populated if that login fails.
        for (Fragment fragment : fragments) {
            if (fragment instanceof OrdinaryLoginFragment) {
                OrdinaryLoginFragment loginFragment = (OrdinaryLoginFragment) fragment;
                loginFragment.setCredentials(userInfo.username, userInfo.password);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the transparent theme applies to the
        // window when it is created.
        setTheme(R.style.TransparentTheme);

        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_translucent_80)));
        getWindow().setDimAmount(0.5f);
        // A fresh DeviceMsg is created on every launch, and login reads its imeil and deviceinfo,
        // so this must run before any login call.
        BaseGameSDKAppService.dm = new DeviceMsg();

        Logger.msg("已获取所有权限");
        setContentView(MResource.getIdByName(this, "layout", "wancms_activity_login"));

        // Views must exist before loading the saved user, since the posted applySavedUser uses
        // viewPager and fragments.
        initViews();
        loadSavedUserAsync();

        // This sees isCloseQuick before applySavedUser can clear it, because the posted task
        // cannot run until onCreate finishes.
        if (!BaseGameSDKAppService.isCloseQuick) {
            checkPermissions();
        }

        Changelanguage();

        if (eventListener != null) {
            eventListener.onLoginEvent("登入視圖已顯示", "-99", "", LoginEventType.LOGIN_VIEW_SHOW);
        }
    }

    @Override
    public void onDestroy() {
        if (eventListener != null) {
            eventListener.onLoginEvent("登录界面已隐藏", "-99", "", LoginEventType.LOGIN_VIEW_DISMISSED);
        }
        // Stops the loader thread; a database read already running may still finish and post to
        // the main handler.
        executorService.shutdown();
        super.onDestroy();
    }

    /**启动子线程加载SQLite数据库*/
    public final void loadSavedUserAsync() {
        // A single-thread executor, so the one load task runs serially and in isolation from the
        // main thread.
        executorService = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executorService.execute(() -> loadLocalUser(mainHandler));
    }

    public final void initViews() {
        viewPager = findViewById(MResource.getIdByName(this, "id", "viewPager"));
        tabLayout = findViewById(MResource.getIdByName(this, "id", "tabLayout"));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_main_color));
        tabLayout.setTabIndicatorFullWidth(false);

        // The account page's onError is deliberately empty, so its failures never reach
        // loginListener, whereas the two registration pages below report theirs as code -8.
        accountFragment = new OrdinaryLoginFragment();
        accountFragment.setLoginCallback(new LoginResultListener() {
            @Override
            public void onSuccess(String username, String password) {
                login(username, password);
            }

            @Override
            public void onError(Exception e) {
            }
        });

        placeholderFragment = new AuthorizedLoginFragment();

        phoneFragment = new PhoneRegisterFragment();
        phoneFragment.setLoginListener(new LoginResultListener() {
            @Override
            public void onSuccess(String username, String password) {
                login(username, password);
            }

            @Override
            public void onError(Exception e) {
                LoginErrorMsg loginErrorMsg = new LoginErrorMsg(-8, e.getMessage() );
                loginListener.loginError(loginErrorMsg);
                Logger.msg("註冊失败 errorMsg："+loginErrorMsg.msg);
            }
        });
        phoneFragment.setEventListener(eventListener);

        registerFragment = new QuickRegisterFragment();
        registerFragment.setLoginCallback(new LoginResultListener() {
            @Override
            public void onSuccess(String username, String password) {
                login(username, password);
            }

            @Override
            public void onError(Exception e) {
                LoginErrorMsg loginErrorMsg = new LoginErrorMsg(-8, e.getMessage() );
                loginListener.loginError(loginErrorMsg);
                Logger.msg("註冊失败 errorMsg："+loginErrorMsg.msg);
            }
        });
        registerFragment.setLoginEventListener(eventListener);
        // Must come after registerFragment is created, because the asynchronous reply writes into
        // that fragment.
        oneKeyRegister();

        fragments.add(accountFragment);
        fragments.add(phoneFragment);
        fragments.add(registerFragment);

        titles = new String[] {
                getString(MResource.getIdByName(this, "string", "login_order")),
                getString(MResource.getIdByName(this, "string", "login_phone")),
                getString(MResource.getIdByName(this, "string", "login_register"))
        };

        LoginPagerAdapter adapter = new LoginPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Always opens on the first tab, the account login page.
        viewPager.setCurrentItem(0);
    }

    public class LoginPagerAdapter extends FragmentPagerAdapter {
        public LoginPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page reaches the resumed state, while the other
            // pages stay started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
    /**
     * Asks for storage and SMS permissions through the base class; both callbacks are empty, so
     * granting or denying does not change the login flow.
     */
    public final void checkPermissions() {
        String[] permissionList;
        Logger.msg("权限检查");
        permissionList = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECEIVE_SMS

        };

        requestRunPermission(permissionList, new PermissionListener() {
            @Override
            public void onGranted() {
                //获取权限成功
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                //获取权限失败
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose request code and result code both equal this value is treated as
        // returned credentials. The extras u and p are decoded by ExtraValueHelper and then logged
        // in like any other credentials.
        if(requestCode == 0x259D && resultCode == 0x259D) {
            String u = ExtraValueHelper.decode(data.getStringExtra("u"));
            String p = ExtraValueHelper.decode(data.getStringExtra("p"));
            login(u, p);
        }
    }
    @SuppressLint("StaticFieldLeak")
    public final void onLoginSuccess() {
        if (eventListener != null) {
            eventListener.onLoginEvent("登录成功", "-99", loginCallback.username, LoginEventType.LOGIN_SUCCESS);
        }

        BaseGameSDKAppService.isLogin = true;
        Intent intent = new Intent(this, BaseGameSDKAppService.class);
        intent.putExtra("login_success", "login_success");
        startService(intent);

        loginListener.loginSuccess(loginCallback);
        finish();
    }

    /**
     * Shared entry point for every login route. It builds the request from the credentials plus
     * device and agent data, shows a loading dialog the user cannot dismiss, and sends the
     * request. The reply is then handled in one of four cases: code -100 forces an update, code 1
     * succeeds, any other code fails, and a transport error fails.
     */
    public final void login(String username, String userpwd) {
        userInfo = new WancmsUserInfo();
        // A stored non-empty "imei" preference takes priority; with an empty one the value comes
        // from the DeviceMsg created in onCreate.
        userInfo.imeil = PreferenceStore.init(this).getString("imei").equals("") ?
                BaseGameSDKAppService.dm.imeil : PreferenceStore.init(this).getString("imei");
        userInfo.deviceinfo = BaseGameSDKAppService.dm.deviceinfo;
        userInfo.agent = BaseGameSDKAppService.agentid;
        userInfo.username = username;
        userInfo.password = userpwd;

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        JSONObject obj = userInfo.buildJson(LoginActivity.this);
        if (eventListener != null) {
            eventListener.onLoginEvent("开始登录", "-99", username, LoginEventType.LOGIN_START);
        }

        ApiClient.getInstance(this).login(obj.toString(), new ApiCallback<ResultCode>() {
            @Override
            public void OnFailed(Exception e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                String errorMsg = getText(MResource.getIdByName(LoginActivity.this, "string", "toast_request_error")).toString();
                LoginErrorMsg loginErrorMsg = new LoginErrorMsg(0,errorMsg );
                loginListener.loginError(loginErrorMsg);
                Logger.msg("登录失败 errorMsg："+loginErrorMsg.msg);
                if (eventListener != null) {
                    eventListener.onLoginEvent("登录失败："+ errorMsg,0+"",  username, LoginEventType.LOGIN_FAILED);
                }
            }

            @Override
            public void OnSuccess(ResultCode resultCode) {
                // A reply that arrives after the activity is destroyed is only reported as an
                // event. The dialog, database and listeners are left untouched, since the window
                // and views are gone.
                if (isDestroyed()) {
                    if (eventListener != null) {
                        eventListener.onLoginEvent("登入页已被销毁，无法完成操作", "-99", username, LoginEventType.LOGIN_FAILED);
                    }
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Code -100 opens a non-cancelable UpdateDialog for resultCode.qdurl and reports
                // failure to eventListener only; loginListener is not called and the activity
                // stays open.
                if (resultCode != null && resultCode.code == -100) {
                    UpdateDialog updateDialog = new UpdateDialog(LoginActivity.this, resultCode.qdurl);
                    updateDialog.show();
                    updateDialog.setCancelable(false);
                    updateDialog.setCanceledOnTouchOutside(false);
                    if (eventListener != null) {
                        eventListener.onLoginEvent("登录失败 ："+ resultCode.msg, ""+resultCode.code, username, LoginEventType.LOGIN_FAILED);
                    }
                } else if (resultCode != null && resultCode.code == 1) {
                    // Deleting before saving replaces any existing record for this username, so
                    // the saved user holds the newest password the server returned.
                    if (UserLoginDao.getInstance(LoginActivity.this).hasUser(resultCode.username)) {
                        UserLoginDao.getInstance(LoginActivity.this).deleteUser(resultCode.username);
                    }
                    UserLoginDao.getInstance(LoginActivity.this).saveUser(resultCode.username, resultCode.password);
                    // This assigns the same object as this.userInfo, so the username overwrite on
                    // the next line changes both references.
                    BaseGameSDKAppService.userinfo = userInfo;
                    BaseGameSDKAppService.userinfo.username = resultCode.username;
                    BaseGameSDKAppService.serverid = resultCode.severid;
                    // Integer.valueOf throws NumberFormatException if nrz or frz is missing or not
                    // numeric, which would abort this success branch before onLoginSuccess.
                    BaseGameSDKAppService.RealNameType = Integer.valueOf(resultCode.nrz);
                    BaseGameSDKAppService.RealNameDialogType = Integer.valueOf(resultCode.frz);
                    loginCallback.logintime = resultCode.logintime;
                    loginCallback.sign = resultCode.sign;
                    loginCallback.username = resultCode.username;
                    loginCallback.RealNameType = BaseGameSDKAppService.RealNameType;

                    // The limit value is stored only for real-name type "2"; the other types leave
                    // timeend unchanged.
                    if (resultCode.nrz.equals("2")) {
                        BaseGameSDKAppService.timeend = Double.valueOf(resultCode.lmit);
                    }
                    // The identity dialog appears only when nrz is "0" and rz is "1"; every other
                    // success goes straight to onLoginSuccess.
                    if (resultCode.nrz.equals("0") && resultCode.rz.equals("1")) {
                        final IdentifyDialog identifyDialog = new IdentifyDialog(LoginActivity.this);
                        identifyDialog.setCanceledOnTouchOutside(false);
                        identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        final EditText editText = new EditText(LoginActivity.this);
                        identifyDialog.setView(editText);
                        identifyDialog.setCancelable(false);
                        identifyDialog.show();

                        identifyDialog.setCallback(new IdentifyDialog.IdentifyCallback() {
                            @Override
                            public void onConfirm(String realName, String idCard) {
                                // An empty name or ID number only shows a toast and keeps the
                                // dialog open; no request is sent.
                                if (realName.equals("")) {
                                    Toast.makeText(LoginActivity.this, getText(MResource.getIdByName(LoginActivity.this,
                                            "string", "toast_auth_name_null")), Toast.LENGTH_SHORT).show();
                                } else if (idCard.equals("")) {
                                    Toast.makeText(LoginActivity.this, getText(MResource.getIdByName(LoginActivity.this,
                                            "string", "toast_auth_id_null")), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The request carries the logged-in username as i, the entered
                                    // name as r, the ID number as id, and the game id as g. A
                                    // JSONException is only printed, so a partial object could
                                    // still be sent.
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("i", BaseGameSDKAppService.userinfo.username);
                                        obj.put("r", realName);
                                        obj.put("id", idCard);
                                        obj.put("g", BaseGameSDKAppService.gameid);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ApiClient.getInstance(LoginActivity.this).identifyRealName(obj.toString(), new ApiCallback<ResultCode>() {
                                        @Override
                                        public void OnFailed(Exception e) {
                                            Logger.msg("identify OnFailed : " + e.getMessage());
                                            if (eventListener != null) {
                                                eventListener.onLoginEvent("登录失败(identify)："+ e.getMessage(),"-99", realName, LoginEventType.LOGIN_FAILED);
                                            }
                                        }

                                        @Override
                                        public void OnSuccess(ResultCode resultCode) {
                                            if (resultCode != null) {
                                                // A successful check refreshes the real-name type,
                                                // dialog type and time limit from this second reply
                                                // and then finishes the login. Any other code shows
                                                // resultCode.data in a toast and leaves the dialog
                                                // open.
                                                if (resultCode.code == 1) {
                                                    BaseGameSDKAppService.RealNameType = Integer.valueOf(resultCode.nrz);
                                                    loginCallback.RealNameType = BaseGameSDKAppService.RealNameType;
                                                    BaseGameSDKAppService.RealNameDialogType = Integer.valueOf(resultCode.frz);
                                                    BaseGameSDKAppService.timeend = Double.valueOf(resultCode.lmit);
                                                    onLoginSuccess();
                                                } else {
                                                    Toast.makeText(LoginActivity.this, resultCode.data + "", Toast.LENGTH_SHORT).show();
                                                    Logger.msg("identify error = resultCode.code:" + resultCode.code + "/ resultCode.data: " + resultCode.data);
                                                    if (eventListener != null) {
                                                        eventListener.onLoginEvent("登录失败(identify)："+ resultCode.data, resultCode.code+"",  realName, LoginEventType.LOGIN_FAILED);
                                                    }
                                                }
                                            } else {
                                                Logger.msg("identify resultCode == null");
                                                if (eventListener != null) {
                                                    eventListener.onLoginEvent("登录失败(identify)：resultCode == null","-99",realName, LoginEventType.LOGIN_FAILED);
                                                }
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (identifyDialog != null && identifyDialog.isShowing()) {
                                    identifyDialog.dismiss();
                                }
                                onLoginSuccess();
                            }
                        });
                    } else {
                        onLoginSuccess();
                    }
                } else {
                    // A server message is used only when it is non-empty, together with the server
                    // code. Otherwise the code stays 0 and the generic request-error text is used;
                    // for example, a null reply produces code 0 with the toast_request_error
                    // string.
                    int errorCode = 0;
                    String errorMsg = "";
                    if (resultCode != null && !StringUtils.isEmpty(resultCode.msg)) {
                        errorCode = resultCode.code;
                        errorMsg = resultCode.msg;
                    } else {
                        errorMsg = getText(MResource.getIdByName(LoginActivity.this,
                                "string", "toast_request_error")).toString();
                    }
                    LoginErrorMsg loginErrorMsg = new LoginErrorMsg(errorCode, errorMsg);
                    loginListener.loginError(loginErrorMsg);
                    Logger.msg("登录失败 errorMsg："+loginErrorMsg.msg);
                    if (eventListener != null) {
                        eventListener.onLoginEvent("登录失败："+ errorMsg,errorCode+"",  username, LoginEventType.LOGIN_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Requests a server-generated account as soon as the views are built. Only a failure is
     * logged; on code 1 the quick-registration page is pre-filled with the returned username and a
     * local random numeric password.
     */
    public void oneKeyRegister() {
        ApiClient.getInstance(this).oneKeyRegister(new ApiCallback<ResultCode>() {
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("UserOneKeyRegisterk OnFailed："+e.getMessage());
            }

            @Override
            public void OnSuccess(ResultCode resultCode) {
                try {
                    // Wrapped in try so an exception while dismissing the loading dialog cannot
                    // stop the account fields from being filled.
                    DialogHelper.dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultCode != null) {
                    if (resultCode.code == 1) {

                        // nextInt(999900000) gives 0 to 999899999, and adding 100000 gives 100000
                        // to 999999999. A draw of 0 yields "100000" and the highest draw yields
                        // "999999999", so the password is always 6 to 9 digits.
                        registerFragment.fillAccount(resultCode.username,   "" + (new SecureRandom().nextInt(999900000) + 100000));
                    }
                } else {
                    Logger.msg("UserOneKeyRegister resultCode == null");
                }
            }
        });
    }
}
