/*
 * Shows an in-game home-page overlay that is added straight to the WindowManager rather than
 * hosted in an Activity, plus a stack of sub-panels laid over it. Construction adds the root view,
 * binds and wires every control, then starts two asynchronous requests: one for the user's main
 * data and one for up to three guide entries. Every panel is opened the same way: it is pushed
 * onto popupViews, added with the shared layoutParams, and its close callback removes whatever is
 * on top of the stack. The window manager, the layout params, the root view and the current
 * instance are static, so the static helpers only work after show() has built a window.
 */
package com.midevio.sdk.sideview;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.R;
import com.midevio.sdk.dialog.ChangePasswordDialog;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.GongLueResult;
import com.midevio.sdk.domain.HamePageMessage;
import com.midevio.sdk.domain.LogoutcallBack;
import com.midevio.sdk.domain.MainfragmentResult;
import com.midevio.sdk.domain.SDKSettingObj;
import com.midevio.sdk.floatwindow.FloatView;
import com.midevio.sdk.floatwindow.FloatWebActivity;
import com.midevio.sdk.floatwindow.KeFuWebActivity;
import com.midevio.sdk.ui.LoginActivity;
import com.midevio.sdk.ui.TipsDialog;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.ImageLoader;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.Md5Util;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.util.StringUtils;
import com.midevio.sdk.util.UConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomePageWindow
        implements View.OnClickListener, FloatWebActivity.DestroyCallback, KeFuWebActivity.KeFuCallback {
    /**
     * Tag used by onRefresh when logging.
     */
    public static final String logTag = HomePageWindow.class.getName();
    /**
     * Most recently built window; show() sets it, and both the back button and destroy() clear it.
     * addPopup and removeTopPopup dereference it, so they need a live window.
     */
    public static HomePageWindow instance;
    /**
     * Shared with the static helpers; every new window overwrites these three fields in
     * initWindow.
     */
    private static LinearLayout rootView;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    private LayoutInflater layoutInflater;
    private Context context;
    private RelativeLayout browserLayout;
    private RelativeLayout giftLayout;
    private RelativeLayout dealLayout;
    private RelativeLayout serviceLayout;
    private RelativeLayout sumLayout;
    private ImageView backIcon;

    private TextView closeText;
    private TextView agreementText;

    /**
     * Stack of panels shown above the home page, with the last element on top. Every close
     * callback removes the last element, so panels must close in reverse order of opening.
     */
    private List<LinearLayout> popupViews = new ArrayList<LinearLayout>();
    private Handler handler = new Handler();// 创建Handler对象
    /**
     * Owner's callback; the back button calls it with false once the window is removed.
     */
    private HamePageMessage message;
    /**
     * Stays null until loadMainData gets a response whose A field is "1"; the activity banner
     * click checks for that.
     */
    private MainfragmentResult mainData;
    /**
     * Static and written only by initWindow; an orientation that is neither landscape nor portrait
     * keeps the value from the previous window.
     */
    public static boolean isPortrait = true;
    /**
     * Created at the end of initViews and appended to by every successful guide load; the three
     * guide rows read indices 0 to 2 of it.
     */
    private List<GongLueResult.ListsBean> strategyList;
    private TextView topVersionText;
    private TextView versionText;

    private TextView copyUserText;
    private TextView userNameText;
    private RelativeLayout activityLayout;
    private TextView fanliButton;
    private TextView fanliLabelText;
    private ImageView arrowIcon;
    private RelativeLayout couponLayout;
    private ImageView bgImage;
    private TextView fanliText;
    private TextView ttbText;
    private TextView activityText;
    private ImageView authIcon;
    /**
     * Expanded state of the rebate text, toggled by fanliButton.
     */
    private boolean isTextExpanded = false;
    /**
     * Static; set from the main data or after a committed identity panel, and the two verification
     * click handlers return early while it is true.
     */
    public static boolean isIdVerified = false;
    /**
     * Taken from the main data's mobile field; the change-password entry opens only when it is
     * true.
     */
    private boolean isMobileBound = false;
    private LinearLayout messageLayout;
    private LinearLayout strategyLayout1;
    private LinearLayout strategyLayout2;
    private LinearLayout strategyLayout3;
    private TextView strategyTag1;
    private TextView strategyTag2;
    private TextView strategyTag3;
    private TextView strategyTitle1;
    private TextView strategyTitle2;
    private TextView strategyTitle3;
    private TextView idCardText;
    private ImageView coinIcon;
    private View coinBg;
    private TextView gonglueMoreText;
    private ImageView directionIcon;
    private TextView switchText;
    private ImageView floatToggleIcon;
    private ImageView quickLoginToggleIcon;
    private LinearLayout topButtonBg;
    private LinearLayout pwMsgBg;
    private LinearLayout ptbActivityBg;
    private LinearLayout gongLuBg;
    private LinearLayout trumpetLayout;
    private LinearLayout serviceBg;  // 客服悬浮按钮背景

    private LinearLayout changePasswordLayout;

    /**
     * Captured in initWindow and read again in initViews to decide whether the direction row is
     * shown.
     */
    private Configuration configuration;
    private int orientation;

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };


    /**
     * 创建并显示主页浮窗
     */
    public static HomePageWindow show(Context context, HamePageMessage message) {
        // Only the reference is replaced here; views an earlier window added stay attached until
        // that window removes them itself.
        if (instance != null) {
            instance = null;
        }
        // The constructor attaches the root view synchronously, so the window is already on screen
        // when this returns.
        instance = new HomePageWindow(context, message);
        return instance;
    }

    /**
     * 构造函数
     */
    public HomePageWindow(Context context, HamePageMessage message) {
        // message must be stored before initContent, because the back handler it installs calls
        // message.
        this.message = message;
        this.context = context;
        // initWindow has to run first: it inflates and attaches rootView, and initContent finds
        // every control inside it.
        initWindow();
        initContent();
    }

    /**
     * 添加浮层并显示
     */
    public static void addPopup(LinearLayout layout) {
        // Needs a live instance. The panel gets the same layoutParams object as the home page, so
        // it takes the same size, gravity and side. Pushing it keeps removeTopPopup in step.
        instance.popupViews.add(layout);
        windowManager.addView(layout, layoutParams);
    }

    /**
     * 窗口初始化
     */
    private void initWindow() {
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // An attached-dialog window sits above the application window it is attached to.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to the windows behind it, so
        // the game stays usable beside the panel.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Raw display size in pixels, used only to size the window below.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        configuration = context.getResources().getConfiguration();
        orientation = configuration.orientation;
        // Landscape uses the left half at full height. For example, a 2400x1080 display gives
        // width 1200 and a height of MATCH_PARENT.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.width = width / 2;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            isPortrait = false;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait anchors to the bottom at full width with five-sixths of the height. For
            // example, height 2400 gives 2400*5/6 = 2000; multiplying first keeps integer division
            // from losing precision.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.height = height * 5 / 6;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            isPortrait = true;
        }

        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout ids are looked up by name at runtime. Inflating with a null parent leaves sizing
        // to layoutParams.
        rootView = (LinearLayout) layoutInflater.inflate(MResource.getIdByName(this.context, "layout", "home_page"), null);
        // initViews later replaces the gravity set above with TOP plus a left or right edge, using
        // updateViewLayout on this attached view.
        windowManager.addView(rootView, layoutParams);
    }

    /**
     * 界面初始化
     */
    private void initContent() {
        sumLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(context, "id", "sum_lin"));
        backIcon = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "back"));
        closeText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "close"));
        agreementText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "agreement"));
        // Close reuses the back button's handler, so both exits share one teardown path.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIcon.performClick();
            }
        });
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FloatWebActivity.class);
                intent.putExtra("title", SdkUtils.getStringResource(context, "login_user_yinsi"));
                // The agreement page lives under whatever base URL ApiClient currently uses.
                intent.putExtra("url", ApiClient.getInstance(context).getCurrentBaseUrl() + "/sdkapicoupon/Agreement/xieyi");
                // NEW_TASK is needed because the context used here need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a second tap from removing rootView again after
                // it has already been removed.
                backIcon.setClickable(false);
                windowManager.removeView(rootView);
                // Clearing the static reference means addPopup and removeTopPopup can no longer be
                // used for this window.
                instance = null;
                message.sendMessage(false);
            }
        });
        userNameText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_user"));

        browserLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(context, "id", "wancms_re2"));
        giftLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(context, "id", "wancms_re3"));
        dealLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(context, "id", "wancms_re4"));
        serviceLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(context, "id", "wancms_re5"));

        // All four shortcuts go to the shared onClick, which compares view ids.
        browserLayout.setOnClickListener(this); // 浏览器圖標
        giftLayout.setOnClickListener(this); // 禮包圖標
        dealLayout.setOnClickListener(this); // 交易圖標
        serviceLayout.setOnClickListener(this); // 客服圖標
        // initViews must run before the loads below: their callbacks write into the views it binds
        // and into the strategyList it creates.
        initViews();

        // Both requests are asynchronous and independent, so their callbacks may arrive in either
        // order.
        loadMainData();  // 获取主页面接口数据
        loadStrategyData();  // 获取攻略数据
    }

    /**
     * 获取主页面接口数据
     */
    public void loadMainData() {
        ApiClient.getInstance(context).getMainData(new ApiCallback<MainfragmentResult>() {

            /**
             * API调用失败回调：记录错误信息
             */
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("GetMainDatas OnFailed : " + e.getMessage());
            }

            /**
             * API调用成功回调：更新用户数据
             */
            @Override
            public void OnSuccess(MainfragmentResult mainData) {
                // Responses are used only when A equals "1"; a null body, an empty A or any other
                // value leaves the placeholders in place without a message.
                if (context == null || mainData == null || StringUtils.isEmpty(mainData.getA()) || !mainData.getA().equals("1")) {
                    return;
                }
                // Reaches into C's game info, so C is expected to be present whenever A is "1".
                Logger.msg("getMainDatas A:" + mainData.getA() + " / B:" + mainData.getB() + " / C:" + mainData.getC().getGinfo().getGamename());
                Log.d("jsDebug","getMainDatas:"+(mainData.toString()));
                // Stored so the activity banner click can open the post URL.
                HomePageWindow.this.mainData = mainData;
                userNameText.setText(SdkUtils.getStringResource(context, "window_home_text22") + mainData.getC().getUinfo().getNicename());
                // An avatar is only requested when non-empty. loadBackground also writes into
                // coinIcon, so the last load to finish decides the image.
                if (HomePageWindow.this.mainData.getC().getUinfo().getAvatar() != null && !HomePageWindow.this.mainData.getC().getUinfo().getAvatar().equals(""))
                    SdkUtils.loadImageFromUrl(HomePageWindow.this.mainData.getC().getUinfo().getAvatar(), coinIcon, 1);
                ttbText.setText(SdkUtils.getStringResource(context, "sdk_charge_text13") + ":" + HomePageWindow.this.mainData.getC().getUinfo().getMoney());
                fanliText.setText(HomePageWindow.this.mainData.getC().getGinfo().getFanli());
                // The expand button is hidden when the rebate text takes fewer than four lines;
                // nothing here shows it again later.
                if (fanliText.getLineCount() < 4) {
                    fanliButton.setVisibility(View.GONE);
                }

                // Only the text "1" counts as verified. This marks the user verified but never
                // switches the UI back to unverified.
                isIdVerified = HomePageWindow.this.mainData.getC().getUinfo().getId_card().equals("1");
                if (isIdVerified) {
                    authIcon.setImageResource(MResource.getIdByName(context, "drawable", "main_authentication_img2"));
                    idCardText.setText(SdkUtils.getStringResource(context, "window_home_text21"));
                }
                // Same rule as above for the mobile binding: only "1" counts.
                isMobileBound = HomePageWindow.this.mainData.getC().getUinfo().getMobile().equals("1");
                activityText.setText(HomePageWindow.this.mainData.getC().getPost().getT_desc());
            }
        });
    }

    /**
     * 获取攻略数据
     */
    public void loadStrategyData() {
        // The response feeds both the first three rows here and, through strategyList, the row
        // clicks in onClick.
        ApiClient.getInstance(context).getGuides("3", "1", new ApiCallback<GongLueResult>() {

            /**
             * API调用失败回调：记录错误信息
             */
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("GetGonglueDatas OnFailed : " + e.getMessage());
            }

            /**
             * API调用成功回调：更新攻略数据
             */
            @Override
            public void OnSuccess(GongLueResult gongLueResult) {
                // A null or empty list leaves all three rows in their layout state.
                if (context == null || gongLueResult == null || gongLueResult.getLists() == null || gongLueResult.getLists().size() <= 0) {
                    return;
                }
                // Entries accumulate in strategyList across loads, while the text below is always
                // taken from this response.
                strategyList.addAll(gongLueResult.getLists());

                // Capped at 3 because there are only three rows. For example, 5 entries give 3 and
                // 2 entries give 2.
                int itemCount;
                if (strategyList.size() > 3)
                    itemCount = 3;
                else
                    itemCount = strategyList.size();

                // The cases fall through on purpose: a count of n fills row n and then every row
                // below it. For example, a count of 2 runs case 2 and then case 1, so rows 2 and 1
                // become visible and row 3 keeps its layout visibility.
                switch (itemCount) {
                    case 3:
                        strategyTitle3.setText(gongLueResult.getLists().get(2).getPost_title());
                        // A tag equal to window_home_text23 gets the red background and one equal
                        // to window_home_text24 gets the blue one; any other tag keeps the default
                        // background.
                        if (gongLueResult.getLists().get(2).getTag().equals(SdkUtils.getStringResource(context, "window_home_text23")))
                            strategyTag3.setBackgroundResource(MResource.getIdByName(context, "drawable", "wancms_red_bg"));
                        else if (gongLueResult.getLists().get(2).getTag().equals(SdkUtils.getStringResource(context, "window_home_text24")))
                            strategyTag3.setBackgroundResource(MResource.getIdByName(context, "drawable", "wancms_blue"));
                        strategyTag3.setText(gongLueResult.getLists().get(2).getTag());
                        strategyLayout3.setVisibility(View.VISIBLE);
                    case 2:
                        if (gongLueResult.getLists().get(1).getTag().equals(SdkUtils.getStringResource(context, "window_home_text23")))
                            strategyTag2.setBackgroundResource(MResource.getIdByName(context, "drawable", "wancms_red_bg"));
                        else if (gongLueResult.getLists().get(1).getTag().equals(SdkUtils.getStringResource(context, "window_home_text24")))
                            strategyTag2.setBackgroundResource(MResource.getIdByName(context, "drawable", "wancms_blue"));
                        strategyTag2.setText(gongLueResult.getLists().get(1).getTag());
                        strategyTitle2.setText(gongLueResult.getLists().get(1).getPost_title());
                        strategyLayout2.setVisibility(View.VISIBLE);
                    case 1:
                        if (gongLueResult.getLists().get(0).getTag().equals(SdkUtils.getStringResource(context, "window_home_text23")))
                            strategyTag1.setBackgroundResource(MResource.getIdByName(context, "drawable", "wancms_red_bg"));
                        else if (gongLueResult.getLists().get(0).getTag().equals(SdkUtils.getStringResource(context, "window_home_text24")))
                            strategyTag1.setBackgroundResource(MResource.getIdByName(context, "drawable", "wancms_blue"));
                        strategyTitle1.setText(gongLueResult.getLists().get(0).getPost_title());
                        strategyTag1.setText(gongLueResult.getLists().get(0).getTag());
                        strategyLayout1.setVisibility(View.VISIBLE);
                    // The fall-through ends here; case 0 is unreachable because an empty list
                    // already returned above.
                    case 0:
                    default:
                        return;
                }
            }
        });
    }

    /**
     * TipsDialog calls onConfirm only when the user confirms, so a destructive toggle can wait for
     * approval.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Binds every control in rootView and installs its listener. It reads layoutParams and
     * orientation, so initWindow must have run first.
     */
    public void initViews() {
        strategyTitle1 = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_gonglue1"));
        strategyTitle2 = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_gonglue2"));
        strategyTitle3 = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_gonglue3"));
        strategyTag1 = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_li1_tag"));
        strategyTag2 = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_li2_tag"));
        strategyTag3 = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_li3_tag"));
        strategyLayout1 = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "main_li_1"));
        strategyLayout2 = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "main_li_2"));
        strategyLayout3 = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "main_li_3"));
        strategyLayout1.setOnClickListener(this);
        strategyLayout2.setOnClickListener(this);
        strategyLayout3.setOnClickListener(this);
        arrowIcon = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "main_jiantou"));
        fanliButton = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_fanli_button"));
        fanliButton.setOnClickListener(this);
        fanliLabelText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_fanli_text1"));
        fanliLabelText.setOnClickListener(this);
        fanliText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_fanli"));
        activityText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_activity"));

        bgImage = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "iv_bg"));
        switchText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "switch_text"));
        switchText.setOnClickListener(this);
        String baseUrl = ApiClient.getInstance(context).getCurrentBaseUrl();
        String host = "";
        // Concatenating with "" turns a null base URL into the text "null" instead of throwing.
        baseUrl = baseUrl + "";
        baseUrl = baseUrl.replace("http://", "");
        baseUrl = baseUrl.replace("https://", "");
        String[] hostLabels = baseUrl.split("\\.");
        if (hostLabels.length > 0) {
            for (int i = 0; i < hostLabels.length; i++) {
                String item = hostLabels[i];
                if (!TextUtils.isEmpty(item)) {
                    if (i == 0) {
                        host = ":" + item.substring(0, 2);
                    } else {
                        host = host + "." + item.substring(0, 2);
                    }
                }

            }
        }
        // A diagnostic string made of the agent, game and app ids, a build tag, the host tag and a
        // language tag; it is only shown by long-pressing the version text.
        String versionStr = "ag." + BaseGameSDKAppService.agentid + ":" + "ga." + BaseGameSDKAppService.gameid + ":" + "ap." + BaseGameSDKAppService.appid + "\n" +
                "r2025102701" + host + ":" + "js_Zh";
        topVersionText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "top_ver_text"));
        versionText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "ver_text"));
        topVersionText.setText(UConstants.getSdkVersion());
        versionText.setText(UConstants.getSdkVersion());
        if (!TextUtils.isEmpty(versionStr)) {
            versionText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(context, versionStr, Toast.LENGTH_LONG).show();
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
        copyUserText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "copy_user"));
        copyUserText.setOnClickListener(this);

        activityLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(context, "id", "mian_re_huodong"));
        activityLayout.setOnClickListener(this);
        gonglueMoreText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_gonglue_more"));
        gonglueMoreText.setOnClickListener(this);
        couponLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(context, "id", "main_djq_more"));
        couponLayout.setOnClickListener(this);
        // The coupon entry stays visible only for Chinese when the country is not TW. For example,
        // zh_CN shows it, while zh_TW and en_US hide it.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (!language.equals("zh")) {
            couponLayout.setVisibility(View.GONE);
        }

        if(country != null && country.equals("TW"))
        {
            couponLayout.setVisibility(View.GONE);
        }

        messageLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "message_lin"));
        messageLayout.setOnClickListener(this);
        trumpetLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "trumpet_lin"));
        trumpetLayout.setOnClickListener(this);
        changePasswordLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "change_password_lin"));
        changePasswordLayout.setOnClickListener(this);

        //悬浮球方向
        directionIcon = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "show_direction"));
        // The left/right choice is offered only in landscape, where the window takes half the
        // screen.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.findViewById(MResource.getIdByName(context, "id", "lin_show_direction")).setVisibility(View.VISIBLE);
        }
        //根据配置设置左手和右手显示
        if (BaseGameSDKAppService.isleft) {
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            windowManager.updateViewLayout(rootView, layoutParams);
            directionIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_open"));
            // The "open" drawable is tinted with the app's main colour, and the "closed" one has
            // its tint cleared. Every toggle in this method follows this pairing.
            directionIcon.setColorFilter(ContextCompat.getColor(context, R.color.app_main_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            windowManager.updateViewLayout(rootView, layoutParams);
            directionIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_close"));
            directionIcon.clearColorFilter();
        }
        directionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the static side flag and moves the window. Panels added afterwards take
                // the new side because they share this layoutParams object.
                if (BaseGameSDKAppService.isleft) {
                    BaseGameSDKAppService.isleft = false;
                    layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    directionIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_close"));
                    directionIcon.clearColorFilter();
                } else {
                    BaseGameSDKAppService.isleft = true;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    directionIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_open"));
                    directionIcon.setColorFilter(ContextCompat.getColor(context, R.color.app_main_color), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
        //悬浮窗开关
        floatToggleIcon = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "float_open_close"));
        if (BaseGameSDKAppService.isopenfloat) {
            floatToggleIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_open"));
            floatToggleIcon.setColorFilter(ContextCompat.getColor(context, R.color.app_main_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            floatToggleIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_close"));
            floatToggleIcon.clearColorFilter();
        }
        floatToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the floating button off waits for confirmation and then closes the
                // float; turning it on only flips the flag and the icon.
                if (BaseGameSDKAppService.isopenfloat) {
                    ConfirmCallback confirmCallback = new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            BaseGameSDKAppService.isopenfloat = false;
                            floatToggleIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_close"));
                            floatToggleIcon.clearColorFilter();
                            FloatView.closeFloat();
                        }
                    };
                    AlertDialog tipsDialog = new TipsDialog(context, confirmCallback);
                    tipsDialog.show();
                    // Clearing these flags lets the dialog take focus and show the input method.
                    tipsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    // Not cancelable, so only the dialog's own buttons can close it.
                    tipsDialog.setCancelable(false);
                    tipsDialog.setCanceledOnTouchOutside(false);
                } else {
                    BaseGameSDKAppService.isopenfloat = true;
                    floatToggleIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_open"));
                    floatToggleIcon.setColorFilter(ContextCompat.getColor(context, R.color.app_main_color), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
        //快速登录开关
        quickLoginToggleIcon = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "quick_open_close"));
        if (BaseGameSDKAppService.isQuickLogin) {
            quickLoginToggleIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_open"));
            quickLoginToggleIcon.setColorFilter(ContextCompat.getColor(context, R.color.app_main_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            quickLoginToggleIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_close"));
            quickLoginToggleIcon.clearColorFilter();
        }
        quickLoginToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改配置文件
                SharedPreferences user_setting = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = user_setting.edit();

                if (BaseGameSDKAppService.isQuickLogin) {
                    BaseGameSDKAppService.isQuickLogin = false;
                    quickLoginToggleIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_close"));
                    quickLoginToggleIcon.clearColorFilter();
                } else {
                    BaseGameSDKAppService.isQuickLogin = true;
                    quickLoginToggleIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_safe_open"));
                    quickLoginToggleIcon.setColorFilter(ContextCompat.getColor(context, R.color.app_main_color), PorterDuff.Mode.SRC_ATOP);
                }
                editor.putBoolean("isquicklogin", BaseGameSDKAppService.isQuickLogin);
                editor.commit();
            }
        });
        topButtonBg = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "main_topbtn_bg"));
        pwMsgBg = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "pw_msg_bg"));
        ptbActivityBg = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "ptb_activity_bg"));
        gongLuBg = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "gong_lu_bg"));
        userNameText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_user"));
        coinIcon = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "main_coin"));
        coinBg = rootView.findViewById(MResource.getIdByName(context, "id", "bg_main_coin"));
        ttbText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "main_ttb"));
        ttbText.setOnClickListener(this);
        // If the image URL is not known yet, SDK settings are requested first. loadBackground runs
        // on success and on failure alike, and it re-checks the URL itself, so a failed request
        // still ends with the fallback icon.
        if (!TextUtils.isEmpty(BaseGameSDKAppService.round_img)) {
            loadBackground();
        } else {
            // 请求配置后再加载图片
            BaseGameSDKManager.getInstance(context).getSDKSetting(new ApiCallback<SDKSettingObj>() {
                @Override
                public void OnSuccess(SDKSettingObj result) {
                    loadBackground();
                }

                @Override
                public void OnFailed(Exception e) {
                    loadBackground();
                }
            });
        }

        authIcon = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "main_renzheng"));
        authIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once verified, the entry does nothing, so the identity panel cannot be opened
                // twice for the same user.
                if (isIdVerified) {
                    return;
                }
                // The panel's callback updates the badge and text only on commit, but pops the top
                // panel in every case, so it must still be on top when it closes.
                popupViews.add(IdentifyPanel.show(context, new HamePageMessage() {
                    @Override
                    public void sendMessage(boolean isCommit) {
                        if (isCommit) {
                            authIcon.setImageResource(MResource.getIdByName(context, "drawable", "main_authentication_img2"));
                            idCardText.setText(SdkUtils.getStringResource(context, "window_home_text21"));
                            isIdVerified = true;
                        }
                        windowManager.removeView(popupViews.get(popupViews.size() - 1));
                        popupViews.remove(popupViews.size() - 1);
                    }
                }));
                // The panel was pushed just above, so the last element is the one to add.
                windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
            }
        });
        rootView.findViewById(MResource.getIdByName(context, "id", "real_name_lin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the badge handler above, except that the id-card text is not
                // changed on commit.
                if (isIdVerified) {
                    return;
                }
                popupViews.add(IdentifyPanel.show(context, new HamePageMessage() {
                    @Override
                    public void sendMessage(boolean isCommit) {
                        if (isCommit) {
                            authIcon.setImageResource(MResource.getIdByName(context, "drawable", "main_authentication_img2"));
                            isIdVerified = true;
                        }
                        windowManager.removeView(popupViews.get(popupViews.size() - 1));
                        popupViews.remove(popupViews.size() - 1);
                    }
                }));
                windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
            }
        });
        // Bound after the handlers that use it; that works because those handlers read it only
        // when clicked.
        idCardText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "id_card_text"));
        serviceBg = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "service_bg"));
        serviceBg.setOnClickListener(this);

        // Created last, before any asynchronous guide response can arrive to append to it.
        strategyList = new ArrayList<>();
        coinIcon.setOnClickListener(this);

    }

    /**
     * 加载 round_img 图片到图标
     */
    private void loadBackground() {
        // Every path ends with coinBg visible. A null bitmap, a failed load or an empty URL all
        // fall back to the wancms_fload drawable.
        String roundImageUrl = BaseGameSDKAppService.round_img;
        if (!TextUtils.isEmpty(roundImageUrl)) {
            ImageLoader.loadBitmap(context, roundImageUrl, new ImageLoader.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        coinIcon.setImageBitmap(bitmap);
                    } else {
                        coinIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_fload"));
                    }
                    coinBg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    coinIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_fload"));
                    coinBg.setVisibility(View.VISIBLE);
                }
            });
        } else {
            coinIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_fload"));
            coinBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        // The site address is resolved on every click, not just for the browser entry. When it is
        // empty, a settings refresh is started without waiting, and this click uses the fixed
        // address.
        String siteHost;
        if (!TextUtils.isEmpty(BaseGameSDKAppService.site_host)) {
            siteHost = BaseGameSDKAppService.site_host;
        } else {
            BaseGameSDKManager.getInstance(context).getSDKSetting();
            siteHost = "http://home.example/";
        }
        // These are separate if blocks rather than else-ifs; each matches one control by view id,
        // so layout ids are expected to be distinct. The guide rows index strategyList directly,
        // and a row only becomes visible after a load has filled that index.
        if (view.getId() == strategyLayout1.getId()) {
            popupViews.add(H5ChargeWindow.open(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean param) {
                    windowManager.removeView(popupViews.get(popupViews.size() - 1));
                    popupViews.remove(popupViews.size() - 1);
                }
            }, strategyList.get(0).getUrl(), SdkUtils.getStringResource(context, "window_home_text18")));
            // Push first and then add the last element; the panel's callback later removes the top
            // of the stack in the same order.
            windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
        }
        if (view.getId() == strategyLayout2.getId()) {
            popupViews.add(H5ChargeWindow.open(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean param) {
                    windowManager.removeView(popupViews.get(popupViews.size() - 1));
                    popupViews.remove(popupViews.size() - 1);
                }
            }, strategyList.get(1).getUrl(), SdkUtils.getStringResource(context, "window_home_text18")));
            windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
        }
        if (view.getId() == strategyLayout3.getId()) {
            popupViews.add(H5ChargeWindow.open(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean param) {
                    windowManager.removeView(popupViews.get(popupViews.size() - 1));
                    popupViews.remove(popupViews.size() - 1);
                }
            }, strategyList.get(2).getUrl(), SdkUtils.getStringResource(context, "window_home_text18")));
            windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
        }

        // Opens the site address in whatever app handles ACTION_VIEW for that URI.
        if (view.getId() == browserLayout.getId()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(siteHost);
            intent.setData(content_url);
            context.startActivity(intent);
        }

        // Expands only while collapsed and at four or more lines; any other tap collapses to four.
        // For example, a six-line text expands to a 100-line limit on the first tap and drops back
        // to four on the next.
        if (view.getId() == fanliButton.getId()) {
            if (!isTextExpanded && fanliText.getLineCount() >= 4) {
                fanliText.setMaxLines(100);
                isTextExpanded = true;
                fanliButton.setText(SdkUtils.getStringResource(context, "window_home_text25"));
                arrowIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_jiantou_top"));
            } else {
                fanliText.setMaxLines(4);
                isTextExpanded = false;
                fanliButton.setText(SdkUtils.getStringResource(context, "window_home_text17"));
                arrowIcon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_jiantou_button"));
            }
        }

        // Changing the password requires a bound mobile, which loadMainData reports; otherwise a
        // toast explains why.
        if (view.getId() == changePasswordLayout.getId()) {
            if (isMobileBound) {
                AlertDialog changePassword = new ChangePasswordDialog(context);
                changePassword.show();
                changePassword.setCanceledOnTouchOutside(false);
                changePassword.setCancelable(false);
                // Flags are cleared after show() so the dialog can take focus and keyboard input.
                changePassword.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } else {
                Toast.makeText(context, SdkUtils.getStringResource(context, "window_home_text26"), Toast.LENGTH_SHORT).show();
            }
        }
        // Copies the logged-in username as plain text and confirms with a toast.
        if (view.getId() == copyUserText.getId()) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", BaseGameSDKAppService.userinfo.username);
            cmb.setPrimaryClip(clipData);
            Toast.makeText(context, SdkUtils.getStringResource(context, "window_home_text27"), Toast.LENGTH_SHORT).show();
        }
        if (view.getId() == giftLayout.getId()) {
            // GiftPage's view goes onto the same stack and is popped by its own callback.
            popupViews.add(GiftPage.getInstance(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean param) {
                    windowManager.removeView(popupViews.get(popupViews.size() - 1));
                    popupViews.remove(popupViews.size() - 1);
                }
            }));
            windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
        }
        if (view.getId() == dealLayout.getId()) {
            popupViews.add(DealWindow.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean param) {
                    windowManager.removeView(popupViews.get(popupViews.size() - 1));
                    popupViews.remove(popupViews.size() - 1);
                }
            }));
            windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
        }
        // The customer-service entry and its floating button both open the same activity. It
        // receives this window's layoutParams as an extra and this window as its callback;
        // onRefresh below reloads the main data.
        if (view.getId() == serviceLayout.getId() || view.getId() == serviceBg.getId()) {
            Intent intent = new Intent(context, KeFuWebActivity.class);
            intent.putExtra("window_params", layoutParams);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KeFuWebActivity.setDestroyCallback(this);
            context.startActivity(intent);
        }
        if (view.getId() == gonglueMoreText.getId()) {
            // The guide list panel follows the usual push, add and pop-on-close sequence.
            popupViews.add(StrategyPanel.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isStrategy) {
                    windowManager.removeView(popupViews.get(popupViews.size() - 1));
                    popupViews.remove(popupViews.size() - 1);
                    //面板关闭回调
                }
            }));
            windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
        }
        if (view.getId() == couponLayout.getId()) {
            popupViews.add(CouponWindow.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean param) {
                    windowManager.removeView(popupViews.get(popupViews.size() - 1));
                    popupViews.remove(popupViews.size() - 1);
                    //面板关闭回调
                }
            }));
            windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
        }
        if (view.getId() == trumpetLayout.getId()) {
            popupViews.add(TrumpetWindow.open(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isOpreate) {
                    windowManager.removeView(popupViews.get(popupViews.size() - 1));
                    popupViews.remove(popupViews.size() - 1);
                }
            }));
            windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
        }
        if (view.getId() == messageLayout.getId()) {
            popupViews.add(MessagePanel.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean read) {
                    windowManager.removeView(popupViews.get(popupViews.size() - 1));
                    popupViews.remove(popupViews.size() - 1);
                    //面板关闭回调
                }
            }));
            windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
        }
        // Switching account tells the game's logout listener once and then drops it. onClick runs
        // on the UI thread, so runOnUiThread executes the lambda right away, before the listener
        // is set to null. The cast needs the window to have been built with an Activity context.
        if (view.getId() == switchText.getId()) {
            if (FloatView.logoutListener != null) {
                LogoutcallBack logoutcallBack = new LogoutcallBack();
                logoutcallBack.username = BaseGameSDKAppService.userinfo.username;
                ((Activity) context).runOnUiThread(() -> {
                    FloatView.logoutListener.logoutSuccess(logoutcallBack);
                });
                FloatView.logoutListener = null;
            }
            // Login state and the role and server names are reset and the floating button is
            // hidden; the home window itself stays open.
            BaseGameSDKAppService.isLogin = false;
            BaseGameSDKAppService.rolename = "";
            BaseGameSDKAppService.servername = "";
            FloatView.hideFloat();
            BaseGameSDKAppService.isCloseQuick = true;
            // The login screen is shown again only when alwaysShowLogin is set.
            if (BaseGameSDKAppService.alwaysShowLogin) {
                BaseGameSDKManager.getInstance(null).showLogin(BaseGameSDKManager.getInstance(null).activity, LoginActivity.loginListener);
            }
        }
        // The banner's page comes with the main data, so a tap before they arrive does nothing.
        if (view.getId() == activityLayout.getId() && mainData != null) {
            popupViews.add(H5ChargeWindow.open(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean param) {
                    windowManager.removeView(popupViews.get(popupViews.size() - 1));
                    popupViews.remove(popupViews.size() - 1);
                }
            }, mainData.getC().getPost().getUrl(), SdkUtils.getStringResource(context, "window_home_text28")));
            windowManager.addView(popupViews.get(popupViews.size() - 1), layoutParams);
        }

        // With the companion package installed, any running process of it is killed and the app is
        // relaunched with the extra actionId 6. Without it, a web page is opened whose query ends
        // with the agent id.
        if (view.getId() == fanliLabelText.getId()) {
            Intent mIntent;

            boolean isInstalled = SdkUtils.isAppInstalled(context, "com.yyxqp.gamebox");

            if (isInstalled) {
                if (SdkUtils.isProcessRunning(context, "com.yyxqp.gamebox")) {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.processName.equals("com.yyxqp.gamebox")) {
                            Process.killProcess(info.pid);
                        }
                    }
                }
                mIntent = context.getPackageManager().getLaunchIntentForPackage("com.yyxqp.gamebox");
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", 6);
                mIntent.putExtras(bundle);

            } else {
                mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.vendor.example/?utm_source=game&utm_medium=sdk"+BaseGameSDKAppService.agentid);
                mIntent.setData(content_url);
            }
            // NEW_TASK is added on both paths because the launch may come from a non-Activity
            // context.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
        // Opens the user centre in FloatWebActivity with a signed URL, plus extra type and version
        // parameters, and registers this window as the callback.
        if (view.getId() == coinIcon.getId()) {
            Intent intent = new Intent(context, FloatWebActivity.class);
            String mobileUrl = ApiClient.getInstance(context).getCurrentBaseUrl() + "/appview/User/sdkuser";
            String url = buildUrl(mobileUrl);
            url += "&type=email&version=JSG";
            intent.putExtra("url", url);
            intent.putExtra("title", SdkUtils.getStringResource(context, "window_home_text29"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FloatWebActivity.setDestroyCallback(this);
            context.startActivity(intent);
        }
    }

    /**
     * 构建带签名的URL
     */
    public String buildUrl(String mobileUrl) {
        // Seconds are made by dropping the last three digits of the millisecond clock. For
        // example, 1234567890123 becomes "1234567890".
        String logintime = "" + System.currentTimeMillis();
        logintime = logintime.substring(0, logintime.length() - 3);
        String temp = "username=" + BaseGameSDKAppService.userinfo.username + "&appkey=APP_KEY_PLACEHOLDER&logintime=" + logintime;
        // The MD5 covers username, appkey and logintime in this exact order. The URL carries
        // username, logintime and the sign but not the appkey.
        String sign = Md5Util.md5(temp);
        // The result already has a query string, so callers append further parameters with "&".
        return mobileUrl + "?gameid=" + BaseGameSDKAppService.gameid + "&username=" + BaseGameSDKAppService.userinfo.username + "&logintime=" + logintime + "&sign=" + sign + "&version=JSG&language=Zh";
    }

    /**
     * 移除顶层浮层
     */
    public static void removeTopPopup() {
        // Needs a live instance and at least one open panel; with an empty stack, get(size - 1)
        // throws.
        windowManager.removeView(instance.popupViews.get(instance.popupViews.size() - 1));
        instance.popupViews.remove(instance.popupViews.size() - 1);
    }

    /**
     * 刷新广播回调
     */
    @Override
    public void onRefresh() {
        // Only the main data is reloaded; the guide rows keep their earlier content.
        Log.d(logTag, "收到刷新廣播 ");
        loadMainData();
    }

    /**
     * 关闭所有浮层和主窗口
     */
    public void destroy() {
        // Removes every panel from bottom to top and then the home page. The popupViews list
        // itself keeps its entries.
        for (int i = 0; i < popupViews.size(); i++) {
            windowManager.removeView(popupViews.get(i));
        }
        windowManager.removeView(rootView);
        instance = null;

    }
}
