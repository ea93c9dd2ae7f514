/*
 * Renders the ordinary login form: username and password fields, a forgotten-password link, a
 * dropdown of saved accounts, and a submit button that hands the entered text to a
 * LoginActivity.LoginResultListener. onCreateView saves the activity, inflates the layout and
 * calls initViews. initViews binds the views, schedules the logo download and starts a worker
 * thread that reads the last saved user and posts it back to the main thread. Credentials given
 * before the views exist wait in pending fields until onViewCreated applies them. The dropdown
 * reloads saved users from UserLoginDao each time it opens, and its rows can be picked or deleted.
 */
package com.midevio.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.R;
import com.midevio.sdk.db.UserLoginDao;
import com.midevio.sdk.domain.WancmsUserInfo;
import com.midevio.sdk.floatwindow.FloatWebActivity;
import com.midevio.sdk.ui.LoginActivity;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.DensityUtil;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

import java.util.List;

/**
 * 渲染普通登陆页面
 *
 */
public class OrdinaryLoginFragment extends Fragment {
    public View rootView;
    public Activity activity;
    public TextView pwdShowView;
    public boolean hasInitialized = false;
    public EditText passwordInput;
    public EditText usernameInput;
    public ImageView logoImage;
    public ImageView userSelectButton;
    public boolean isPortrait;
    public TextView submitButton;
    public PopupWindow userListPopup;
    public WancmsUserInfo currentUser;
    public List<WancmsUserInfo> userList;
    public UserListAdapter userListAdapter;
    /**
     * The submit handler calls this without a null check, so setLoginCallback has to run before
     * the user can submit.
     */
    public LoginActivity.LoginResultListener loginCallback;
    /**
     * Holds values from setCredentials when it runs before onCreateView; onViewCreated copies them
     * into the fields.
     */
    public String pendingUsername;
    public String pendingPassword;
    public void setLoginCallback(LoginActivity.LoginResultListener callback) {
        this.loginCallback = callback;
    }

    /**
     * Writes straight into the inputs once both exist; otherwise it stores the values for
     * onViewCreated.
     */
    public void setCredentials(String username, String password) {
        if (usernameInput != null && passwordInput != null) {
            usernameInput.setText(username);
            passwordInput.setText(password);
        }else {
            // 保存参数，等待视图初始化完成
            this.pendingUsername = username;
            this.pendingPassword = password;
        }
    }
    public final void initViews() {
        // 忘记密码
        this.pwdShowView = (TextView) this.rootView.findViewById(MResource.getIdByName(activity, "id", "iv_pwdishow"));
        this.pwdShowView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v){

                  // Appended to the base URL that ApiClient currently holds, then opened in
                  // FloatWebActivity under the localized forget-password title.
                  String forgetPasswordPath= "/appview/User/forgetpwd?type=email&version=JSG";

                  openWebPage(SdkUtils.getStringResource(activity,"login_order_forget"),
                          ApiClient.getInstance(activity).getCurrentBaseUrl() + forgetPasswordPath);

              }
        });
        // 密码输入框
        this.passwordInput = (EditText) this.rootView.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        this.usernameInput = (EditText) this.rootView.findViewById(MResource.getIdByName(activity, "id", "et_username"));

        // isPortrait is read in showUserList, and only for logging.
        int orientation = activity.getResources().getConfiguration().orientation;
        this.isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        // 加载Logo

        this.logoImage = (ImageView) this.rootView.findViewById(MResource.getIdByName(activity, "id", "iv_logo"));
        // A Handler built here binds to the main looper, since onCreateView runs there. The logo
        // download starts 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseGameSDKManager.getInstance(activity).downloadLoginLogoImg(logoImage, R.drawable.wancms_login);
            }
        }, 200);


        // 切换账号
        this.userSelectButton = (ImageView) this.rootView.findViewById(MResource.getIdByName(activity, "id", "iv_userselect"));
        this.userSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserList(v);
            }
        });

        // 提交按钮
        this.submitButton = (TextView) this.rootView.findViewById(MResource.getIdByName(activity, "id", "sumbit"));

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Password is checked before username, so with both empty only the password hint
                // is shown.
                if(passwordInput.getText().toString().equals("")){
                    // getIdByName returns a string resource id, so this uses the Toast overload
                    // that loads the text from resources.
                    Toast.makeText(activity,MResource.getIdByName(activity,"string","login_order_hint_password"),Toast.LENGTH_SHORT).show();
                }
                else if(usernameInput.getText().toString().equals("")){
                    Toast.makeText(activity,MResource.getIdByName(activity,"string","login_order_hint_user"),Toast.LENGTH_SHORT).show();
                }
                else {
                    // Passes the raw, untrimmed text; a username made only of spaces gets past the
                    // empty check.
                    loginCallback.onSuccess(usernameInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });
            // Runs last, after the inputs are bound, because the posted showquick writes into
            // usernameInput.
            loadLastUserAsync();
    }
    public void openWebPage(String title, String url) {
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title",title);
        // NEW_TASK lets the web page start from whatever context activity holds.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public View getView() {
        return rootView;
    }


    /*
     * 快速登陆账号--自动填充
     */
    private void showquick(WancmsUserInfo users) {
        // Fills in only the username, never the password, and does nothing when there is no saved
        // user or the name is empty.
        if (null != users && !TextUtils.isEmpty(users.username)) {

            Logger.msg("showquick()执行了吗");
            this.usernameInput.setText(users.username);
        }
    }

    private void loadLastUser() {
        // The database read runs on the worker thread from loadLastUserAsync. Any exception is
        // logged and the field stays blank.
        try {
            UserLoginDao userloginDao = UserLoginDao.getInstance(this.activity);
            WancmsUserInfo user = userloginDao.getLastUser();

            // The view is updated on the main looper because Android views must not be touched
            // from the worker thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                showquick(user);
            });
        } catch (Exception e) {
            Logger.msg("获取Sqilite错误:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public final void loadLastUserAsync() {
        new Thread(() -> {
            loadLastUser();
        }).start();
    }

    public final void showUserList(View v) {
        // A second tap while the popup is open just closes it.
        if (userListPopup != null && userListPopup.isShowing()) {
            userListPopup.dismiss();
        } else {
            // The adapter reads the userList field directly, so swapping in the fresh list is
            // enough for it to show the new rows.
            if (userList != null)
                userList.clear();
            userList = UserLoginDao.getInstance(activity).getAllUsers();

            // With no saved users, the method returns before the popup is created, so the tap does
            // nothing.
            if (userList == null || userList.size() == 0) {
                return;
            }
            if (userListAdapter == null)
                userListAdapter = new UserListAdapter();

            Logger.msg("isPortrait:" + isPortrait);
            // Pixel width: a 500 px password field gives 570.
            int width = this.passwordInput.getWidth() + 70;
            // The popup is built once, at its first opening width; later openings reuse it and
            // only refresh the adapter.
            if (userListPopup == null) {
                View listLayout = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "wancms_pw_list"), null);
                ListView userListView = (ListView) listLayout.findViewById(MResource.getIdByName(activity, "id", "lv_pw"));
                userListView.setCacheColorHint(Color.TRANSPARENT);
                userListView.setAdapter(userListAdapter);
                userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        userListPopup.dismiss();
                        // Picking a row fills in both the saved username and its saved password.
                        currentUser = userList.get(position);

                        usernameInput.setText(currentUser.username);
                        // 出现密码自动填充
                        passwordInput.setText(currentUser.password);
                        usernameInput.setEnabled(true);
                    }
                });


                // The focusable flag lets a touch outside close the popup; the transparent
                // background set next lets the list layout draw its own look.
                userListPopup = new PopupWindow(listLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                userListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                userListPopup.setContentView(listLayout);
            } else {
                userListAdapter.notifyDataSetChanged();
            }
            // Shifts the popup left by its width minus 42 dp. Example: width 570 at density 2
            // gives -570 + 84 = -486 px, so the popup's right edge sits 42 dp right of the
            // anchor's left edge.
            userListPopup.showAsDropDown(v, -width + DensityUtil.dip2px(activity, 42), 0);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // 如果 Logo 图片未加载成功，尝试再次加载
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (logoImage.getDrawable() == null) {
                    BaseGameSDKManager.getInstance(activity).downloadLoginLogoImg(logoImage, R.drawable.wancms_login);
                }
            }
        }, 300);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 在视图初始化完成后设置参数
        if (pendingUsername != null && pendingPassword != null) {
            usernameInput.setText(pendingUsername);
            passwordInput.setText(pendingPassword);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        this.rootView = inflater.inflate(R.layout.login_ordinary, container, false);
        this.initViews();
        return this.rootView;
    }


    /**
     * Every method indexes the outer userList, so showUserList must load that list before the
     * popup shows rows.
     */
    public class UserListAdapter extends BaseAdapter {

        public ImageView deleteButton;

        public int getCount() {
            return userList.size();
        }

        public Object getItem(int position) {
            return userList.get(position);
        }

        public long getItemId(int position) {

            // The row position is used as the id, so ids change after a delete.
            return position;
        }

        //处理每一个Item的显示效果
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A recycled row view is reused, and its delete listener is replaced below.
                convertView = ViewGroup.inflate(activity, MResource.getIdByName(activity, "layout", "wancms_pw_list_item"), null);
            }
            TextView textView = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "tv_username"));

            // 删除当前的记录

            this.deleteButton = (ImageView) convertView.findViewById(MResource.getIdByName(activity, "id", "ib_delete"));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果删除的是当前输入框中的用户，则清空输入框
                    if (usernameInput.getText().toString().trim().equals(userList.get(position).username)) {
                        usernameInput.setText("");
                        passwordInput.setText("");
                    }
                    // Removed from storage by username, then from the in-memory list, so the next
                    // open does not show it again.
                    UserLoginDao.getInstance(activity).deleteUser(userList.get(position).username);
                    userList.remove(position);
                    // Deleting the last entry closes the popup, since an empty list has nothing to
                    // show.
                    if (userList.size() == 0) {
                        userListPopup.dismiss();
                    }
                    if (userListAdapter != null) {
                        userListAdapter.notifyDataSetChanged();
                    }
                }
            });
            textView.setText(userList.get(position).username);
            return convertView;
        }
    }

}
