/*
 * Shows a sliding panel of deal records fetched page by page, with pull-to-refresh and load-more
 * when the list stops at its end. The constructor inflates fragment_deal, loads the animations,
 * reveals the panel and wires close, then initList sets up the header entry, the refresh layout,
 * the first request and the list. deals, page and allLoaded are shared by loadDeals, the refresh
 * listener, the scroll listener and the adapter. Responses append to deals, page tracks the page
 * last requested, and allLoaded stops further requests once the server reports its last page.
 * Tapping the header entry or any row launches an installed companion app with extras, or else
 * opens a web page.
 */
package com.midevio.sdk.sideview;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.DealResult;
import com.midevio.sdk.domain.HamePageMessage;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

public class DealWindow implements View.OnClickListener {

    public LayoutInflater inflater;
    /**
     * Static, so show and the constructor always leave it pointing at the latest panel.
     */
    public static LinearLayout rootView;
    public ImageView closeButton;
    public HamePageMessage message;
    public Animation inAnim, outAnim;
    public LinearLayout sumLayout;
    public Context context;
    public static DealWindow instance;
    public DealAdapter adapter;
    public Handler handler=new Handler();
    public ListView dealList;
    /**
     * Created in initList before the first request, and cleared only by pull-to-refresh.
     */
    public List<DealResult.ListsBean> deals;
    /**
     * One-based number of the page last requested. The scroll listener raises it before each
     * load-more, and loadDeals lowers it again when that request fails.
     */
    public int page = 1;
    /**
     * Becomes true when a response reports now_page equal to total_page. It then blocks further
     * load-more, makes the end toast appear instead, and reveals the divider under the last row.
     * Only a refresh resets it.
     */
    public boolean  allLoaded = false;
    public RelativeLayout gameBoxEntry;

    public SwipeRefreshLayout refreshLayout;

    /**
     * The animations must be loaded before showPanel attaches inAnim. initList runs last because
     * it needs rootView and starts the first request.
     */
    public DealWindow(Context context, HamePageMessage message) {
        this.message=message;
        this.context=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "fragment_deal"), null);
        initAnimations();
        showPanel();
        closeButton = rootView.findViewById(MResource.getIdByName(context, "id", "close"));
        closeButton.setOnClickListener(this);

        initList();

    }

    /**
     * Both branches construct a new window, so each call resets the list and starts again from
     * page 1; the else branch only drops the previous static references first.
     */
    public static LinearLayout show(Context c, HamePageMessage message) {
        if (rootView == null) {
            instance = new DealWindow(c,message);
        } else {
            instance=null;
            rootView=null;
            instance = new DealWindow(c,message);
        }
        return rootView;
    }
    /**
     * Picks the homepage_in and homepage_out pair in landscape and the variants ending in 2 in
     * portrait. Fill-after leaves the panel at the animation's final position.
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
        if (v.getId() == closeButton.getId()) {
            // Disabled so that repeated taps during the out-animation post only one close message.
            // The 500 ms delay below lets the animation finish before sendMessage(false).
            closeButton.setClickable(false);
            sumLayout.setAnimation(outAnim);
            sumLayout.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    message.sendMessage(false);
                }
            },500);
        }
    }

    /**
     * Requests the page held in page, which starts at 1. Rows from each response are appended to
     * deals, and a failed next page is asked for again at the next stop at the end.
     */
    public void loadDeals() {
        ApiClient.getInstance(context).getDealRecords(page + "", new ApiCallback<DealResult>() {
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("getdealdata OnFailed : " + e.getMessage());
                // Example: with page 2 loaded, a stop at the end raises page to 3; if that request
                // fails, page returns to 2, and the next stop requests 3 again. Page 1 is never
                // lowered.
                if (page > 1) page--;
            }

            @Override
            public void OnSuccess(DealResult result) {
                // A missing or empty list leaves deals and the adapter untouched, but the
                // last-page check below still runs.
                if (result != null && result.getLists() != null && result.getLists().size() != 0) {
                    deals.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                }
                // Example: with total_page 3, the response for page 3 reports now_page 3.
                // allLoaded turns true, and the next stop at the end shows the toast instead of
                // asking for page 4. A null result leaves the flag as it was.
                if(result != null && result.getNow_page() == result.getTotal_page()) {
                    allLoaded = true;
                }
            }
        });
    }


    public void initList(){
        dealList=rootView.findViewById(MResource.getIdByName(context,"id","deal_list"));
        // Created first because the loadDeals call below appends to it.
        deals=new ArrayList<>();
        gameBoxEntry = rootView.findViewById(MResource.getIdByName(context,"id","deal_re1"));
        // With the companion app installed, any running process under that package name is killed.
        // Its launch intent is then started with actionId 3, deal 2 and the game id. Otherwise a
        // web page is opened whose address ends with the agent id.
        gameBoxEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                String gameboxId = "com.yyxqp.gamebox";
                if (SdkUtils.isAppInstalled(context, gameboxId)) {
                    if (SdkUtils.isProcessRunning(context, gameboxId)) {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo app : appList) {
                            if (app.processName.equals(gameboxId)) {
                                android.os.Process.killProcess(app.pid);
                            }
                        }
                    }
                    PackageManager packageManager = context.getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage(gameboxId);
                    Bundle b = new Bundle();
                    b.putInt("actionId", 3);
                    b.putInt("deal",2);
                    b.putString("gid", BaseGameSDKAppService.gameid);
                    intent.putExtras(b);
                } else {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.portal.example/?utm_source=game&utm_medium=sdk" + BaseGameSDKAppService.agentid));
                }
                // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity, and
                // the platform refuses to start an activity from a non-Activity context without
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        /** 下拉刷新 **/
        refreshLayout = rootView.findViewById(MResource.getIdByName(context, "id", "swipeRefreshLayout"));

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing deals and notifying first empties the screen. Resetting allLoaded and
                // page lets load-more start over from page 1 after the refresh.
                deals.clear();
                allLoaded = false;
                page = 1;
                adapter.notifyDataSetChanged();
                loadDeals();
                // The spinner is stopped right away instead of waiting for the response, which
                // arrives later through the loadDeals callback.
                refreshLayout.setRefreshing(false);
            }
        });
        // First request for this window; page is still 1 here.
        loadDeals();

        adapter=new DealAdapter();
        dealList.setAdapter(adapter);
        // Row taps open the same companion app or page as the header entry, differing only in the
        // deal extra, which is 1 here instead of 2. Nothing from the tapped row is passed along.
        dealList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                String gameboxId = "com.yyxqp.gamebox";
                if (SdkUtils.isAppInstalled(context, gameboxId)) {
                    if (SdkUtils.isProcessRunning(context, gameboxId)) {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo app : appList) {
                            if (app.processName.equals(gameboxId)) {
                                android.os.Process.killProcess(app.pid);
                            }
                        }
                    }
                    PackageManager packageManager = context.getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage(gameboxId);
                    Bundle b = new Bundle();
                    b.putInt("actionId", 3);
                    b.putInt("deal",1);
                    b.putString("gid", BaseGameSDKAppService.gameid);
                    intent.putExtras(b);
                } else {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.portal.example/?utm_source=game&utm_medium=sdk" + BaseGameSDKAppService.agentid));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dealList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Set by onScroll and consumed once in onScrollStateChanged, so a single stop at the
            // end triggers at most one request or toast.
            public boolean reachedEnd = false;

            // Only detects the end. For example, first visible 10, 5 visible and 15 in total gives
            // 10 + 5 = 15, so the last row is on screen. An empty list (total 0) never counts.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 计算列表是否滑动到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    reachedEnd = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getChildAt(0) is the first row view currently attached. When its top is at or
                // below the list's top edge, pull-to-refresh is enabled; any negative top disables
                // it, so dragging down scrolls the list instead.
                View firstVisibleItemView = dealList.getChildAt(0);
                if (firstVisibleItemView.getTop() >= 0) {
                    // Enable SwipeRefreshLayout refresh when first item is visible and scrolled to the top
                    refreshLayout.setEnabled(true);
                } else {
                    // Disable SwipeRefreshLayout refresh when not at the top
                    refreshLayout.setEnabled(false);
                }
                // 如果滑动到底部且停止滚动，触发加载更多数据
                if (reachedEnd && scrollState == SCROLL_STATE_IDLE) {
                    // 触发获取更多数据逻辑
                    if(!allLoaded) {
                        // Raised before the request so loadDeals asks for the next page; a failure
                        // lowers it again inside the callback.
                        page++;
                        loadDeals();
                    } else {
                        Toast.makeText(context, "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // Cleared in both branches so the request or toast happens once per stop at
                    // the end.
                    reachedEnd = false;
                }
            }
        });
    }


    /**
     * Reads deals directly; row ids are positions.
     */
    public class DealAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deals.size();
        }

        @Override
        public Object getItem(int position) {
            return deals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each view
            // starts from its layout defaults. That is why the device icons below only ever need
            // to be set to VISIBLE.
            convertView = View.inflate(context,MResource.getIdByName(context,"layout","item_deal"),null);
            TextView gamename=(TextView)convertView.findViewById(MResource.getIdByName(context,"id","item_gamename"));
            gamename.setText(deals.get(position).getGamename());
            ImageView deal_icon = convertView.findViewById(MResource.getIdByName(context,"id","item_icon"));
            // The icon image is loaded from the row's pic1 value through SdkUtils.
            SdkUtils.loadImageFromUrl(deals.get(position).getPic1(),deal_icon,2);
            TextView server=(TextView)convertView.findViewById(MResource.getIdByName(context,"id","item_server"));
            server.setText("区服:"+deals.get(position).getServer());
            TextView time=(TextView)convertView.findViewById(MResource.getIdByName(context,"id","item_time"));
            time.setText("上架时间:"+deals.get(position).getTime());
            TextView value=(TextView)convertView.findViewById(MResource.getIdByName(context,"id","item_value"));
            value.setText("¥"+deals.get(position).getPrices());
            TextView title=(TextView)convertView.findViewById(MResource.getIdByName(context,"id","item_title"));
            title.setText(deals.get(position).getTitle());
            ImageView android = convertView.findViewById(MResource.getIdByName(context,"id","item_android"));
            ImageView IOS = convertView.findViewById(MResource.getIdByName(context,"id","item_ios"));
            // devicetype "0" shows the Android icon, "1" the iOS icon and "2" both; any other
            // value leaves both at their layout default.
            if (deals.get(position).getDevicetype().equals("0")) {
                android.setVisibility(View.VISIBLE);
            }
            if (deals.get(position).getDevicetype().equals("1")) {
                IOS.setVisibility(View.VISIBLE);
            }
            if (deals.get(position).getDevicetype().equals("2")) {
                android.setVisibility(View.VISIBLE);
                IOS.setVisibility(View.VISIBLE);
            }
            View divider = convertView.findViewById(MResource.getIdByName(context,"id","item_server_xian"));
            // The divider appears only on the final row and only once allLoaded is true, so it
            // marks the end of all pages, not just the rows loaded so far.
            if (allLoaded && position == getCount() - 1) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
