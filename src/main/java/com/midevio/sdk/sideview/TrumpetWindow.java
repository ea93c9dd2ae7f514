/*
 * Lists the account's trumpets in a floating panel and lets the user rename each one. open()
 * builds a new window whose constructor inflates the layout, starts the entry animation, wires the
 * close button and attaches an adapter. It then asks ApiClient for the trumpet list, and on
 * success the items are added to mTrumpet and the adapter is refreshed. Each row shows a nickname,
 * marks the trumpet that matches the logged-in user's trumpetusername, and opens ChangeNickDialog,
 * whose callback writes the new name into both the list item and the row. Closing plays the out
 * animation and reports through HamePageMessage after 500 ms.
 */
package com.midevio.sdk.sideview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.dialog.ChangeNickDialog;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.FloatTrumpetResult;
import com.midevio.sdk.domain.HamePageMessage;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.StringUtils;

import java.util.ArrayList;

public class TrumpetWindow implements View.OnClickListener {
    /**
     * This static field is replaced by every constructor, so it always holds the newest window's
     * layout, which open() returns.
     */
    public static LinearLayout rootView;
    public LayoutInflater inflater;
    public Handler mHandler = new Handler();
    public Context mContext;
    public LinearLayout mContainer;
    public ImageView mClose;
    public Animation mInAnimation;
    public Animation mOutAnimation;
    public static TrumpetWindow instance;
    public ListView mTrumpetList;
    public TrumpetAdapter mAdapter;
    /**
     * This list backs TrumpetAdapter. Items are only ever appended, and each new window starts
     * with an empty list.
     */
    public java.util.List<FloatTrumpetResult.CBean> mTrumpet = new ArrayList<>();
    public HamePageMessage mMessage;

    /**
     * rootView must exist before initContainer, the close-button lookup and initListView.
     * initListView runs last so the adapter is attached before loadTrumpets can notify it.
     */
    public TrumpetWindow(Context con, HamePageMessage message) {
        mContext = con;
        mMessage = message;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_trumpet"), null);
        initAnimations();
        initContainer();
        mClose = (ImageView) rootView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        mClose.setOnClickListener(this);
        initListView();
    }

    public void initListView() {
        mTrumpetList = (ListView) rootView.findViewById(MResource.getIdByName(mContext, "id", "trumpet_list"));
        mAdapter = new TrumpetAdapter();
        mTrumpetList.setAdapter(mAdapter);
        loadTrumpets();
    }

    public final void loadTrumpets() {
        ApiClient.getInstance(mContext).getTrumpetList(new ApiCallback<FloatTrumpetResult>() {
            @Override
            public void OnSuccess(FloatTrumpetResult floatTrumpetResult) {
                // Items are taken only when the result is non-null, getA() equals "1" and getC()
                // holds at least one item. For example, A="1" with two items adds two rows, while
                // A="0" or an empty list leaves the panel empty.
                if (floatTrumpetResult != null && !StringUtils.isEmpty(floatTrumpetResult.getA()) && floatTrumpetResult.getA().equals("1") && floatTrumpetResult.getC() != null && floatTrumpetResult.getC().size() > 0) {
                    mTrumpet.addAll(floatTrumpetResult.getC());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnFailed(Exception ex) {
                // A failed request is only logged, and the list stays as it was.
                Logger.msg("GetTrumpetList OnFailed : " + ex.getMessage());
            }
        });
    }

    public class TrumpetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTrumpet.size();
        }

        @Override
        public Object getItem(int position) {
            return mTrumpet.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are not stable if the list changes
            // order.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as is, so every child below must be reset for the
            // current position.
            if (convertView == null) {
                convertView = ViewGroup.inflate(mContext, MResource.getIdByName(mContext, "layout", "trumpet_item"), null);
            }
            final TextView name = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "trumpet_name"));
            TextView now = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "trumpet_now"));
            ImageView change = (ImageView) convertView.findViewById(MResource.getIdByName(mContext, "id", "change_nickname"));
            name.setText(mTrumpet.get(position).getNickname());
            // The badge appears only on the row whose username equals the logged-in user's
            // trumpetusername. equals is called on the item's username, so that value must be
            // non-null.
            now.setVisibility(mTrumpet.get(position).getUsername().equals(BaseGameSDKAppService.userinfo.trumpetusername) ? View.VISIBLE : View.GONE);
            // The listener is set again on each bind, so the captured position and name belong to
            // the row's current binding.
            change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets the trumpet's username. When a name is entered, the callback
                    // updates both the model and the visible TextView, so no adapter refresh is
                    // needed.
                    AlertDialog usernameDialog = new ChangeNickDialog(mContext, new UsernameCallback() {
                        @Override
                        public void onUsernameEntered(String username) {
                            // 用户名处理逻辑
                            mTrumpet.get(position).setNickname(username);
                            name.setText(username);
                        }
                    },mTrumpet.get(position).getUsername());
                    // The dialog is shown before its window flags are changed, so getWindow()
                    // refers to the window that is now on screen.
                    usernameDialog.show();
                    usernameDialog.setCanceledOnTouchOutside(false);
                    usernameDialog.setCancelable(false); // 禁止通过返回键取消对话框
                    Window window = usernameDialog.getWindow();//关键 点获取Window对象
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//清除禁止获取焦点的标志，使输入框可弹出键盘
                }
            });
            return convertView;
        }
    }

    // 定义接口用于回调用户名
    public interface UsernameCallback {
        void onUsernameEntered(String username);
    }

    public final void initAnimations() {
        if (!HomePageWindow.isPortrait) {
            mInAnimation = AnimationUtils.loadAnimation(mContext, MResource.getIdByName(mContext, "anim", "homepage_in"));
            mOutAnimation = AnimationUtils.loadAnimation(mContext, MResource.getIdByName(mContext, "anim", "homepage_out"));
        } else {
            mInAnimation = AnimationUtils.loadAnimation(mContext, MResource.getIdByName(mContext, "anim", "homepage_in2"));
            mOutAnimation = AnimationUtils.loadAnimation(mContext, MResource.getIdByName(mContext, "anim", "homepage_out2"));
        }

        // Fill-after keeps each animation's final state on the container once it ends.
        mInAnimation.setFillEnabled(true);
        mInAnimation.setFillAfter(true);
        mOutAnimation.setFillEnabled(true);
        mOutAnimation.setFillAfter(true);
    }

    public void initContainer() {
        mContainer = (LinearLayout) rootView.findViewById(MResource.getIdByName(mContext, "id", "sum_lin"));
        // mInAnimation must be loaded first, which the constructor ensures by calling
        // initAnimations before this method.
        mContainer.setAnimation(mInAnimation);
        mContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here, and a click from any other view is ignored.
        if (v.getId() == mClose.getId()) {//取消按钮点击事件，返回
            // Making the button unclickable keeps repeated taps within the delay from sending the
            // close message more than once.
            mClose.setClickable(false);
            mContainer.setAnimation(mOutAnimation);
            mContainer.setVisibility(View.INVISIBLE);
            // The close message goes out 500 ms after the container is hidden with mOutAnimation.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMessage.sendMessage(false);
                }
            },500);
        }
    }

    /**
     * Either branch constructs a new window, and the else branch first clears the old static
     * instance and layout. The caller always receives the freshly inflated rootView.
     */
    public static LinearLayout open(Context con, HamePageMessage message) {
        if (rootView == null) {
            TrumpetWindow.instance = new TrumpetWindow(con, message);
        } else {
            TrumpetWindow.instance = null;
            rootView = null;
            TrumpetWindow.instance = new TrumpetWindow(con, message);
        }
        return rootView;
    }
}
