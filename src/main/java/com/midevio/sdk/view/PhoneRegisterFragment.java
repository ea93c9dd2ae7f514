/*
 * Runs the phone-number registration screen. onCreateView stores the host activity, inflates the
 * layout and calls bindViews, which finds every view by name and wires the click handlers. Those
 * handlers check the inputs, then call requestVerifyCode or registerMobile. Both build a JSON body
 * and send it through ApiClient, then report results as toasts, as OnLoginEventListener events and
 * to LoginActivity.LoginResultListener. The two requests share selectedIndex to pick the prefix
 * sent under "p". The static agreed flag gates submission. The host should call the two setters
 * before the user submits, because the registration callbacks read both listeners.
 */
package com.midevio.sdk.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.R;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.LoginEventType;
import com.midevio.sdk.domain.OnLoginEventListener;
import com.midevio.sdk.domain.PhoneAddressResult;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.floatwindow.FloatWebActivity;
import com.midevio.sdk.ui.LoginActivity;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.CountDownButtonTimer;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterFragment extends Fragment {

    public View rootView;
    public FragmentActivity hostActivity;
    /**
     * Static, so the choice is shared by every instance and outlives a recreated fragment while
     * the process lives. It starts true, so submitting is allowed until the user unticks the icon.
     */
    public static boolean agreed = true;
    /**
     * Index into addressList of the chosen prefix. -1 means none was chosen, and then both
     * requests send "86" under "p".
     */
    public int selectedIndex = -1;
    /**
     * Entries shown in the prefix popup. showAddressPopup refuses to open while this list is
     * empty.
     */
    public List<PhoneAddressResult> addressList = new ArrayList<>();
    public PopupWindow addressPopup;
    public TextView addressView;
    public Button codeButton;
    public EditText verifyCodeInput;
    public EditText phoneInput;
    public EditText passwordInput;
    public TextView submitView;
    public ImageView logoView;
    public ImageView agreeIcon;
    public TextView agreementView;
    public LoginActivity.LoginResultListener loginListener;
    /**
     * Optional: every use is null-checked, unlike loginListener on the success path.
     */
    public OnLoginEventListener eventListener;


    public void setEventListener(OnLoginEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setLoginListener(LoginActivity.LoginResultListener loginListener) {
        this.loginListener = loginListener;
    }


    /**
     * A tap while the popup is showing only dismisses it. Otherwise a new PopupWindow and adapter
     * are built on each open, so list changes show up the next time it opens.
     */
    public final void showAddressPopup(View v) {
        if (addressPopup != null && addressPopup.isShowing()) {
            addressPopup.dismiss();
        } else {
            if (addressList.size() == 0) {
                return;
            }
            // Width is read at click time, after layout, so the popup matches the on-screen width
            // of addressView.
            int width = addressView.getWidth();
            View popView = hostActivity.getLayoutInflater().inflate(MResource.getIdByName(hostActivity, "layout", "wancms_pw_list"), null);
            ListView lv = (ListView) popView.findViewById(MResource.getIdByName(hostActivity, "id", "lv_pw"));

            lv.setCacheColorHint(Color.TRANSPARENT);
            lv.setAdapter(new AddressAdapter());

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses first, then records the row. Picking row 2 sets selectedIndex to 2
                    // and the label to "+" plus that entry's number, and later requests send that
                    // number.
                    addressPopup.dismiss();
                    selectedIndex = position;
                    addressView.setText("+" + addressList.get(position).getNumber());
                }
            });

            // The final true makes the popup focusable, so it takes key input and a touch outside
            // closes it. The transparent background drawable lets that outside touch dismiss it
            // without drawing a frame.
            addressPopup = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            addressPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            addressPopup.setContentView(popView);

            // Anchored directly below the tapped view, with no offset.
            addressPopup.showAsDropDown(v, 0, 0);
        }

    }

    /**
     * Sends phone as "b", app id as "z", the fixed "4" as "c" and the prefix as "p". A
     * JSONException is only printed, so the request still goes out with whatever keys were put
     * before the failure.
     */
    public final void requestVerifyCode(final String phone) {
        JSONObject json = new JSONObject();
        try {
            json.put("b", phone);
            json.put("z", BaseGameSDKAppService.appid);
            json.put("c", "4");
            // With selectedIndex 0 and an entry number of 1, "p" is "1". With selectedIndex -1, it
            // is "86".
            String address = selectedIndex != -1 ? ("" + addressList.get(selectedIndex).getNumber()) : "86";
            json.put("p", address);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance(hostActivity).getIdentifyCode(json.toString(), new ApiCallback<ResultCode>() {
            @Override
            public void OnFailed(Exception e) {
                String msg = SdkUtils.getStringResource(hostActivity, "sdk_network_error") + " : " + e.getMessage();
                Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
                Logger.msg("getIdentifyCode OnFailed : " + e.getMessage());
            }

            @Override
            public void OnSuccess(ResultCode resultCode) {
                // Only code 1 counts as sent. The countdown on codeButton is given 60000 ms in
                // 1000 ms steps, and the server's message is shown.
                if (resultCode != null && resultCode.code == 1) {
                    //发送验证码
                    CountDownButtonTimer timer = new CountDownButtonTimer(hostActivity, codeButton, 60000L, 1000L);
                    timer.start();
                    Toast.makeText(hostActivity, resultCode.msg, Toast.LENGTH_SHORT).show();

                } else {
                    //发送失败
                    String msg = resultCode == null || resultCode.msg == null ? SdkUtils.getStringResource(hostActivity, "sdk_network_error") : resultCode.msg;
                    Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
                    Logger.msg("getIdentifyCode resultCode == null" + msg);
                }
            }
        });
    }

    /**
     * Combines the user's inputs with the device fields from BaseGameSDKAppService.dm and the
     * game, agent and app ids under single-letter keys. Same JSONException handling as
     * requestVerifyCode.
     */
    public final void registerMobile(final String phone, String password, String verifyCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("z", phone);
            json.put("b", password);
            json.put("c", BaseGameSDKAppService.dm.device);
            json.put("d", BaseGameSDKAppService.gameid);
            json.put("e", BaseGameSDKAppService.dm.imeil);
            json.put("f", BaseGameSDKAppService.agentid);
            json.put("x", BaseGameSDKAppService.appid);
            json.put("h", BaseGameSDKAppService.dm.deviceinfo);
            json.put("i", verifyCode);
            String address = selectedIndex != -1 ? ("" + addressList.get(selectedIndex).getNumber()) : "86";
            json.put("p", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The start event goes out before the request, with "-99" standing in for a code because
        // the server has not answered yet.
        if (eventListener != null) {
            eventListener.onLoginEvent("开始帳號注册", "-99", phone, LoginEventType.ACCOUNT_REGISTER_START);
        }
        ApiClient.getInstance(hostActivity).registerByPhone(json.toString(), new ApiCallback<ResultCode>() {
            @Override
            public void OnFailed(Exception e) {
                String msg = SdkUtils.getStringResource(hostActivity, "sdk_network_error");
                Toast.makeText(hostActivity, msg + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                Logger.msg("mobileRegister OnFailed : " + e.getMessage());
                if (loginListener != null) {
                    loginListener.onError(e);
                }
                if (eventListener != null) {
                    eventListener.onLoginEvent("帳號注册失败：" + e.getMessage(), "-99", phone, LoginEventType.ACCOUNT_REGISTER_FAILED);
                }
            }

            @Override
            public void OnSuccess(ResultCode resultCode) {
                // Wrapped so that an exception while closing the loading dialog cannot stop the
                // result handling below.
                try {
                    DialogHelper.dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultCode != null) {
                    // Code 1: the success event fires first, then loginListener receives the
                    // username and password from the server response.
                    if (resultCode.code == 1) {
                        if (eventListener != null) {
                            eventListener.onLoginEvent("帳號注册成功", "" + resultCode.code, phone, LoginEventType.ACCOUNT_REGISTER_SUCCESS);

                        }
                        loginListener.onSuccess(resultCode.username, resultCode.password);

                    } else {
                        String msg = resultCode.msg;
                        String codeStr = "" + resultCode.code;
                        // Code -7 shows the local login_phone_error1 string. Any other non-1 code
                        // shows the server's message. Both emit a failed event that carries the
                        // server code as text.
                        if (resultCode.code == -7) {
                            Toast.makeText(hostActivity, SdkUtils.getStringResource(hostActivity, "login_phone_error1"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(hostActivity, resultCode.msg, Toast.LENGTH_SHORT).show();
                        }
                        if (eventListener != null) {
                            eventListener.onLoginEvent("帳號注册失败：" + msg, codeStr, phone, LoginEventType.ACCOUNT_REGISTER_FAILED);
                        }
                    }
                } else {
                    // In this branch resultCode is null, so the message is the network-error
                    // string and the code is "-99".
                    String msg = resultCode != null ? resultCode.msg : SdkUtils.getStringResource(hostActivity, "sdk_network_error");
                    String codeStr = resultCode != null ? "" + resultCode.code : "-99";
                    Toast.makeText(hostActivity, msg, Toast.LENGTH_SHORT).show();
                    Logger.msg("mobileRegister resultCode == null or msg:" + msg);
                    if (eventListener != null) {
                        eventListener.onLoginEvent("帳號注册失败：resultCode == null or msg:" + msg, codeStr, phone, LoginEventType.ACCOUNT_REGISTER_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Needs rootView and hostActivity set first, because every lookup and resource name resolves
     * through them, which onCreateView guarantees.
     */
    public final void bindViews() {
        addressView = (TextView) rootView.findViewById(MResource.getIdByName(hostActivity, "id", "phone_address"));
        codeButton = (Button) rootView.findViewById(MResource.getIdByName(hostActivity, "id", "btn_get_identifycode"));
        verifyCodeInput = (EditText) rootView.findViewById(MResource.getIdByName(hostActivity, "id", "et_yzm"));
        phoneInput = (EditText) rootView.findViewById(MResource.getIdByName(hostActivity, "id", "et_phone"));
        passwordInput = (EditText) rootView.findViewById(MResource.getIdByName(hostActivity, "id", "et_password"));
        submitView = (TextView) rootView.findViewById(MResource.getIdByName(hostActivity, "id", "sumbit"));
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: agreement, code, phone, password. Only the first failure is
                // reported. With both the code and the phone empty, only the code toast appears.
                if (!agreed) {
                    // This passes a resource id, so the int overload of makeText looks up the
                    // string itself.
                    Toast.makeText(hostActivity, MResource.getIdByName(hostActivity, "string", "login_user_isagree"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (verifyCodeInput.getText().toString().equals("")) {
                    Toast.makeText(hostActivity, MResource.getIdByName(hostActivity, "string", "login_phone_yzm"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phoneInput.getText().toString().equals("")) {
                    Toast.makeText(hostActivity, SdkUtils.getStringResource(hostActivity, "login_phone_user"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (passwordInput.getText().toString().equals("")) {
                    Toast.makeText(hostActivity, SdkUtils.getStringResource(hostActivity, "login_phone_password"), Toast.LENGTH_SHORT).show();
                    return;
                }
                registerMobile(phoneInput.getText().toString(), passwordInput.getText().toString(), verifyCodeInput.getText().toString());
            }
        });
        logoView = (ImageView) rootView.findViewById(MResource.getIdByName(hostActivity, "id", "iv_logo"));
        // The logo load is posted 200 ms later on a Handler for the current thread's looper
        // instead of running inline. onResume retries if no drawable has appeared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseGameSDKManager.getInstance(hostActivity).downloadLoginLogoImg(logoView, R.drawable.wancms_login);
            }
        }, 200L); // 延迟200毫秒
        agreeIcon = (ImageView) rootView.findViewById(MResource.getIdByName(hostActivity, "id", "iv_agree"));
        // The starting icon reflects the shared flag, so a screen rebuilt after the user unticked
        // it still shows it unticked.
        agreeIcon.setImageResource(MResource.getIdByName(hostActivity, "drawable", agreed ? "wancms_crossout" : "wancms_corner_square"));
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the static flag and its icon together, so the submit check and the display
                // stay in step.
                if (agreed) {
                    agreed = false;
                    agreeIcon.setImageResource(MResource.getIdByName(hostActivity, "drawable", "wancms_corner_square"));
                } else {
                    agreed = true;
                    agreeIcon.setImageResource(MResource.getIdByName(hostActivity, "drawable", "wancms_crossout"));
                }
            }
        });
        agreementView = (TextView) rootView.findViewById(MResource.getIdByName(hostActivity, "id", "tv_user_aggrement"));
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, FloatWebActivity.class);
                intent.putExtra("title", SdkUtils.getStringResource(hostActivity, "login_user_yinsi"));
                // The base URL is read at click time, so the agreement page follows whichever base
                // ApiClient is using at that moment.
                String baseUrl = ApiClient.getInstance(hostActivity).getCurrentBaseUrl();
                intent.putExtra("url", baseUrl + "/sdkapicoupon/Agreement/xieyi");
                hostActivity.startActivity(intent);
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone field is required here. The code and password fields are not
                // checked until submit.
                if (phoneInput.getText().toString().equals("")) {
                    Toast.makeText(hostActivity, SdkUtils.getStringResource(hostActivity, "login_phone_user"), Toast.LENGTH_SHORT).show();
                    return;
                }
                requestVerifyCode(phoneInput.getText().toString());
            }
        });
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPopup(addressView);
            }
        });
    }

    /**
     * Returns the field set in onCreateView, which is null before that call.
     */
    @Override
    public View getView() {
        return rootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both fields must be set before bindViews runs. attachToRoot is false because the
        // fragment manager adds the returned view itself.
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.login_phone, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs 300 ms after each resume and downloads the logo again only if logoView still has no
        // drawable, so a logo that already loaded is not fetched again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (logoView.getDrawable() == null) {
                    BaseGameSDKManager.getInstance(hostActivity).downloadLoginLogoImg(logoView, R.drawable.wancms_login);
                }
            }
        }, 300L); // 延迟300毫秒
    }

    /**
     * Reads the outer addressList live. Item ids are plain row positions.
     */
    public class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so rows are never
            // recycled.
            View view = View.inflate(hostActivity, MResource.getIdByName(hostActivity, "layout", "text_item"), null);

            TextView addressText = (TextView) view.findViewById(MResource.getIdByName(hostActivity, "id", "number"));

            // Each row shows "+" followed by its entry's number, the same text addressView shows
            // once that row is picked.
            addressText.setText("+" + addressList.get(position).getNumber());

            return view;
        }
    }
}
