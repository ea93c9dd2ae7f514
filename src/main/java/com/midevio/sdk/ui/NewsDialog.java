/*
 * Shows one announcement as a full-width, non-cancelable dialog: an image loaded from
 * news.images_url, a countdown to news.time_left, a "don't show today" checkbox and a close
 * button. onCreate inflates the layout and then calls initViews, which wires the views, starts the
 * image load and starts the timer; the load callbacks or showDefaultNews decide which views become
 * visible. Tapping the image opens news.link_url and reports the click until the countdown ends
 * and clickable turns false. The close button only notifies NewsCloseListener; dismiss saves the
 * checkbox choice to SharedPreferences and cancels the timer.
 */
package com.midevio.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.R;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.ImagesMsgClickResult;
import com.midevio.sdk.domain.NewsObj;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.ImageLoader;
import com.midevio.sdk.util.MResource;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: NewsDialog
 */
public class NewsDialog extends AlertDialog implements View.OnClickListener{

    public static final String TAG = NewsDialog.class.getName();

    /** 公告 */
    public NewsObj news;

    /**
     * Replaced in initViews by the parsed news.time_left, or by 0 when parsing fails.
     */
    public long deadline = 1770037600000L;

    /** Context **/
    public Context context;

    /** TextView **/
    public TextView noShowText;

    /** ImageView **/
    public ImageView contentImage, closeImage, checkboxImage;

    /** TextView **/
    public TextView countdownText;

    /** RelativeLayout **/
    public RelativeLayout newsView;

    /** LinearLayout **/
    public LinearLayout checkboxLayout, countdownLayout;

    /** ProgressBar **/
    public ProgressBar progressBar;

    /** Listener **/
    public NewsCloseListener listener;

    /** Click **/
    public boolean clickable = true;

    /**
     * Decoded once in the constructor and reused by showDefaultNews when the announcement image is
     * missing or fails to load.
     */
    public Bitmap defaultBitmap;
    /**
     * True while the built-in image is on screen; a successful image load sets it back to false.
     */
    public boolean defaultShown;

    /** Countdown to the deadline; cancelled when the dialog is dismissed. */
    public CountDownTimer countdownTimer;

    /**
     * Only stores the arguments and decodes the fallback image. The view fields stay null until
     * onCreate runs when the dialog is first shown.
     */
    public NewsDialog(Context context, NewsObj news, NewsCloseListener listener) {
        super(context, R.style.MideVioStyleDialog);
        this.context = context;
        this.news = news;
        this.listener = listener;
        this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_news);
        this.defaultShown = false;
    }

    /**
     * Saves today's date under "last_clear_date" and sets the boolean "news_<id>" (for example
     * "news_42" for id 42) in the "news_prefs" store. apply writes asynchronously, so the call
     * returns before the disk write finishes.
     */
    public final void recordNoShowToday(long id) {
        SharedPreferences sp = context.getSharedPreferences("news_prefs", Context.MODE_PRIVATE);
        // 當前日期
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("last_clear_date", today);
        editor.putBoolean("news_" + id, true);
        editor.apply();

    }

    /**
     * Splits a duration into hours, minutes and seconds, each zero-padded to two digits. 3,723,000
     * ms gives "01 : 02 : 03". Hours do not wrap at 24, so 90,000,000 ms gives "25 : 00 : 00".
     */
    public final String formatTime(long ms) {
        int hours   = (int) (ms / 3600000);
        int minutes = (int) ((ms % 3600000) / 60000);
        int seconds = (int) ((ms % 60000) / 1000);

        return String.format("%02d : %02d : %02d", hours, minutes, seconds);
    }

    /**
     * Fallback used when there is no image URL or when the load fails or yields null. It changes
     * the news object itself: the link becomes BaseGameSDKAppService.site_host and the id becomes
     * the sentinel that reportImageClick skips. The checkbox and countdown are hidden with
     * INVISIBLE, which keeps their layout space.
     */
    public final void showDefaultNews(){
        Log.d(TAG, "createDefaultNews");
        contentImage.setImageBitmap(defaultBitmap);
        contentImage.setBackgroundColor(Color.TRANSPARENT);
        news.link_url = BaseGameSDKAppService.site_host;
        // 預設公告的 id
        news.id = 99999527;

        defaultShown = true;
        newsView.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
        checkboxLayout.setVisibility(View.INVISIBLE);
        countdownLayout.setVisibility(View.INVISIBLE);
    }

    public final void reportImageClick() {
        // The sentinel id set by showDefaultNews marks the built-in notice, which is never
        // reported.
        if (news.id == 99999527) {
            Log.d(TAG, "預設公告不做統計");
            return;
        }
        // The report result only reaches the log; nothing in the dialog changes on success or on
        // failure.
        ApiClient.getInstance(context).reportImageMsgClick(news.id, new ApiCallback<ImagesMsgClickResult>() {
                @Override
                public void OnSuccess(ImagesMsgClickResult result) {
                    String resultStr = result.code == 1 ? result.getResaultStatus() : result.msg;
                    Log.i(TAG, result.code == 1 ? "imagesMsgClick success：" + resultStr
                            : "imagesMsgClick failed：" + resultStr);
                }

                @Override
                public void OnFailed(Exception exception) {
                    Log.i(TAG, "imagesMsgClick failed：" + exception.getMessage());
                }
            });
    }

    /**
     * 啟動倒數計時器
     * @param millisInFuture 倒數總長度（毫秒）
     */
    public final void startCountdown(long millisInFuture){
        // Ticks once a second with the remaining milliseconds. The timer is kept in countdownTimer
        // so dismiss can cancel it.
        countdownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Reaching zero shows the timeout text and blocks further image clicks, the same
                // state initViews sets when the deadline has already passed.
                countdownText.setText(context.getString(R.string.news_notify_timeout));
                clickable = false;
            }
        }.start();
    }

    /**
     * Must run after setContentView, because every view is looked up by a resource id resolved by
     * name through MResource. The image loads asynchronously, so the visibility of newsView, the
     * progress bar, the checkbox and the countdown is settled later by the load callbacks or
     * showDefaultNews, while the countdown starts at once.
     */
    public void initViews() {
        //初始化组件
        newsView = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "bg_news_view"));
        noShowText = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_news_today_noshow"));
        countdownText = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_countdown_time"));
        countdownLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "bg_countdown"));
        contentImage = (ImageView) findViewById(MResource.getIdByName(context, "id", "img_news_content"));
        closeImage = (ImageView) findViewById(MResource.getIdByName(context, "id", "img_news_close"));
        checkboxImage = (ImageView) findViewById(MResource.getIdByName(context, "id", "img_news_checkbox"));
        checkboxLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "bg_news_checkbox"));
        progressBar = (ProgressBar) findViewById(MResource.getIdByName(context, "id", "img_news_progress"));

        //设置圖片
        if (null != contentImage && !TextUtils.isEmpty(news.images_url)) {
            ImageLoader.loadBitmap(context, news.images_url, new ImageLoader.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap resource) {
                    Log.d(TAG, "ImageLoader.getCachedBitmap onBitmapLoaded");
                    if (resource != null) {
                        // Only a loaded bitmap reveals the checkbox and countdown, which
                        // showDefaultNews keeps hidden.
                        contentImage.setImageBitmap(resource);
                        contentImage.setBackgroundColor(Color.TRANSPARENT);

                        defaultShown = false;
                        newsView.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.GONE);
                        checkboxLayout.setVisibility(View.VISIBLE);
                        countdownLayout.setVisibility(View.VISIBLE);

                    } else {
                        showDefaultNews();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    Log.d(TAG, "ImageLoader.getCachedBitmap onLoadFailed");
                    showDefaultNews();
                }
            });
        } else {
            Log.d(TAG, "news.images_url is empty :"+news.images_url);
            showDefaultNews();
        }

        contentImage.setOnClickListener(this);
        checkboxImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        //禁止外部取消
        setCancelable(false);

        // news.time_left is read as local time in "yyyy-MM-dd HH:mm" form. A null or malformed
        // value throws, is caught and sets deadline to 0, which makes the notice expired at once.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            deadline  = sdf.parse(news.time_left).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            deadline = 0L;
        }

        long now = System.currentTimeMillis();
        long leftMs = deadline - now;
        // A positive remainder starts a timer of exactly that length. Zero or less, including the
        // parse-failure case, marks the notice expired without a timer, so countdownTimer stays
        // null.
        if (leftMs > 0) {
            startCountdown(leftMs);
        } else {
            countdownText.setText(context.getString(R.string.news_notify_timeout));
            clickable = false;
        }
    }

    @Override
    public void dismiss() {
        // The checkbox has no separate state field, so its checked state is read by comparing the
        // drawable's constant state with ic_news_checkbox_1. Only a checked box records the
        // no-show flag.
        if (checkboxImage != null) {
            if(checkboxImage.getDrawable().getConstantState() == getContext().getResources().getDrawable(R.drawable.ic_news_checkbox_1).getConstantState()) {
                recordNoShowToday(news.id);
            }
        }
        // Cancelling stops onTick and onFinish from running after the dialog is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Before the deadline, a tap with a non-empty link opens it in a viewing activity and then
        // reports the click; after the deadline, only a toast appears.
        if (contentImage.getId() == view.getId()) {
            if (clickable){
                if (!TextUtils.isEmpty(news.link_url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(news.link_url);
                    intent.setData(uri);
                    context.startActivity(intent);
                    reportImageClick();
                }
            }else{
                Toast.makeText(context, context.getString(R.string.news_notify_timeout), Toast.LENGTH_SHORT).show();
            }
        }
        if (checkboxImage.getId() == view.getId()) {
            // Toggles between the two checkbox drawables by comparing constant states; any
            // drawable other than ic_news_checkbox_0 switches to ic_news_checkbox_0.
            if(checkboxImage.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.ic_news_checkbox_0).getConstantState()) {
                checkboxImage.setImageResource(R.drawable.ic_news_checkbox_1);
            } else {
                checkboxImage.setImageResource(R.drawable.ic_news_checkbox_0);
            }
        }
        // The close image does not dismiss the dialog itself. The listener has to call dismiss,
        // which is where the checkbox choice is saved and the timer cancelled.
        if (closeImage.getId() == view.getId()) {
            if (null != listener) {
                listener.onCloseClick(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_news_notify"), null);
        super.onCreate(savedInstanceState);
        setContentView(view);

        Window dialogWindow = this.getWindow();
        if (null != dialogWindow) {
            // Copying the current attributes before changing width and height keeps the style's
            // other window settings; the dialog then spans the screen width and wraps its
            // content's height.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogWindow.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        initViews();
    }

    /**
     * Implemented by the caller to decide what the close button does; the dialog passes itself so
     * the caller can dismiss it.
     */
    public interface NewsCloseListener {

        public void onCloseClick(NewsDialog dialog);

    }

}
