/*
 * Untitled loading dialog whose image background is a frame animation, started when the dialog is
 * shown and stopped when it is dismissed. onCreate registers both listeners, so the animation
 * field is set before either listener runs.
 */
package com.midevio.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.midevio.sdk.util.MResource;

public class LoadingDialog extends AlertDialog {
	public AnimationDrawable animation;
	public ImageView imageView;
	public Context context;
	public LoadingDialog(Context context) {
		super(context, MResource.getIdByName(context, "style", "MideVioCustomDialog"));
		this.context = context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(), "layout", "load_dialog"));
		imageView = (ImageView) findViewById(MResource.getIdByName(getContext(), "id", "image"));
		imageView.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "anim_loading"));
		// The cast requires the anim_loading drawable to be an animation-list.
		animation = (AnimationDrawable) imageView.getBackground();
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				animation.stop();
			}
		});
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				animation.start();
			}
		});
	}
}
