/*
 * Builds a coupon popup view that HomePageWindow shows and later removes. open inflates a new
 * layout, attaches the in animation to the container and starts fetching the first coupon page
 * through ApiClient. The fetch's callback fills the mCoupon list that CouponAdapter reads. The
 * close button plays the out animation and asks HomePageWindow to drop the top popup after a
 * delay. Callers get the view from open or getRootView; all other state lives on the current
 * instance.
 */
package com.midevio.sdk.sideview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.CouponMyListResult;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

import java.util.ArrayList;

/**
 * Popup listing the user's coupons. Only one instance is tracked: the static rootView and instance
 * always point at the most recently built window.
 */
public class MyCouponWindow implements View.OnClickListener {
    /**
     * Static, so it is shared across instances and overwritten by each constructor; getRootView
     * returns the root of whichever window was built last.
     */
    public static LinearLayout rootView;
    public LayoutInflater inflater;
    /**
     * Bound to the Looper of the constructing thread, so the delayed close step runs there.
     * Building on a thread without a Looper throws.
     */
    public Handler mHandler = new Handler();
    public Context mContext;
    public LinearLayout mContainer;
    public ImageView mClose;
    public Animation mInAnimation;
    public Animation mOutAnimation;
    /**
     * Set only by open; calling the constructor directly leaves it unchanged.
     */
    public static MyCouponWindow instance;
    public ListView mCouponList;
    public CouponAdapter mAdapter;
    /**
     * Grows only. loadCoupons appends to it and CouponAdapter reads it, both on the UI thread,
     * since ApiCallback results arrive there.
     */
    public java.util.List<CouponMyListResult.ListsBean> mCoupon = new ArrayList<>();

    /**
     * rootView must be inflated first, because every init step looks up views inside it.
     * initAnimations must run before initContainer, since the container is given mInAnimation.
     */
    public MyCouponWindow(Context con) {
        mContext = con;
        // The inflater comes from mContext, so the views take that context's theme.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params apply only once a caller adds
        // it to a window or view group.
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_my_coupon"), null);
        initAnimations();
        initContainer();
        initListView();
        mClose = (ImageView) rootView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        // Clicks go to this object's onClick, and mClose is the only view registered with it.
        mClose.setOnClickListener(this);
    }

    public static LinearLayout getRootView() {
        return rootView;
    }

    public void initListView() {
        // Looked up inside rootView, so coupon_list must be part of the window_my_coupon layout.
        mCouponList = (ListView) rootView.findViewById(MResource.getIdByName(mContext, "id", "coupon_list"));
        mAdapter = new CouponAdapter();
        mCouponList.setAdapter(mAdapter);
        // The first request fires during construction, so the view can be shown before any rows
        // arrive.
        loadCoupons();
    }

    /**
     * The page number that loadCoupons sends, starting at 1.
     */
    public int mPage = 1;
    public boolean isLoading = false;

    /**
     * Requests page mPage, sent as a string, e.g. "1". Results are appended to mCoupon and never
     * replace earlier entries.
     */
    public final void loadCoupons() {
        ApiClient.getInstance(mContext).getMyCouponList(mPage + "", new ApiCallback<CouponMyListResult>() {
            @Override
            public void OnSuccess(CouponMyListResult couponListResult) {
                // Short-circuit order matters: getLists is called only after the reply is known to
                // be non-null, and size only after the list is.
                if (couponListResult != null && couponListResult.getLists() != null && couponListResult.getLists().size() > 0) {
                    mCoupon.addAll(couponListResult.getLists());
                    // Makes the ListView call getCount and getView again for the grown list.
                    mAdapter.notifyDataSetChanged();
                }
                // Checked after the merge, so the empty image appears only when nothing has
                // arrived at all, whether the response was null, had a null list or had zero
                // items. Nothing here hides it again.
                if (mCoupon.size()==0){
                    // image_null is looked up inside mContainer, so it must sit within the sum_lin
                    // layout.
                    mContainer.findViewById(MResource.getIdByName(mContext, "id", "image_null")).setVisibility(View.VISIBLE);
                    mCouponList.setVisibility(View.GONE);
                }
            }

            @Override
            public void OnFailed(Exception ex) {
                // On failure the list is left unchanged and the empty-state image is not shown.
                Logger.msg("GetMyCouponList PostFailed : " + ex.getMessage());
            }
        });
    }

    /**
     * An inner, non-static class, so it reads the enclosing window's mCoupon directly and keeps no
     * copy of its own.
     */
    public class CouponAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCoupon.size();
        }

        @Override
        public Object getItem(int position) {
            // The ListView passes positions below getCount, which is mCoupon's current size.
            return mCoupon.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id. Because mCoupon only appends, an existing row keeps
            // its id after more rows arrive.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Every field below is rewritten on each call, so a reused row
            // never keeps text from another coupon.
            if (convertView == null) {
                // Inflated with a null parent, so the row's root layout params are not taken from
                // the list.
                convertView = ViewGroup.inflate(mContext, MResource.getIdByName(mContext, "layout", "coupon_item"), null);
            }
            // findViewById runs on every call; no view holder caches these lookups.
            TextView coupon_number = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "coupon_number"));
            TextView need_number = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "need_number"));
            TextView discount_name = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "discount_name"));
            TextView game_name = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "game_name"));
            TextView endtime = (TextView) convertView.findViewById(MResource.getIdByName(mContext, "id", "endtime"));

            coupon_number.setText(mCoupon.get(position).getCoupon_money());
            // The coupon_limit string is a format pattern, and pay money fills its placeholder.
            need_number.setText(String.format(SdkUtils.getStringResource(convertView.getContext(), "coupon_limit"), mCoupon.get(position).getPay_money()));
            discount_name.setText(mCoupon.get(position).getCoupon_name());
            game_name.setText(mCoupon.get(position).getGamename());
            // The label and the raw end_time text are joined by ":" with no date formatting.
            endtime.setText(SdkUtils.getStringResource(convertView.getContext(), "expiration_date") + ":" + mCoupon.get(position).getEnd_time());

            return convertView;
        }
    }

    public final void initAnimations() {
        // isPortrait is read once, here. A rotation after construction keeps the first pair of
        // animations, homepage_in and homepage_out when not portrait, the "2" pair otherwise.
        if (!HomePageWindow.isPortrait) {
            mInAnimation = AnimationUtils.loadAnimation(mContext, MResource.getIdByName(mContext, "anim", "homepage_in"));
            mOutAnimation = AnimationUtils.loadAnimation(mContext, MResource.getIdByName(mContext, "anim", "homepage_out"));
        } else {
            mInAnimation = AnimationUtils.loadAnimation(mContext, MResource.getIdByName(mContext, "anim", "homepage_in2"));
            mOutAnimation = AnimationUtils.loadAnimation(mContext, MResource.getIdByName(mContext, "anim", "homepage_out2"));
        }

        // With fill after enabled, the view keeps the last frame of each animation, so after the
        // out animation the container stays in its end state.
        mInAnimation.setFillEnabled(true);
        mInAnimation.setFillAfter(true);
        mOutAnimation.setFillEnabled(true);
        mOutAnimation.setFillAfter(true);
    }

    public void initContainer() {
        mContainer = (LinearLayout) rootView.findViewById(MResource.getIdByName(mContext, "id", "sum_lin"));
        // Attached with setAnimation rather than startAnimation, so it plays on the container's
        // next drawing pass, which the visibility change below brings about.
        mContainer.setAnimation(mInAnimation);
        mContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mClose.getId()) {//取消按钮点击事件，返回
            // Disabling the button stops a second tap from scheduling a second removeTopPopup. The
            // popup is removed 500 ms later, while the out animation plays.
            mClose.setClickable(false);
            // Going INVISIBLE rather than GONE keeps the container's space in the layout while the
            // out animation plays.
            mContainer.setAnimation(mOutAnimation);
            mContainer.setVisibility(View.INVISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Removal is done by HomePageWindow; this instance's fields, mCoupon included,
                    // are not cleared.
                    HomePageWindow.removeTopPopup();
                }
            }, 500);
        }
    }

    /**
     * Always builds a fresh window and returns its newly inflated root. The constructor overwrites
     * rootView in both branches.
     */
    public static LinearLayout open(Context con) {
        if (rootView == null) {
            MyCouponWindow.instance = new MyCouponWindow(con);
        } else {
            // A reply still in flight for the old window updates that window's own list and
            // adapter, not the new one's, because each callback holds its own instance.
            MyCouponWindow.instance = null;
            rootView = null;
            MyCouponWindow.instance = new MyCouponWindow(con);
        }
        // Returns the static rootView, which the constructor has just set to this window's layout.
        return rootView;
    }
}
