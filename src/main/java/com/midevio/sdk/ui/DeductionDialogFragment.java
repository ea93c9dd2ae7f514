/*
 * Shows a bottom-anchored dialog listing the deductions the server reports for a given amount, and
 * hands a selectable one back to the caller. configure must run before the dialog is shown,
 * because loadDeductions sends the stored money and onItemClick calls the stored listener.
 * onCreateDialog builds and sizes the window, then calls bindViews to look up the views, then
 * setupAdapter to attach the shared deductions list to the ListView before loadDeductions fills it
 * asynchronously. A separate box either relaunches a specific installed app with an extra, or
 * opens a web page when that app is absent.
 */
package com.midevio.sdk.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.adapter.DeductionAdapter;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.DeductionInfo;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.domain.SetOnSelectDeduction;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeductionDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener{
    /**
     * Created in setupAdapter over the same deductions list, so adding to that list and calling
     * notifyDataSetChanged is how server results reach the screen.
     */
    public DeductionAdapter adapter;
    public ListView listView;

    public Context context;
    public ImageView closeButton;

    public View disabledView;
    public View useView;
    public RelativeLayout disabledLayout;
    public RelativeLayout useLayout;
    public TextView disabledText;
    public TextView useText;

    public TextView deductionBox;
    /**
     * Shared backing list for the adapter; it is only appended to, so each call to loadDeductions
     * adds its results after any entries already present.
     */
    public List<DeductionInfo> deductions = new ArrayList<>();
    public Dialog dialog;
    /**
     * Sent under the mm key in the deduction query; it stays 0.0 unless configure supplies another
     * value.
     */
    public Double money =0.0;

    public SetOnSelectDeduction selectListener;

    /**
     * Builds the request from the user and app identifiers held statically by
     * BaseGameSDKAppService, plus money, then asks ApiClient for matching deductions. A
     * JSONException while building is printed, and the request is still sent with whatever keys
     * were already put. Requires adapter to exist, since the success path notifies it.
     */
    public void loadDeductions() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Assumes a logged-in user: a null userinfo raises NullPointerException, which the
            // JSONException handler does not catch.
            jsonObject.put("z", BaseGameSDKAppService.userinfo.username);
            jsonObject.put("e", BaseGameSDKAppService.gameid);
            jsonObject.put("f", BaseGameSDKAppService.agentid);
            jsonObject.put("b", BaseGameSDKAppService.appid);
            jsonObject.put("mm",money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(context).checkDeduction(jsonObject.toString(), new ApiCallback<ResultCode>() {
            @Override
            public void OnSuccess(ResultCode result) {
                String msg;
                // A non-empty list fills the adapter and returns. An empty list, or a null result
                // or list, only logs one of the two messages and leaves the dialog empty.
                if (result != null && result.deductions != null) {
                    if (result.deductions.size() > 0) {
                        deductions.addAll(result.deductions);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    msg = "checkDeduction result.deductions = null";
                } else {
                    msg = "checkDeduction ResultCode == null";
                }
                Logger.msg(msg);
            }

            @Override
            public void OnFailed(Exception e) {
                Logger.msg("checkDeduction OnFailed" + e.getMessage());
            }
        });
    }

    /**
     * Must be called before the dialog is shown: listener receives the chosen deduction, and money
     * becomes the amount queried.
     */
    public void configure(SetOnSelectDeduction listener, Double money){
        selectListener = listener;
        this.money = money;
    }

    /**
     * Order matters: the adapter and click listener are set before loading, so the asynchronous
     * result has an adapter to notify. Requires bindViews to have found listView.
     */
    public final void setupAdapter() {
        adapter = new DeductionAdapter(context, deductions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadDeductions();
    }

    /**
     * Each view id is resolved by name through MResource, so the layout must contain these names;
     * the close button and deduction box are used at once, so both must exist.
     */
    public final void bindViews() {
        closeButton =  dialog.findViewById(MResource.getIdByName(context
                , "id", "deduction_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        disabledLayout = dialog.findViewById(MResource.getIdByName(context
                , "id", "fragment_deduction_rl_disabled"));
        useLayout = dialog.findViewById(MResource.getIdByName(context
                , "id", "fragment_deduction_rl_use"));
        disabledView = dialog.findViewById(MResource.getIdByName(context
                , "id", "fragment_deduction_view_disabled"));
        useView = dialog.findViewById(MResource.getIdByName(context
                , "id", "fragment_deduction_view_user"));
        disabledText = dialog.findViewById(MResource.getIdByName(context
                , "id", "fragment_deduction_tv_disabled"));
        useText = dialog.findViewById(MResource.getIdByName(context
                , "id", "fragment_deduction_tv_use"));
        deductionBox = dialog.findViewById(MResource.getIdByName(context
                , "id", "deduction_box"));
        listView = dialog.findViewById(MResource.getIdByName(context
                , "id", "fragment_deduction_listview"));
        deductionBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (SdkUtils.isAppInstalled(context, "com.yyxqp.gamebox")) {//判断手机是否安装了该应用
                    // If that app's process is running, every running process with its name is
                    // killed through killProcess before the launch intent is built.
                    if (SdkUtils.isProcessRunning(context, "com.yyxqp.gamebox")) {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo instance : appProcessList) {
                            if (instance.processName.equals("com.yyxqp.gamebox")) {
                                android.os.Process.killProcess(instance.pid);
                            }
                        }
                    }
                    intent = context.getPackageManager()
                            .getLaunchIntentForPackage("com.yyxqp.gamebox");
                    // The launch intent carries actionId 9 in its extras for the launched app to
                    // read.
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 9);
                    intent.putExtras(bundle);
                }else {
                    // Without the app installed, a view intent opens a web address whose query has
                    // agentid appended directly to the end of the last parameter value.
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://www.sdk-portal.example/?utm_source=game&utm_medium=sdk"+ BaseGameSDKAppService.agentid);
                    intent.setData(uri);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set first because bindViews, setupAdapter and loadDeductions all resolve resources and
        // the API client through it.
        context = getActivity();
        // Theme and layout are looked up by name at runtime through MResource.
        dialog = new Dialog(getActivity(), MResource.getIdByName(context, "style", "MideVioStyleDialog"));

        // requestWindowFeature must come before setContentView, as Android only accepts window
        // features before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(context, "layout", "wancms_fragment_deduction"));
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window spans the full width at the bottom and wraps its height; clearing the decor
        // view padding lets the content reach the screen edges.
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0,0,0,0);
        window.setAttributes(layoutParams);

        // Views must be bound before the adapter step, which uses listView.
        bindViews();
        setupAdapter();
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only deductions whose getAv is "1" can be chosen; tapping any other row does nothing and
        // leaves the dialog open.
        if (deductions.get(position).getAv().equals("1")) {
            selectListener.getDeduction(deductions.get(position));
            dismiss();
        }
    }
}
