/*
 * Shows the signed-in user's sub-accounts in a list, lets the user add one, and logs in with the
 * one that is tapped. onCreate creates the shared dataList, initViews wires the views and the
 * adapter to that same list, and loadTrumpets then fills it from the server. addTrumpet replaces
 * the list's contents with the list the server returns after an add. A tap stores the chosen
 * username in BaseGameSDKAppService.userinfo and calls loginWithTrumpet. That call either reports
 * success to the static loginListener or sends the user back to the login screen. Global fields of
 * BaseGameSDKAppService supply the user, game, agent and app identifiers sent with each request.
 */
package com.midevio.sdk.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.LogincallBack;
import com.midevio.sdk.domain.OnLoginListener;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.domain.TrumpetResult;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrumpetActivity extends Activity implements AdapterView.OnItemClickListener {
    public Context mContext;
    /**
     * Static, so it must be assigned before this activity starts. It is called without a null
     * check on a successful sub-account login and passed to showLogin from the finish view.
     */
    public static OnLoginListener loginListener;
    public ListView listView;
    public TrumpetAdapter adapter;
    public TextView fanliTextView, activityTextView, finishView;
    public Button addButton;
    public TextView usernameView;
    /**
     * The same list object the adapter holds, so changing it in place and calling
     * notifyDataSetChanged is enough to refresh the rows. It must not be reassigned after
     * initViews.
     */
    public List<TrumpetResult.DataBean> dataList;

    /**
     * Binds each sub-account to one row showing its nickname. It reads the list it was built with,
     * which is dataList.
     */
    public class TrumpetAdapter extends BaseAdapter {
        public Context context;
        public List<TrumpetResult.DataBean> items;

        public TrumpetAdapter(Context context, List<TrumpetResult.DataBean> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the data bean, so code that needs the bean
            // reads dataList by position, as onItemClick does.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as the tag, so the layout is inflated
            // and the TextView looked up only for new rows.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(MResource.getIdByName(getApplication(), "layout", "ttw_trumpet_list"), null);
                viewHolder = new ViewHolder();
                viewHolder.usernameView = view.findViewById(MResource.getIdByName(getApplication(), "id", "lv_trumpet_username"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.usernameView.setText(items.get(i).getNickname());

            return view;
        }

        public class ViewHolder {
            public TextView usernameView;
        }
    }

    /**
     * The sub-account is taken from dataList when the row is tapped, so a list replaced before
     * the server answers does not change it.
     */
    public void loginWithTrumpet(final int position){
        final TrumpetResult.DataBean trumpet = dataList.get(position);
        // The server's answer decides whether the login goes ahead. The sub-account chosen at tap
        // time is used only in the success branch.
        ApiClient.getInstance(TrumpetActivity.this).reportLoginDevice(new ApiCallback<String>() {
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("sendMessage OnFailed : " + e.getMessage());
            }

            @Override
            public void OnSuccess(String result) {
                if(!StringUtils.isEmpty(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        // An "a" value below 1 means the server refused. The "b" string is shown
                        // as the message, and the stored sub-account name is cleared so it does
                        // not carry over to the login screen.
                        if(object.getInt("a") < 1){
                            Toast.makeText(TrumpetActivity.this ,object.getString("b"),Toast.LENGTH_SHORT).show();
                            BaseGameSDKAppService.userinfo.trumpetusername = "";
                            TrumpetActivity.this.finish();
                            // Flag read elsewhere in the SDK. It is set before showLogin reopens
                            // the login page with the manager's stored login listener.
                            BaseGameSDKAppService.isCloseQuick =true;
                            // Back to the login page
                            BaseGameSDKManager.getInstance(TrumpetActivity.this).showLogin(TrumpetActivity.this,
                                    BaseGameSDKManager.getInstance(TrumpetActivity.this).loginlist);
                        }else{
                            LogincallBack cb = new LogincallBack();
                            // Marks the session as logged in and notifies the service through the
                            // "login_success" extra before the game's listener is called.
                            BaseGameSDKAppService.isLogin = true;
                            Intent intent = new Intent(TrumpetActivity.this, BaseGameSDKAppService.class);
                            intent.putExtra("login_success", "login_success");
                            startService(intent);
                            // Long.parseLong needs login_time to be a plain decimal number. For
                            // example, "1700000000" becomes 1700000000L.
                            cb.logintime = Long.parseLong(trumpet.getLogin_time());
                            cb.sign = trumpet.getSign();
                            cb.username = trumpet.getUsername();
                            cb.RealNameType = BaseGameSDKAppService.RealNameType;
                            loginListener.loginSuccess(cb);
                            TrumpetActivity.this.finish();
                        }

                    } catch (JSONException e) {
                        // Malformed JSON leaves the activity open with no message shown to the
                        // user.
                        e.printStackTrace();
                        Logger.msg("sendMessage errpr : " + e.getMessage());
                    }
                } else {
                    Logger.msg("sendMessage errpr : " + "result is empty");
                }

            }
        });

    }

    /**
     * Sends the current username, the game, agent and app ids, and the new name under fixed JSON
     * keys. A put failure is only printed, and the request is still sent with whatever keys were
     * added.
     */
    public void addTrumpet(final String trumpetname) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("z", BaseGameSDKAppService.userinfo.username);
            jsonParams.put("c", BaseGameSDKAppService.gameid);
            jsonParams.put("e", BaseGameSDKAppService.agentid);
            jsonParams.put("f", BaseGameSDKAppService.appid);
            jsonParams.put("x", trumpetname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(TrumpetActivity.this).addTrumpet(jsonParams.toString(), new ApiCallback<ResultCode>() {
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("添加小号 addtrumpet OnFailed : " + e.getMessage());
            }

            @Override
            public void OnSuccess(ResultCode result) {
                if (result != null) {
                    // A response with no code is ignored silently.
                    if (result.datas.getCode() == null) {
                        return;
                    }

                    // Code "1" means the add worked. The server's full sub-account list replaces
                    // dataList instead of appending, so rows already shown are not duplicated.
                    if (result.datas.getCode().equals("1")) {
                        Toast.makeText(getApplication(), SdkUtils.getStringResource(mContext, "trumpet_text8"), Toast.LENGTH_SHORT).show();
                        dataList.clear();
                        dataList.addAll(result.trumpets);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any other code shows the server's message as a toast.
                        Toast.makeText(getApplication(), result.datas.getMsg(), Toast.LENGTH_SHORT).show();
                        Logger.msg("添加小号 addtrumpet resultCodea.datas.getMsg():" + result.datas.getMsg());
                    }
                } else {
                    Logger.msg("添加小号 addtrumpet resultCode == null");
                }
            }

        });

    }

    /**
     * Requests the current user's sub-accounts with the same identifier keys as addTrumpet, minus
     * the new name. On code "1" the rows are appended to dataList, so it relies on being called
     * once, right after onCreate creates an empty list.
     */
    public void loadTrumpets() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("z", BaseGameSDKAppService.userinfo.username);
            jsonParams.put("c", BaseGameSDKAppService.gameid);
            jsonParams.put("e", BaseGameSDKAppService.agentid);
            jsonParams.put("f", BaseGameSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(TrumpetActivity.this).getTrumpetInfo(jsonParams.toString(), new ApiCallback<ResultCode>() {
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("gettrumpet OnFailed : " + e.getMessage());
            }

            @Override
            public void OnSuccess(ResultCode result) {
                if (result==null){
                    Logger.msg("gettrumpet resultCode == null");
                    return;
                }
                // Reads result.datas before the code null check, so it assumes datas itself is
                // present whenever result is not null.
                Logger.msg("mDatas---------"+result.datas.getCode());
                if (result.datas.getCode()==null){
                    Logger.msg("gettrumpet resultCodea.datas.getCode() == null");
                    return;
                }
                if (result.datas.getCode().equals("1")){
                    dataList.addAll(result.trumpets);
                    adapter.notifyDataSetChanged();
                }
            }

        });

    }

    /**
     * Must run after setContentView and after dataList is created, because it looks up views in
     * that layout and hands dataList to the adapter.
     */
    public final void initViews() {
        usernameView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_username"));
        usernameView.setText(BaseGameSDKAppService.userinfo.username);
        fanliTextView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_fanli_text"));
        activityTextView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_activity_text"));
        addButton = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_add"));
        finishView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_finish"));
        // Closing this screen returns to login. The manager is fetched with a null context and
        // reopens login on its stored activity with the same static loginListener.
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseGameSDKAppService.isCloseQuick = true;
                BaseGameSDKManager.getInstance(null).showLogin(BaseGameSDKManager.getInstance(null).activity, loginListener);
                TrumpetActivity.this.finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog holds a plain EditText; its text is read only when the positive
                // button is pressed.
                final EditText editText = new EditText(TrumpetActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(TrumpetActivity.this).setTitle(SdkUtils.getStringResource(mContext, "trumpet_text5")).setView(editText).setNegativeButton("取消", null);
                builder.setPositiveButton(SdkUtils.getStringResource(mContext, "sdk_sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = editText.getText().toString().trim();

                        // The input is trimmed first, so input made only of spaces counts as
                        // empty.
                        if (username.equals("")) {
                            Toast.makeText(getApplication(), SdkUtils.getStringResource(mContext, "trumpet_text6"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only names shorter than 8 characters are sent. For example, "abc" (3) is
                        // sent, while "abcdefgh" (8) shows the trumpet_text7 toast. In every case
                        // the dialog closes after the button press.
                        if (username.length()<8){
                            addTrumpet(username);
                            return;
                        }

                        Toast.makeText(getApplication(), SdkUtils.getStringResource(mContext, "trumpet_text7"), Toast.LENGTH_SHORT).show();
                    }
                });

                builder.create().show();
            }
        });

        listView = (ListView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_listview"));

        // The adapter gets dataList itself, not a copy, which is what lets later in-place changes
        // show up.
        adapter = new TrumpetAdapter(TrumpetActivity.this, dataList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        fanliTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                // If the companion package is installed, any running process with exactly that
                // package name is killed first, so the launch below starts it fresh with the new
                // extras.
                if (SdkUtils.isAppInstalled(TrumpetActivity.this, "com.yyxqp.gamebox")) {
                    if (SdkUtils.isProcessRunning(TrumpetActivity.this, "com.yyxqp.gamebox")) {
                        //关闭返利app页面
                        ActivityManager activityManager = (ActivityManager) TrumpetActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.yyxqp.gamebox")) {
                                Process.killProcess(info.pid);
                            }
                        }
                    }

                    intent = getPackageManager().getLaunchIntentForPackage("com.yyxqp.gamebox");
                    Bundle bundle = new Bundle();
                    // actionId 6 is sent from this view and 7 from the activity view; the rest of
                    // the two listeners is the same.
                    bundle.putInt("actionId", 6);// 发送整型数据
                    intent.putExtras(bundle);
                } else {
                    // Without the package, a web page opens in the browser with the agent id
                    // appended to its query string.
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://www.sdkhost.example/?utm_source=game&utm_medium=sdk" + BaseGameSDKAppService.agentid);
                    intent.setData(uri);
                }
                startActivity(intent);
            }
        });
        activityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                // Same flow as the fanli view above, differing only in the actionId sent.
                if (SdkUtils.isAppInstalled(TrumpetActivity.this, "com.yyxqp.gamebox")) {
                    if (SdkUtils.isProcessRunning(TrumpetActivity.this, "com.yyxqp.gamebox")) {
                        //关闭返利app页面
                        ActivityManager activityManager = (ActivityManager) TrumpetActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.yyxqp.gamebox")) {
                                Process.killProcess(info.pid);
                            }
                        }
                    }

                    intent = getPackageManager().getLaunchIntentForPackage("com.yyxqp.gamebox");
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 7);// 发送整型数据
                    intent.putExtras(bundle);
                } else {
                    intent = new Intent();

                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://www.sdkhost.example/?utm_source=game&utm_medium=sdk" + BaseGameSDKAppService.agentid);
                    intent.setData(uri);
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_activity_trumpet"));
        mContext = TrumpetActivity.this;

        // Created before initViews so the adapter is bound to this list, and before loadTrumpets
        // so the server rows land in it.
        dataList = new ArrayList<>();

        initViews();
        loadTrumpets();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen username is stored globally before the server call. The failure branch of
        // loginWithTrumpet clears it again.
        BaseGameSDKAppService.userinfo.trumpetusername = dataList.get(position).getUsername();

        loginWithTrumpet(position);

    }

}
