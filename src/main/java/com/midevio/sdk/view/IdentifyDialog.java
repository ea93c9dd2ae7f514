/*
 * Dialog that collects two text inputs and reports them through IdentifyCallback. onCreate
 * inflates a layout and finds its views by name through MResource.getIdByName, wiring both buttons
 * to IdentifyClickListener. That listener matches the clicked id, then passes both texts to
 * onConfirm or calls onCancel. setCallback must be called before a button is clicked, since the
 * listener calls the callback without a null check.
 */
package com.midevio.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.util.MResource;

public class IdentifyDialog extends AlertDialog {
	public int dialogType = 1;
	public Context context;
	public Button cancelButton;
	public Button confirmButton;
	public EditText identifyInput;
	public EditText usernameInput;
	public IdentifyCallback callback;
	public IdentifyDialog(Context outerContext) {
		super(outerContext);
		this.context = outerContext;
	}
	public void setCallback(IdentifyCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		int layoutResId = MResource.getIdByName(context, "layout", "wancms_indentify");
		View view = inflater.inflate(layoutResId, null);
		setContentView(view);
		usernameInput = view.findViewById(MResource.getIdByName(context, "id", "et_username"));
		identifyInput = view.findViewById(MResource.getIdByName(context, "id", "et_identify"));
		cancelButton = view.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
		cancelButton.setOnClickListener(new IdentifyClickListener());
		// When BaseGameSDKAppService.RealNameDialogType is 1 the cancel button is removed from the
		// layout, leaving only the confirm button.
		if(BaseGameSDKAppService.RealNameDialogType == 1) {
			cancelButton.setVisibility(View.GONE);
		}
		confirmButton = view.findViewById(MResource.getIdByName(context, "id", "btn_in"));
		confirmButton.setOnClickListener(new IdentifyClickListener());
	}
	public static interface IdentifyCallback {
		public void onConfirm(String username, String identify);
		public void onCancel();
	}
	public class IdentifyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Ids are looked up again on each click and compared with the clicked view; a click on
			// any other view does nothing.
			int clickedViewId = v.getId();
			int confirmButtonId = MResource.getIdByName(context, "id", "btn_in");
			int cancelButtonId = MResource.getIdByName(context, "id", "btn_cancel");
			if(clickedViewId == confirmButtonId) {
				callback.onConfirm(usernameInput.getText().toString(), identifyInput.getText().toString());
			}
			if(clickedViewId == cancelButtonId) {
				callback.onCancel();
			}
		}
	}
}
