/*
 * Drives a quick account-registration screen: onCreateView inflates the layout, and initViews
 * looks up every widget by resource name and wires its listeners. The submit button checks the
 * agreement flag and both text fields, then sends the credentials through ApiClient. On a success
 * code a non-cancelable SaveImageDialog shows the returned credentials, and the login callback
 * fires only when that dialog is dismissed. Progress is reported to an optional
 * OnLoginEventListener at start, on success and on each failure. Credentials supplied before the
 * views exist are held in the pending fields and applied in onViewCreated.
 */
package com.midevio.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.R;
import com.midevio.sdk.dialog.SaveImageDialog;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.LoginEventType;
import com.midevio.sdk.domain.OnLoginEventListener;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.floatwindow.FloatWebActivity;
import com.midevio.sdk.ui.LoginActivity;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

public class QuickRegisterFragment extends Fragment {
    /**
     * Tracks the eye toggle's state; because it starts true, the first tap switches the field to
     * masked password input.
     */
    public boolean passwordVisible = true;
    public Activity activity;
    public View rootView;
    public EditText passwordEdit;
    public EditText usernameEdit;
    public TextView submitButton;
    public ImageView logoView;
    public ImageView agreeCheckbox;
    public LinearLayout agreementLayout;
    public TextView agreementLink;
    public ImageView pwdToggle;
    /**
     * These hold credentials passed to fillAccount while the edit texts are still null;
     * onViewCreated copies them into the fields once the views are set.
     */
    public String pendingUsername;
    public String pendingPassword;

    public LoginActivity.LoginResultListener loginCallback;
    public OnLoginEventListener loginEventListener;
    /**
     * Static, so the agreement choice is shared by every instance of this fragment and carries
     * over when it is recreated; the submit handler refuses to register while it is false.
     */
    public static boolean agreed = true;

    public void setLoginEventListener(OnLoginEventListener listener) {
        this.loginEventListener = listener;
    }

    public void setLoginCallback(LoginActivity.LoginResultListener callback) {
        this.loginCallback = callback;
    }

    /**
     * Can be called before or after the view exists: with no views yet it only stores the values,
     * otherwise it writes them straight into the fields.
     */
    public void fillAccount(final String username, final String password) {
        if (usernameEdit == null || passwordEdit == null) {
            pendingUsername = username;
            pendingPassword = password;
            return;
        }
        usernameEdit.setText(username);
        passwordEdit.setText(password);
    }

    public final void initViews() {
        // The toggle's listener reads passwordEdit, which is assigned further down in this method;
        // this works because the listener only runs on a later click.
        pwdToggle = (ImageView) rootView.findViewById(MResource.getIdByName(this.activity, "id", "iv_pwdishow"));
        pwdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordVisible = false;
                    pwdToggle.setImageResource(MResource.getIdByName(activity, "drawable", "wan_new_eye_close"));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    pwdToggle.setImageResource(MResource.getIdByName(activity, "drawable", "wan_new_eye_open"));
                    passwordVisible = true;
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Places the caret at the end of the current text after the input type switch.
                Editable text = passwordEdit.getText();
                Selection.setSelection(text, text.length());
            }
        });
        passwordEdit = (EditText) rootView.findViewById(MResource.getIdByName(this.activity, "id", "et_password"));
        usernameEdit = (EditText) rootView.findViewById(MResource.getIdByName(this.activity, "id", "et_username"));
        submitButton = (TextView) rootView.findViewById(MResource.getIdByName(this.activity, "id", "sumbit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: with agreement off
                // and both fields empty, only the agreement toast shows; with agreement on, an
                // empty password is reported before an empty username.
                if (!agreed) {
                    Toast.makeText(activity, SdkUtils.getStringResource(activity, "login_user_isagree"), Toast.LENGTH_SHORT).show();
                } else if (passwordEdit.getText().toString().equals("")) {
                    Toast.makeText(activity, SdkUtils.getStringResource(activity, "login_phone_password"), Toast.LENGTH_SHORT).show();
                } else if (usernameEdit.getText().toString().equals("")) {
                    Toast.makeText(activity, SdkUtils.getStringResource(activity, "login_order_hint_user"), Toast.LENGTH_SHORT).show();
                } else {
                    if (loginEventListener != null) {
                        loginEventListener.onLoginEvent("开始快速注册", "-99",
                                usernameEdit.getText().toString(), LoginEventType.QUICK_REGISTER_START);
                    }
                    ApiClient.getInstance(activity).registerAccount(usernameEdit.getText().toString(),
                            passwordEdit.getText().toString(), new ApiCallback<ResultCode>() {
                        @Override
                        public void OnFailed(Exception e) {
                            Toast.makeText(activity, SdkUtils.getStringResource(activity, "sdk_network_error") + " : " + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            Logger.msg("register OnFailed : " + e.getMessage());
                            if (loginCallback != null) {
                                loginCallback.onError(e);
                            }
                            if (loginEventListener != null) {
                                // The username is read from the field at callback time, so the
                                // event carries whatever the field holds when the response
                                // arrives.
                                loginEventListener.onLoginEvent("快速注册失败：" + e.getMessage(),
                                        "+99",
                                        usernameEdit.getText().toString(), LoginEventType.QUICK_REGISTER_FAILED);
                            }
                        }

                        @Override
                        public void OnSuccess(final ResultCode resultCode) {
                            // Any exception from closing the loading indicator is printed and
                            // ignored, so the result is still handled.
                            try {
                                DialogHelper.dismissLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultCode != null) {
                                // Only code 1 counts as success; any other code on a non-null
                                // result is shown as a failure, using the server's msg or, when
                                // msg is null, the network-error text.
                                if (resultCode.code == 1) {
                                    if (loginEventListener != null) {
                                        loginEventListener.onLoginEvent("快速注册成功", resultCode.code + "",
                                                usernameEdit.getText().toString(), LoginEventType.QUICK_REGISTER_SUCCESS);
                                    }
                                    // The dialog gets the username and password from the server
                                    // response, not from the edit texts, and back presses or
                                    // outside touches cannot cancel it.
                                    SaveImageDialog saveImageDialog = new SaveImageDialog(
                                            activity, activity, resultCode.username, resultCode.password);
                                    saveImageDialog.setCancelable(false);
                                    saveImageDialog.setCanceledOnTouchOutside(false);
                                    saveImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Login completes only after the dialog is dismissed,
                                            // and it uses the server-returned credentials.
                                            if (loginCallback != null) {
                                                loginCallback.onSuccess(resultCode.username, resultCode.password);
                                            }
                                        }
                                    });
                                    saveImageDialog.show();
                                    return;
                                }
                                Toast.makeText(activity,
                                        resultCode.msg == null ? SdkUtils.getStringResource(activity, "sdk_network_error") : resultCode.msg,
                                        Toast.LENGTH_SHORT).show();
                                if (loginEventListener != null) {
                                    loginEventListener.onLoginEvent("快速注册失败：" + resultCode.msg,
                                            resultCode.code + "", usernameEdit.getText().toString(),
                                            LoginEventType.QUICK_REGISTER_FAILED);
                                }
                                return;
                            }
                            // With a null result, this falls back to the network-error text for
                            // the toast, the log line and the failure event.
                            String message = SdkUtils.getStringResource(activity, "sdk_network_error");
                            if (resultCode != null) {
                                message = resultCode.msg;
                            }
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            Logger.msg("register resultCode == null or msg:" + message);
                            if (loginEventListener != null) {
                                loginEventListener.onLoginEvent("快速注册失败：resultCode == null or msg:" + message,
                                        resultCode != null ? resultCode.code + "" : "", usernameEdit.getText().toString(),
                                        LoginEventType.QUICK_REGISTER_FAILED);
                            }

                        }
                    });
                }

            }
        });
        logoView = (ImageView) rootView.findViewById(MResource.getIdByName(this.activity, "id", "iv_logo"));
        // The Handler is bound to the thread running onCreateView; after 200 ms it asks the SDK
        // manager to load the login logo into logoView, passing R.drawable.wancms_login along with
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseGameSDKManager.getInstance(activity).downloadLoginLogoImg(logoView, R.drawable.wancms_login);
            }
        }, 200);
        agreeCheckbox = (ImageView) rootView.findViewById(MResource.getIdByName(this.activity, "id", "iv_agree"));
        // The checkbox image is set from the static flag, so a recreated fragment shows the choice
        // made earlier.
        agreeCheckbox.setImageResource(MResource.getIdByName(activity, "drawable", agreed ? "wancms_crossout" : "wancms_corner_square"));
        agreeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the shared flag and swaps the image to match: crossout for
                // agreed, corner square for not agreed.
                if (agreed) {
                    agreed = false;
                    agreeCheckbox.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_corner_square"));
                    return;
                }
                agreed = true;
                agreeCheckbox.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout"));
            }
        });
        agreementLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(this.activity, "id", "ll_agreement"));
        agreementLink = (TextView) rootView.findViewById(MResource.getIdByName(this.activity, "id", "tv_user_aggrement"));
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in FloatWebActivity, building its URL from ApiClient's
                // current base URL plus a fixed path, so it follows whichever base URL is active
                // at click time.
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("title", SdkUtils.getStringResource(activity, "login_user_yinsi"));
                intent.putExtra("url", ApiClient.getInstance(activity).getCurrentBaseUrl() + "/sdkapicoupon/Agreement/xieyi");
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured first because initViews uses it for every resource lookup.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.login_quick_register, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the logo load after 300 ms, but only when the earlier attempt has not yet put a
        // drawable into the view.
        if (logoView.getDrawable() == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseGameSDKManager.getInstance(activity).downloadLoginLogoImg(logoView, R.drawable.wancms_login);
                }
            }, 300);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies credentials that fillAccount stored before the views existed; both must be
        // non-null, so a single pending value is ignored.
        if (pendingUsername != null && pendingPassword != null) {
            usernameEdit.setText(pendingUsername);
            passwordEdit.setText(pendingPassword);
        }
    }
}
