/*
 * Collects a phone number, verification code and password, checks them locally, and submits them
 * through ApiClient to bind a phone to the signed-in account. onCreate inflates the layout and
 * seeds a fresh WancmsUserInfo with the username from BaseGameSDKAppService.userinfo. It then
 * calls bindViews, which finds the widgets and sends their clicks to onClick. onClick picks a
 * branch by view id: submit sends the binding request, the code button requests an SMS code, the
 * eye icon toggles password visibility and cancel closes the screen. Both request branches write
 * into the shared userInfo before its JSON is built.
 */
package com.midevio.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.domain.WancmsUserInfo;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.CountDownButtonTimer;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static reference set in onCreate and bindViews. It is the Context for resource lookups,
     * toasts and API calls, including inside the asynchronous callbacks.
     */
    public static Activity currentActivity = null;

    // 手机号，用户名
    public EditText usernameInput;
    // 密码
    public EditText passwordInput;
    // 验证码
    public EditText identifyCodeInput;

    /**
     * Eye icon whose image, together with the password input type, follows passwordVisible.
     */
    public ImageView passwordToggleIcon;

    // 提交绑定按钮
    public Button submitButton;
    // 获取验证码按钮
    public Button getIdentifyCodeButton;


    // 取消按钮
    public Button cancelButton;

    public boolean passwordVisible = false;
    /**
     * Starts with only the username. phone is filled by either request branch, while password and
     * identifycode are filled only on submit.
     */
    public WancmsUserInfo userInfo;

    /**
     * Must run after setContentView, because findViewById searches the current layout. Ids are
     * resolved by name through MResource. The three inputs also get this listener, but their ids
     * match no branch in onClick.
     */
    public void bindViews(Activity context) {
        currentActivity = context;
        usernameInput = (EditText) findViewById(MResource.getIdByName(context, "id", "et_username"));
        passwordInput = (EditText) findViewById(MResource.getIdByName(context, "id", "et_pwd"));
        identifyCodeInput = (EditText) findViewById(MResource.getIdByName(context, "id", "et_yzm"));
        passwordToggleIcon = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_pwdishow"));
        submitButton = (Button) findViewById(MResource.getIdByName(context, "id", "btn_game_in"));
        getIdentifyCodeButton = (Button) findViewById(MResource.getIdByName(context, "id", "btn_get_identifycode"));
        cancelButton = (Button) findViewById(MResource.getIdByName(context, "id", "btn_cancel"));

        usernameInput.setOnClickListener(this);
        identifyCodeInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        passwordToggleIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getIdentifyCodeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is set, so this call must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(PhoneBindingActivity.this, "layout", "wancms_phonebinding"));

        currentActivity = PhoneBindingActivity.this;
        userInfo = new WancmsUserInfo();
        // Reads the global user object, so it must already be non-null when this screen starts.
        userInfo.username = BaseGameSDKAppService.userinfo.username;
        bindViews(currentActivity);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty phone, empty code, empty password, then phone format, then
        // password format. The first failure shows one toast and returns.
        if (v.getId() == MResource.getIdByName(currentActivity, "id", "btn_game_in")) {
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Matches any single character in the Unicode range U+4E00 to U+9FA5, so find()
            // rejects input that contains even one such character.
            Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
            String identifycode = identifyCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(currentActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(identifycode)) {
                Toast.makeText(currentActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(currentActivity, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Here the phone may be 6 to 12 characters long, so a 10-character value passes. The
            // code-request branch below demands exactly 11.
            if (username.length() < 6 || username.length() > 12 || pattern.matcher(username).find()) {
                Toast.makeText(currentActivity, "11位手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only length (6 to 12) and the ideograph range are checked, so other symbols pass
            // this test.
            if (password.length() < 6 || password.length() > 12 || pattern.matcher(password).find()) {
                Toast.makeText(currentActivity, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }


            userInfo.phone = username;
            userInfo.password = password;
            userInfo.identifycode = identifycode;
            //提交手机绑定
            DialogHelper.showLoading(currentActivity, "正在绑定手机号...");
            // On failure the error is logged and the screen closes with no toast. On success a
            // toast shows the outcome, and the screen closes whatever the code was.
            ApiClient.getInstance(currentActivity).bindVisitor(userInfo.buildVisitorBindingJson(currentActivity).toString(), new ApiCallback<ResultCode>() {
                @Override
                public void OnFailed(Exception e) {
                    Logger.msg("手机绑定 visitorLoginBinding OnFailed : " + e.getMessage());
                    DialogHelper.dismissLoading();
                    finish();
                }

                @Override
                public void OnSuccess(ResultCode resultCode) {
                    // Any exception from dismissing the dialog is printed and swallowed, so the
                    // toast and finish still run.
                    try {
                        DialogHelper.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resultCode != null) {
                        if (resultCode.code == 1) {
                            Toast.makeText(currentActivity, "手机绑定成功!", Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-1 code shows the server's message, or the fixed text when that
                            // message is null.
                            String msg = resultCode.msg == null ? "参数错误" : resultCode.msg;
                            Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Logger.msg("手机绑定 visitorLoginBinding resultCode == null or 参数错误");
                    }
                    finish();
                }
            });
        }
        // Each click flips passwordVisible and swaps both the icon and the input type to match.
        if (passwordToggleIcon != null && v.getId() == passwordToggleIcon.getId()) {
            if (passwordVisible) {
                passwordVisible = false;
                passwordToggleIcon.setImageResource(MResource.getIdByName(currentActivity, "drawable", "wan_new_eye_close"));
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 隐藏密码
            } else {
                passwordToggleIcon.setImageResource(MResource.getIdByName(currentActivity, "drawable", "wan_new_eye_open"));
                passwordVisible = true;
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);// 显示密码

            }
            // Puts the cursor after the last character once the input type has changed, so typing
            // continues at the end.
            Editable etext = passwordInput.getText();
            Selection.setSelection(etext, etext.length());
        }
        // The phone must be exactly 11 characters with no ideographs. For example, a 10-character
        // value gets the 11-digit toast.
        if (getIdentifyCodeButton != null && v.getId() == getIdentifyCodeButton.getId()) {
            String username = usernameInput.getText().toString().trim();
            Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(currentActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if (username.length() != 11 || pattern.matcher(username).find()) {
                Toast.makeText(currentActivity, "手机号只能由11位数字组成", Toast.LENGTH_SHORT).show();
                return;
            }
            userInfo.phone = username;
            // This re-check uses the untrimmed text. With " 12345678901", the trimmed value passes
            // above, but the raw length of 12 leads to the else toast.
            if (usernameInput.getText() != null && usernameInput.getText().toString().length() == 11) {
                JSONObject jsonObject = userInfo.buildIdentifyJson();
                ApiClient.getInstance(currentActivity).getIdentifyCode(jsonObject.toString(), new ApiCallback<ResultCode>() {
                    @Override
                    public void OnFailed(Exception e) {
                        // Failure is only logged; the user sees no message.
                        Logger.msg("获取验证码 getIdentifyCode OnFailed : " + e.getMessage());
                    }

                    @Override
                    public void OnSuccess(ResultCode resultCode) {
                        if (resultCode != null && resultCode.code == 1) {
                            // Counts down 60 000 ms in 1 000 ms steps, which is 60 ticks, on the
                            // code button. It starts only after a successful request.
                            new CountDownButtonTimer(currentActivity, getIdentifyCodeButton, 60 * 1000, 1000).start();
                            Toast.makeText(currentActivity, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = resultCode == null || resultCode.msg == null ? "参数错误" : resultCode.msg;
                            Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
                            Logger.msg("获取验证码 getIdentifyCode resultCode == null or msg:" + msg);
                        }
                    }
                });
            } else {
                Toast.makeText(currentActivity, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
            }
        }
        // Closes without sending anything.
        if (cancelButton != null && v.getId() == cancelButton.getId()) {
            finish();
        }
    }


}
