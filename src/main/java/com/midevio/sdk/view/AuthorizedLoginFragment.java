/*
 * Inflates the authorized-login layout and makes its jump text open a fixed web address in
 * whatever app handles ACTION_VIEW for it. onCreateView saves the host activity before calling
 * initViews, because initViews needs it to look up view ids through MResource and to start the
 * intent.
 */
package com.midevio.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midevio.sdk.R;
import com.midevio.sdk.util.MResource;

/**
 * 渲染授权登陆页面
 *
 */
public class AuthorizedLoginFragment extends Fragment {
    public View rootView;
    public Activity activity;
    public TextView jumpBox;
    public ImageView boxIcon;

    public final void initViews() {
        this.boxIcon = (ImageView) this.rootView.findViewById(MResource.getIdByName(activity, "id", "box_icon"));
        this.jumpBox = (TextView) this.rootView.findViewById(MResource.getIdByName(activity, "id", "jump_box"));
        this.jumpBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentUrl = new Intent();
                intentUrl.setAction(Intent.ACTION_VIEW);
                // The address is parsed again on every tap; the intent names no target app, so the
                // system chooses the handler.
                final Uri content_url = Uri.parse("http://gamebox.example/"); //这里修改自己要跳转的网址
                intentUrl.setData(content_url);
                activity.startActivity(intentUrl);
            }
        });
    }

    @Override
    public View getView() {
        // Returns the view saved in onCreateView, which is null until onCreateView has run.
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        this.rootView = inflater.inflate(R.layout.login_authorized, container, false);
        this.initViews();
        return this.rootView;
    }
}
