/*
 * Exit dialog with a logo, a guide link, an exit action and a cancel button, all handled by one
 * onClick. The logo comes from BaseGameSDKAppService.signout_logo through Glide; when that is
 * empty, the SDK settings are requested instead. Exit notifies the optional listener and then
 * either recycles the SDK manager for a logged-in user or ends the process. Cancel notifies the
 * listener and dismisses the dialog.
 */
package com.midevio.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.R;
import com.midevio.sdk.domain.OnSignOutDialogListener;
import com.midevio.sdk.util.MResource;

public class SignOutDialog extends AlertDialog implements View.OnClickListener{
    public Context context;
    public TextView guideText,exitText;
    public ImageView cancelImage;
    public ImageView logoImage;
    public OnSignOutDialogListener listener;

    public SignOutDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void initViews(){
        guideText = (TextView)findViewById(MResource.getIdByName(context, "id", "sign_out_gonglue"));
        exitText = (TextView)findViewById(MResource.getIdByName(context, "id", "sign_out_gameout"));
        cancelImage = (ImageView)findViewById(MResource.getIdByName(context, "id", "sign_out_cancle"));
        logoImage = (ImageView)findViewById(MResource.getIdByName(context, "id", "sign_out_img"));

        // Glide shows the placeholder until the image arrives and caches both the original and the
        // transformed image on disk.
        if (!TextUtils.isEmpty(BaseGameSDKAppService.signout_logo)) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.wancms_signout).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(BaseGameSDKAppService.signout_logo).apply(options).into(logoImage);
        } else {
            // Without a logo URL only the settings request is made, and logoImage is left as the
            // layout defines it.
            BaseGameSDKManager.getInstance(context).getSDKSetting();
        }
        
        logoImage.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        exitText.setOnClickListener(this);
        guideText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The guide URL is worked out on every click, even for exit and cancel. Whenever site_host
        // is empty it falls back to a fixed address, and that case also requests the SDK settings
        // again.
        String guideUrl;
        
        // 优先使用 SDK 设置中的网址，如果为空则使用默认网址
        if (!TextUtils.isEmpty(BaseGameSDKAppService.site_host)) {
            guideUrl = BaseGameSDKAppService.site_host;
        } else {
            // 如果 SDK 设置还未加载，先获取 SDK 设置来获取网址
            BaseGameSDKManager.getInstance(context).getSDKSetting();
            // 暂时使用默认网址
            guideUrl = "http://site.example/";
        }

        // The logo and the guide text open the same address in a viewing activity.
        if (logoImage.getId() == v.getId()) {
            //点击logo跳转网址
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(guideUrl);
            intent.setData(uri);
            context.startActivity(intent);
        }

        if (guideText.getId() == v.getId()) {
            //( 点击跳转网址 )
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(guideUrl);
            intent.setData(uri);
            context.startActivity(intent);
        }
        
        if (exitText.getId() == v.getId()) {
            if (listener != null) {
                listener.onAppWillExit();
            }
            
            // A logged-in user gets recycle on the SDK manager; otherwise System.exit(0) ends the
            // whole process at once without dismissing the dialog.
            if (BaseGameSDKAppService.isLogin) {
                BaseGameSDKManager.getInstance(context).recycle();
            } else {
                System.exit(0);
            }
            
        }

        // Cancel tells the listener before dismissing, so the listener runs while the dialog is
        // still showing.
        if (cancelImage.getId() == v.getId()) {
            //关闭对话框
            if (listener != null) {
                listener.onDialogClose();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        
        // The layout is inflated before super.onCreate and set after it; initViews needs it in
        // place to find the four views.
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_sign_out"), null);
        super.onCreate(savedInstanceState);
        setContentView(view);

        initViews();
    }
}
