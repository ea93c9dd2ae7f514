/*
 * Dialog that collects a new nickname and sends it to ApiClient.editTrumpetNickname together with
 * the user id given at construction. onCreate inflates the layout and wires the buttons: confirm
 * rejects a blank entry, otherwise it calls changeNick. When the response's getA() equals "1", the
 * entered text is handed to the UsernameCallback, a toast is shown and the dialog closes. Any
 * other response or a failure leaves the dialog open, and failures are only logged.
 */
package com.midevio.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.domain.ABCResult;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.sideview.TrumpetWindow;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.StringUtils;

public class ChangeNickDialog extends AlertDialog {
    public TextView confirmButton;
    public EditText nickEdit;
    public String userId;
    /**
     * Receives the nickname only after the server response passes the getA() check; it is never
     * called on failure.
     */
    public TrumpetWindow.UsernameCallback callback;

    public ChangeNickDialog(Context context, TrumpetWindow.UsernameCallback callback, String userId) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.callback = callback;
        this.userId = userId;
    }

    /**
     * nickEdit is assigned in onCreate, so this must not run before the dialog is created. The
     * field is read again when the response arrives, so the callback gets whatever text the field
     * holds at that moment.
     */
    public final void changeNick() {
        ApiClient.getInstance(getContext()).editTrumpetNickname(nickEdit.getText().toString(), userId, new ApiCallback<ABCResult>() {
            @Override
            public void OnFailed(Exception exception) {
                Logger.msg("ChangeNick OnFailed : " + exception.getMessage());
            }

            @Override
            public void OnSuccess(ABCResult result) {
                // The null and empty checks run before equals, so a missing result or missing
                // getA() value silently leaves the dialog open.
                if (result != null && !StringUtils.isEmpty(result.getA()) && result.getA().equals("1")) {
                    callback.onUsernameEntered(nickEdit.getText().toString());
                    Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "trumpet_name_dialog"));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Padding is in raw pixels (30 left and right) on the decor view. setAttributes re-applies
        // the unchanged params fetched just above.
        getWindow().getDecorView().setPadding(30, 0, 30, 0);
        getWindow().setAttributes(layoutParams);
        nickEdit = findViewById(MResource.getIdByName(getContext(), "id", "et_nick"));
        confirmButton = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "btn_in"));
        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimming rejects whitespace-only input, but changeNick sends the
                        // untrimmed text, so leading and trailing spaces reach the server.
                        if (nickEdit.getText().toString().trim().equals("")) {
                            Toast.makeText(getContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        changeNick();
                    }
                });
        findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel"))
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        }
                );
    }
}
