/*
 * Confirmation dialog: the sure button runs callback.onConfirm and then dismisses, while the
 * cancel button only dismisses. The views are bound in initViews after onCreate sets the
 * tips_dialog layout.
 */
package com.midevio.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midevio.sdk.sideview.HomePageWindow;
import com.midevio.sdk.util.MResource;

public class TipsDialog extends AlertDialog {
    public HomePageWindow.ConfirmCallback callback;
    public TextView sureText, cancelText;

    /**
     * callback is stored without a check and is called on every tap of the sure button, so it must
     * not be null.
     */
    public TipsDialog(Context context, HomePageWindow.ConfirmCallback callback) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.callback = callback;
    }

    public final void initViews(){
        cancelText = findViewById(MResource.getIdByName(getContext(), "id", "cancle"));
        sureText = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "sure"));
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onConfirm runs before dismiss, so it executes while the dialog is still showing.
                callback.onConfirm();
                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(MResource.getIdByName(getContext(), "layout", "tips_dialog"));
        initViews();
    }
}
