/*
 * Builds a slide-in coupon panel from the window_coupon layout, fills its list from the coupon
 * list request and lets the user claim a coupon by tapping its row. The constructor runs in a
 * fixed order: inflate the layout, load the orientation-specific animations, reveal the sum_lin
 * panel with the in-animation, wire the close button, then set up the list, which starts the
 * request. The list, its adapter and the click handlers all share the coupons list. That list
 * grows when the list response arrives and shrinks by one on each successful claim. Closing plays
 * the out-animation and, half a second later, reports false through the message callback.
 */
package com.midevio.sdk.sideview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.domain.ABCResult;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.CouponListResult;
import com.midevio.sdk.domain.HamePageMessage;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponWindow implements View.OnClickListener {

    public LayoutInflater inflater;
    /**
     * Static, so it always refers to the panel built by the most recent construction. The
     * constructor overwrites it before anything else reads it, and getRootView and show both
     * return this shared value.
     */
    public static LinearLayout rootView;
    public ImageView closeButton;
    public HamePageMessage message;
    public Animation inAnim, outAnim;
    public LinearLayout sumLayout;
    public Context context;
    /**
     * Holds the window created by the latest call to show; each call replaces it.
     */
    public static CouponWindow instance;
    public Handler handler=new Handler();
    public TextView myCoupon;
    public ListView couponList;
    public CouponAdapter adapter;
    /**
     * Backing data for the adapter, shared by loadCoupons (appends), receiveCoupon (removes) and
     * the row click handler (reads by index).
     */
    public List<CouponListResult.CBean.DataBean> coupons = new ArrayList<>();


    /**
     * showPanel must follow initAnimations because it attaches inAnim. initList must come last
     * because it looks up views in rootView and starts the coupon request, whose callbacks use the
     * list and adapter it creates.
     */
    public CouponWindow(Context context, HamePageMessage message) {
        this.message=message;
        this.context=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "window_coupon"), null);
        initAnimations();
        showPanel();
        closeButton = rootView.findViewById(MResource.getIdByName(context, "id", "close"));
        closeButton.setOnClickListener(this);

        initList();
    }

    public static LinearLayout getRootView() {
        return rootView;
    }
    /**
     * Both branches end by constructing a new window, so every call yields a fresh panel and a
     * fresh coupon request; the else branch only clears the old static references first. Returns
     * the new static root view for the caller to attach.
     */
    public static LinearLayout show(Context c, HamePageMessage message) {
        if (rootView == null) {
            instance = new CouponWindow(c,message);
        } else {
            instance=null;
            rootView=null;
            instance = new CouponWindow(c,message);
        }
        return rootView;
    }
    /**
     * Landscape uses homepage_in and homepage_out, and portrait uses the variants ending in 2,
     * chosen from HomePageWindow.isPortrait at construction time. Fill-after keeps each
     * animation's last frame, so the panel stays where the animation ends instead of snapping
     * back.
     */
    public final void initAnimations() {
        if(!HomePageWindow.isPortrait){
            inAnim = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
            outAnim = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));

        }else{
            inAnim = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
            outAnim = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));

        }
        inAnim.setFillEnabled(true);
        inAnim.setFillAfter(true);
        outAnim.setFillEnabled(true);
        outAnim.setFillAfter(true);
    }

    public void showPanel() {
        sumLayout = rootView.findViewById(MResource.getIdByName(context, "id", "sum_lin"));
        sumLayout.setAnimation(inAnim);
        sumLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View v) {
        // Disabling the button stops a second tap from posting a second close message while the
        // out-animation plays.
        if (v.getId() == closeButton.getId()) {
            closeButton.setClickable(false);
            sumLayout.setAnimation(outAnim);
            sumLayout.setVisibility(View.INVISIBLE);
            // The 500 ms delay lets the out-animation play before the owner is told through
            // sendMessage(false).
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    message.sendMessage(false);
                }
            },500);
        }
        // Checked independently of the close branch; it opens the user's own coupon window as a
        // popup on the home page window.
        if (v.getId() == myCoupon.getId()) {
            HomePageWindow.addPopup(MyCouponWindow.open(context));
        }
    }
    /**
     * position is the row index at the time of the click, and that row's coupon is removed on
     * success, wherever earlier claims have since moved it. Only a result code of "1" counts as
     * success. Any other response, or a failure, leaves the list unchanged.
     */
    public final void receiveCoupon(String cid, final int position) {
        final CouponListResult.CBean.DataBean coupon = coupons.get(position);
        ApiClient.getInstance(context).receiveCoupon(cid, new ApiCallback<ABCResult>() {
            @Override
            public void OnFailed(Exception e) {
                // Failures are only logged; nothing on screen changes.
                Logger.msg("ReceiveCounponOne OnFailed : " + e.getMessage());
            }

            @Override
            public void OnSuccess(ABCResult result) {
                if (result != null && !StringUtils.isEmpty(result.getA()) && result.getA().equals("1")) {
                    // The removal is followed by notifyDataSetChanged so the list redraws without
                    // the claimed row, and the B text from the response is shown as the toast.
                    coupons.remove(coupon);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Fills coupons from the coupon list request, which is only started from initList, so each
     * construction appends one response. On failure or an empty response, the image_null
     * placeholder is shown and the list is hidden.
     */
    public final void loadCoupons() {
        ApiClient.getInstance(context).getCouponList(new ApiCallback<CouponListResult>() {
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("GetCouponList OnFailed : " + e.getMessage());
                // The placeholder is looked up in this window's own layout, not the static root.
                sumLayout.findViewById(MResource.getIdByName(context, "id", "image_null")).setVisibility(View.VISIBLE);
                couponList.setVisibility(View.GONE);
            }

            @Override
            public void OnSuccess(CouponListResult result) {
                // Each link in the chain is checked, so a missing body, missing C or missing data
                // list all fall into the same empty state as a zero-length list.
                if(result == null || result.getC() == null || result.getC().getData() == null || result.getC().getData().size() <= 0) {
                    sumLayout.findViewById(MResource.getIdByName(context, "id", "image_null")).setVisibility(View.VISIBLE);
                    couponList.setVisibility(View.GONE);
                } else {
                    // Appended rather than replaced. coupons starts empty for each new window, so
                    // the list shows exactly this response.
                    coupons.addAll(result.getC().getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Looks up the my_coupon entry and the coupon list and binds the adapter to coupons. Only then
     * does it start loadCoupons, so the adapter already exists when the response calls
     * notifyDataSetChanged.
     */
    public void initList(){
        myCoupon = rootView.findViewById(MResource.getIdByName(context, "id", "my_coupon"));
        myCoupon.setOnClickListener(this);

        couponList=rootView.findViewById(MResource.getIdByName(context,"id","coupon_list"));
        adapter=new CouponAdapter();
        couponList.setAdapter(adapter);
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The coupon id is turned into a string by concatenating it with an empty string.
                // The row index is passed too, so receiveCoupon can capture that row's coupon.
                receiveCoupon(coupons.get(position).getCid()+"",position);
            }
        });

        loadCoupons();
    }

    /**
     * Presents coupons directly: getCount, getItem and getView all read the outer list, so changes
     * show after notifyDataSetChanged. Row ids are just positions.
     */
    public class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates coupon_item only
            // otherwise. Every field is rewritten below, so no text from an earlier coupon
            // remains.
            if (convertView == null) {
                convertView = ViewGroup.inflate(CouponWindow.this.context, MResource.getIdByName(context, "layout", "coupon_item"), null);
            }
            TextView couponNumber = convertView.findViewById(MResource.getIdByName(context, "id", "coupon_number"));
            TextView needNumber = convertView.findViewById(MResource.getIdByName(context, "id", "need_number"));
            TextView discountName = convertView.findViewById(MResource.getIdByName(context, "id", "discount_name"));
            TextView gameName = convertView.findViewById(MResource.getIdByName(context, "id", "game_name"));
            TextView endtime = convertView.findViewById(MResource.getIdByName(context, "id", "endtime"));
            couponNumber.setText(coupons.get(position).getCoupon_money());
            // The coupon_limit string resource is used as a format pattern, filled with the
            // coupon's pay_money value through String.format.
            needNumber.setText(String.format(SdkUtils.getStringResource(convertView.getContext(), "coupon_limit"),coupons.get(position).getPay_money()));
            discountName.setText(coupons.get(position).getName());
            gameName.setText(coupons.get(position).getGamename());
            // Shows the expiration_date label, a colon and the end time exactly as the server sent
            // it.
            endtime.setText(SdkUtils.getStringResource(convertView.getContext(), "expiration_date")+":"+coupons.get(position).getEnd_time());
            return convertView;
        }
    }

}
