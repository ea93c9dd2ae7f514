/*
 * Shows Android dialogs for the SDK: one shared loading dialog with a spinning image that the user
 * cannot cancel, and one-button message dialogs. The loading dialog lives in static fields, so
 * only one can exist at a time. showLoading always tears down the previous one through
 * dismissLoading, rebuilds it with createLoadingDialog, then starts the rotation from
 * createRotateAnimation. Message dialogs are separate local instances returned to the caller, and
 * their button closes them.
 */
package com.midevio.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevio.sdk.R;

public class DialogHelper {
    /**
     * Static state shared by the loading-dialog methods; createLoadingDialog sets all four, and
     * dismissLoading resets dialog to null.
     */
    public static ImageView loadingImage;
    public static TextView messageText;
    public static View contentView;
    public static Dialog dialog;

    public static void dismissLoading() {
        // Only a showing dialog is torn down, and loadingImage is non-null here because
        // createLoadingDialog assigns it before dialog. Resetting dialog to null makes a repeated
        // call do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            loadingImage.clearAnimation();
            dialog = null;
        }
    }
    public static void createLoadingDialog(Context context) {
        // The layout, view ids and style are looked up by name at runtime through MResource. Back
        // press and outside touches cannot close the dialog, so only dismissLoading removes it.
        contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wancms_pd"), null);
        loadingImage = contentView.findViewById(MResource.getIdByName(context, "id", "iv_circle"));
        dialog = new Dialog(context, MResource.getIdByName(context, "style", "MideVioCustomDialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        messageText = contentView.findViewById(MResource.getIdByName(context, "id", "tv_msg"));
        dialog.setContentView(contentView);
    }

    public static void showLoading(Context context, String message) {
        // A loading dialog left by a screen that has since closed can no longer be dismissed.
        try {
            dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is rebuilt on every call, so it is always bound to the context passed in this
        // call.
        createLoadingDialog(context);
        messageText.setText(message);
        // A newly built dialog is not showing yet, so this branch runs whenever
        // createLoadingDialog has just succeeded.
        if (dialog != null && !dialog.isShowing()) {
            loadingImage.startAnimation(createRotateAnimation());
            dialog.show();
        }
    }

    public static Dialog showOneButtonDialog(Context context, String title, String content,String okButtonText, View.OnClickListener listener) {
        // This local dialog shadows the static loading dialog field, so message dialogs never
        // affect dismissLoading.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_message_one_btn);

        Window dialogWin = dialog.getWindow();
        if (dialogWin != null) {
            dialogWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                // The window is 80% of the screen width, e.g. a 1080-pixel display gives 864
                // pixels, and its height wraps the content. Without a window or WindowManager, the
                // layout's own size stays.
                double width = dm.widthPixels * 0.8;

                dialogWin.setLayout((int) width,WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.message);

        if (!(TextUtils.isEmpty(title))) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        // Empty content hides the title too, leaving the button and whatever the message view
        // holds from the layout.
        if (!(TextUtils.isEmpty(content))) {
            messageTextView.setText(content);
        } else {
            if (titleTextView.getVisibility() != View.GONE) {
                titleTextView.setVisibility(View.GONE);
            }
        }



        // With empty content, the caller's button text is replaced by the "sdk_sure" string
        // resource.
        if (TextUtils.isEmpty(content)) {
            okButtonText = SdkUtils.getStringResource(context, "sdk_sure");
        }

        Button okBtn = ((Button) dialog.findViewById(R.id.positive_button));
        okBtn.setText(okButtonText);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener, if given, runs first, and the dialog is dismissed on every click.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    public static Dialog showMessage(Context context, String message) {
        // Shows the message with no title, using the "sdk_sure" string as the button text.
        return showOneButtonDialog(context, "", message, SdkUtils.getStringResource(context, "sdk_sure"), null);
    }

    public static Animation createRotateAnimation() {
        // Rotates from 0 to 355 degrees about the image's center over 888 ms at constant speed,
        // restarting until dismissLoading calls clearAnimation.
        RotateAnimation anim = new RotateAnimation(0.0F, 355.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(888L);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setStartOffset(0L);
        anim.setRepeatMode(Animation.RESTART);
        return anim;
    }

}
