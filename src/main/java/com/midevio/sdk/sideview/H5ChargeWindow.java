/*
 * Shows a recharge web page inside a floating panel. Each call to open() builds a new instance:
 * the constructor inflates the layout, picks slide animations by orientation, reveals the
 * container, configures the WebView and loads the given URL. Web links stay inside the WebView,
 * while tel:, mqq: and mqqapi: links go to outside apps through intents. Tapping close hides the
 * panel with the out animation and reports closing through HamePageMessage half a second later.
 * The static rootView is shared by every instance and always holds the layout of the most recently
 * built window.
 */
package com.midevio.sdk.sideview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevio.sdk.domain.HamePageMessage;
import com.midevio.sdk.util.MResource;

public class H5ChargeWindow {
    /**
     * Each constructor overwrites this static field, so it holds the layout of the newest window,
     * and open() returns it.
     */
    public static LinearLayout rootView;
    public LayoutInflater inflater;
    public Handler handler = new Handler();
    public Context context;
    public RelativeLayout container;
    public ImageView closeButton;
    public Animation inAnimation;
    public Animation outAnimation;
    public static H5ChargeWindow instance;
    public WebView webView;

    public HamePageMessage message;
    public ValueCallback<Uri[]> fileCallback;
    public TextView titleView;
    public String url;
    public String title;

    /**
     * The order matters: rootView must be inflated before the init methods, which look views up in
     * it, and initAnimations must run before initContainer, which starts inAnimation.
     */
    public H5ChargeWindow(Context con, HamePageMessage message, String url, String title) {
        this.message = message;
        this.context = con;
        this.url = url;
        this.title = title;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "wancms_sdk_float_h5"), null);
        initAnimations();//加载动画
        initContainer();//获取容器显示区域 并且显示出来
        initViews();
    }

    public final void initViews() {
        webView = rootView.findViewById(MResource.getIdByName(context, "id", "wv_content"));
        closeButton = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "iv_cancel"));
        titleView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_charge_title"));
        titleView.setText(title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps repeated taps during the 500 ms delay from posting
                // more than one sendMessage(false).
                closeButton.setClickable(false);
                container.setAnimation(outAnimation);
                container.setVisibility(View.INVISIBLE);
                // The close message is sent 500 ms after the tap, once the container has already
                // been hidden with outAnimation.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        message.sendMessage(false);
                    }
                }, 500);
            }
        });

        WebSettings webSetting = webView.getSettings();
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and then zooms out to fit the WebView.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        //设置与JS交互的权限
        webView.getSettings().setJavaScriptEnabled(true);

        //保存网页发起的文件选择回调
        // No picker can be shown from this window, so the callback is answered with no file at
        // once and the page can ask again.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept in fileCallback but has already been answered, and
                // returning true tells the WebView that the request was handled.
                fileCallback = filePathCallback;
                filePathCallback.onReceiveValue(null);
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // Every load goes to the network and skips the HTTP cache, so the recharge page is always
        // fetched fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 无缓存
        webView.getSettings().setDomStorageEnabled(true); // 开启本地DOM存储
        // A WebView holds only one WebViewClient, so this client is the one in effect for every
        // navigation after it is set.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load http and https pages itself, inside this
                // panel.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // ACTION_DIAL opens the dialer with the number filled in but places no call. If no
                // app can handle it, the exception is printed and the page stays where it was.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        // 设置Intent的动作为拨号，并将号码作为数据传递
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Any app registered for this URI through ACTION_VIEW opens it. When none is
                // installed, startActivity throws, and the catch leaves the WebView unchanged.
                if (url.startsWith("mqq:")) {
                    try {
                        // 创建打开指定QQ号码对话的Intent
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (url.startsWith("mqqapi:")) {
                    try {
                        // 创建打开指定QQ号码对话的Intent
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Any other scheme is consumed here, and tel:, mqq: and mqqapi: are handed to the
                // dialer or chat app above, so the WebView never tries to load them.
                return true;
            }
        });
        // The URL is loaded last, so the settings and the client above already apply to the first
        // page.
        webView.loadUrl(url);

    }

    /**
     * Both branches build a fresh window from the given arguments. The else branch clears the
     * previous static instance and layout first, so the caller always gets the newly inflated
     * rootView.
     */
    public static LinearLayout open(Context con, HamePageMessage message, String url, String title) {
        if (rootView == null) {
            H5ChargeWindow.instance = new H5ChargeWindow(con, message, url, title);
        } else {
            H5ChargeWindow.instance = null;
            rootView = null;
            H5ChargeWindow.instance = new H5ChargeWindow(con, message, url, title);
        }
        return rootView;
    }

    public final void initAnimations() {
        // The landscape and portrait pairs differ only by resource name, and the choice is made
        // once, when the window is built.
        if (!HomePageWindow.isPortrait) {
            inAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
            outAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));
        } else {
            inAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
            outAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));
        }

        // Fill-after keeps each animation's end state on the container after it finishes, instead
        // of snapping back to the start.
        inAnimation.setFillEnabled(true);
        inAnimation.setFillAfter(true);
        outAnimation.setFillEnabled(true);
        outAnimation.setFillAfter(true);
    }

    public void initContainer() {
        container = (RelativeLayout) rootView.findViewById(MResource.getIdByName(context, "id", "sum_lin"));
        // inAnimation must already be loaded here, or the container is shown with no entry
        // animation.
        container.setAnimation(inAnimation);
        container.setVisibility(View.VISIBLE);
    }
}
