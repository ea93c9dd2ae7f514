/*
 * Dialog for resetting a password from a phone number, an SMS code and a new password. onCreate
 * inflates the layout and calls initViews, which binds the fields and wires four controls. Cancel
 * dismisses, the eye icon toggles password visibility, the code button calls sendSmsCode, and
 * submit validates the three fields before calling submitPasswordChange. sendSmsCode starts a
 * 60-second countdown only when getA() is "1", and submitPasswordChange dismisses only on that
 * same value. Both show the server's getB() text as a toast.
 */
package com.midevio.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.domain.ABCResult;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.CountDownButtonTimer;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.StringUtils;

public class ChangePasswordDialog extends AlertDialog {
    public EditText passwordEdit;
    /**
     * Mirrors the eye toggle and starts false to match the hidden input type the layout begins
     * with. Each click flips it.
     */
    public boolean passwordVisible = false;
    public ImageView pwdToggle;
    public EditText phoneEdit;
    public EditText codeEdit;
    public Button getCodeButton;
    public TextView submitButton;

    public ChangePasswordDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
    }

    /**
     * Sends whatever phone text is present. Unlike submit, an empty phone field is not checked
     * here.
     */
    public final void sendSmsCode() {
        ApiClient.getInstance(getContext()).getPhoneCode("5", phoneEdit.getText().toString(), new ApiCallback<ABCResult>() {
            @Override
            public void OnFailed(Exception exception) {
                if (exception != null) {
                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnSuccess(ABCResult result) {
                if (result != null) {
                    if (!StringUtils.isEmpty(result.getA()) && result.getA().equals("1")) {
                        // The timer runs for 60 * 1000 = 60000 ms with a tick every 1000 ms, so
                        // about 60 ticks. A new timer is created on every successful request.
                        CountDownButtonTimer timer = new CountDownButtonTimer(getContext(), getCodeButton, 60 * 1000, 1000);
                        timer.start();
                        // Two cases: getA() "1" with an empty getB() starts the countdown and
                        // shows no toast. getA() "1" with a message does both. Any other getA()
                        // skips the countdown but still toasts getB().
                        if (StringUtils.isEmpty(result.getB())) {
                            return;
                        }
                    }
                    Toast.makeText(getContext(), result.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void initViews() {
        findViewById(
                MResource.getIdByName(getContext(), "id", "btn_cancel"))
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });


        passwordEdit = findViewById(MResource.getIdByName(getContext(), "id", "et_password"));
        pwdToggle = (ImageView) this.findViewById(MResource.getIdByName(getContext(), "id", "iv_pwdishow"));
        pwdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches combine TYPE_CLASS_TEXT with a variation. Only the variation
                // changes, switching between masked and visible characters.
                if (passwordVisible) {
                    passwordVisible = false;
                    pwdToggle.setImageResource(MResource.getIdByName(getContext(), "drawable", "wan_new_eye_close"));
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdToggle.setImageResource(MResource.getIdByName(getContext(), "drawable", "wan_new_eye_open"));
                    passwordVisible = true;
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }

                // After the input type changes, the caret is moved to the end of the text so
                // typing continues after the last character.
                Editable text = passwordEdit.getText();
                Selection.setSelection(text, text.length());
            }
        });

        phoneEdit = findViewById(MResource.getIdByName(getContext(), "id", "et_phone"));
        codeEdit = findViewById(MResource.getIdByName(getContext(), "id", "et_yzm"));
        getCodeButton = findViewById(MResource.getIdByName(getContext(), "id", "btn_get_identifycode"));
        submitButton = findViewById(MResource.getIdByName(getContext(), "id", "btn_in"));

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString();
                // Checks run in the order code, password, phone, and the first empty field's hint
                // becomes the toast, so the message text comes from the layout. Only exactly empty
                // text is rejected; whitespace passes.
                if (code.equals("")) {
                    Toast.makeText(getContext(), codeEdit.getHint(), Toast.LENGTH_SHORT).show();
                    return;
                }

                String password = passwordEdit.getText().toString();
                if (password.equals("")) {
                    Toast.makeText(getContext(), passwordEdit.getHint(), Toast.LENGTH_SHORT).show();
                    return;
                }

                String phone = phoneEdit.getText().toString();
                if (phone.equals("")) {
                    Toast.makeText(getContext(), phoneEdit.getHint(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    submitPasswordChange();
                }

            }
        });
    }

    /**
     * All three fields are read at call time. Argument order is code, phone, password.
     */
    public final void submitPasswordChange() {
        ApiClient.getInstance(getContext()).changePassword(codeEdit.getText().toString(), phoneEdit.getText().toString(), passwordEdit.getText().toString(), new ApiCallback<ABCResult>() {
            @Override
            public void OnFailed(Exception exception) {
                Logger.msg("sumbit PostFailed : " + exception.getMessage());
            }

            @Override
            public void OnSuccess(ABCResult result) {
                // getB() is shown whenever it is non-empty, whatever getA() holds. The dialog
                // closes only when getA() is "1", so other responses leave the fields in place for
                // another try.
                if (result != null) {
                    if (!StringUtils.isEmpty(result.getB())) {
                        Toast.makeText(getContext(), result.getB(), Toast.LENGTH_SHORT).show();
                    }

                    if (!StringUtils.isEmpty(result.getA()) && result.getA().equals("1")) {
                        dismiss();
                    }

                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "change_password_dialog"));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Pads the decor view by 30 raw pixels on all sides. The layout params are re-applied
        // unchanged.
        getWindow().getDecorView().setPadding(30, 30, 30, 30);
        getWindow().setAttributes(layoutParams);
        initViews();
    }
}
