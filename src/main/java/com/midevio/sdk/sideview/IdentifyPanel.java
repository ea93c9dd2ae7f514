/*
 * Builds the real-name verification panel: it inflates its layout, wires the back and submit
 * buttons, and on submit sends the typed name and ID number, plus the current username and game
 * id, through ApiClient. The ApiCallback reply sets the submit button's label and clickability. On
 * success, and on back, the exit animation plays and 500 ms later the HamePageMessage callback
 * receives true or false. The inflated root is held in the static rootLayout, which every init
 * method reads, so the constructor must inflate it before calling them.
 */
package com.midevio.sdk.sideview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.HamePageMessage;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyPanel implements View.OnClickListener{
    public static IdentifyPanel instance;
    public Animation enterAnimation, exitAnimation;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the panel, so the
     * delayed callbacks run on that thread; build panels on a thread with a Looper, normally the
     * UI thread.
     */
    public Handler handler  = new Handler();
    public LayoutInflater inflater;

    /**
     * Static and overwritten by each constructor, so only the most recently built panel's root is
     * reachable through it.
     */
    public static LinearLayout rootLayout; //根布局

    public Context context;
    public int counter = 1;
    public LinearLayout contentLayout;
    public HamePageMessage callback;
    public ImageView backButton;
    public Button submitButton;
    public EditText usernameInput;
    public EditText identityInput;


    /**
     * Both branches build a fresh panel and return its newly inflated root for the caller to
     * attach; the previous root and instance are simply replaced in the statics.
     */
    public static LinearLayout show(Context context, HamePageMessage callback) {
        if (rootLayout == null) {
            instance = new IdentifyPanel(context, callback);
        } else {
            instance = null;
            rootLayout = null;
            instance = new IdentifyPanel(context, callback);
        }
        return rootLayout;
    }

    public IdentifyPanel(Context context, HamePageMessage callback) {
        this.callback = callback;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) inflater.inflate(MResource.getIdByName(this.context, "layout", "window_identify"), null);

        // Order matters here: the animations, the content container and the buttons are all looked
        // up on rootLayout, so these calls must follow the inflate above.
        initAnimations();
        initContent();
        backButton = rootLayout.findViewById(MResource.getIdByName(context, "id", "back"));
        backButton.setOnClickListener(this);
        bindViews();   //绑定监听
    }

    /**
     * onClick reads submitButton's id on every click, including back, so this binding must run
     * before any click can arrive.
     */
    public final void bindViews() {
        submitButton = rootLayout.findViewById(MResource.getIdByName(this.context, "id", "btn_in"));
        submitButton.setOnClickListener(this);

        usernameInput = rootLayout.findViewById(MResource.getIdByName(this.context, "id", "et_username"));
        identityInput = rootLayout.findViewById(MResource.getIdByName(this.context, "id", "et_identify"));
    }

    public final void initAnimations() {
        // Landscape uses homepage_in and homepage_out, portrait the variants ending in 2. The
        // choice is made once at construction, so a later orientation change keeps the old pair.
        if (!HomePageWindow.isPortrait) {
            enterAnimation = AnimationUtils.loadAnimation(this.context, MResource.getIdByName(this.context, "anim", "homepage_in"));
            exitAnimation = AnimationUtils.loadAnimation(this.context, MResource.getIdByName(this.context, "anim", "homepage_out"));
        } else {
            enterAnimation = AnimationUtils.loadAnimation(this.context, MResource.getIdByName(this.context, "anim", "homepage_in2"));
            exitAnimation = AnimationUtils.loadAnimation(this.context, MResource.getIdByName(this.context, "anim", "homepage_out2"));
        }

        enterAnimation.setFillEnabled(true); // 使其可以填充效果从而不回到原地
        enterAnimation.setFillAfter(true); // 使其动画后的状态停留在动画结束时的状态
        exitAnimation.setFillEnabled(true); // 使其可以填充效果从而不回到原地
        exitAnimation.setFillAfter(true); // 使其动画后的状态停留在动画结束时的状态

    }

    /**
     * Only looks up the container; this class sets no enter animation on it, while back and a
     * successful submit both run exitAnimation on it.
     */
    public void initContent() {
        contentLayout = rootLayout.findViewById(MResource.getIdByName(context, "id", "sum_lin"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backButton.getId()) {
            //避免此时结束点击
            backButton.setClickable(false);

            //使用关闭动画
            contentLayout.setAnimation(exitAnimation);
            // Hiding the container right after setting the animation is what plays the exit. The
            // 500 ms delay lets it run before the callback reports false, and the disabled button
            // keeps repeat taps from posting more callbacks.
            contentLayout.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    callback.sendMessage(false);
                }
            },500);
        }

        if(view.getId() == submitButton.getId()){ //点击确定
            // Disabled for the whole request so a second tap cannot send a duplicate; every
            // outcome except success turns it back on.
            submitButton.setClickable(false);
            // Only an exactly empty field is rejected, so a field of spaces passes and is sent as
            // typed.
            if(usernameInput.getText().toString().equals("")){
                Toast.makeText(context, "请填写真实姓名", Toast.LENGTH_LONG).show();
                submitButton.setClickable(true);
            }else if(identityInput.getText().toString().equals("")){
                Toast.makeText(context, "请填写身份证号", Toast.LENGTH_LONG).show();
                submitButton.setClickable(true);
            }else{
                //进入认证阶段
                JSONObject obj = new JSONObject();
                // A JSONException is only printed, and the request still goes out with whatever
                // fields were put before it was thrown.
                try {
                    // userinfo and gameid are static fields of BaseGameSDKAppService read at click
                    // time, so userinfo must already be set or this line throws before any request
                    // is sent.
                    obj.put("i", BaseGameSDKAppService.userinfo.username);
                    obj.put("r", usernameInput.getText().toString());
                    obj.put("g", BaseGameSDKAppService.gameid);
                    obj.put("id", identityInput.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //发送请求
                ApiClient.getInstance(context).identifyRealName(obj.toString(), new ApiCallback<ResultCode>() {
                    @Override
                    public void OnFailed(Exception e) {
                        Logger.msg("identify OnFailed : " + e.getMessage());
                        // The button stays labelled as failed after it is re-enabled, until a
                        // later success replaces the text.
                        submitButton.setText("认证失败");
                        submitButton.setClickable(true);
                    }

                    @Override
                    public void OnSuccess(ResultCode result) {
                        if (result != null) {
                            // Only code 1 counts as verified; any other code shows the server's
                            // data text as the reason and lets the user retry.
                            if (result.code == 1) {
                                Toast.makeText(context, result.data, Toast.LENGTH_SHORT).show(); //认证成功信息
                                //修改状态
                                submitButton.setText("认证成功");
                                // Kept disabled so the finished verification cannot be resubmitted
                                // while the panel closes; true reaches the callback after the same
                                // 500 ms exit delay.
                                submitButton.setClickable(false);
                                //使用关闭动画
                                contentLayout.setAnimation(exitAnimation);
                                contentLayout.setVisibility(View.INVISIBLE);
                                handler.postDelayed(new Runnable(){
                                    @Override
                                    public void run(){
                                        callback.sendMessage(true);
                                    }
                                },500);

                            } else {
                                Toast.makeText(context, result.data, Toast.LENGTH_SHORT).show(); //认证返回信息
                                //修改状态
                                submitButton.setText("认证失败");
                                submitButton.setClickable(true);
                            }
                        } else {
                            // A null result is handled like a failure: it is logged and the button
                            // is re-enabled for another try.
                            Logger.msg("identify ResultCode == null");
                            submitButton.setText("认证失败");
                            submitButton.setClickable(true);
                        }
                    }
                });

            }
        }
    }
}
