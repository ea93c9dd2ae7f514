/*
 * Update prompt whose confirm button opens url in an activity that can view it, started through
 * the owning FragmentActivity. The dialog does not dismiss itself after the tap.
 */
package com.midevio.sdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.midevio.sdk.util.MResource;

public class UpdateDialog extends AlertDialog{
    public String url;
    public FragmentActivity owner;
    public TextView confirmText;
    /**
     * owner supplies the context for the style lookup and also starts the viewing activity.
     */
    public UpdateDialog(FragmentActivity owner, String url) {
        super(owner, MResource.getIdByName(owner, "style", "MideVioCustomDialog"));
        this.url = url;
        this.owner = owner;
    }

    public final void initViews(){
        confirmText = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "sure"));
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                // FLAG_ACTIVITY_NEW_TASK starts the viewer as a new task rather than on top of the
                // owner's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(MResource.getIdByName(getContext(), "layout", "wancms_up_version"));
        initViews();
    }
}
