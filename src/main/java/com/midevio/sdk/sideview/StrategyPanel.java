/*
 * Shows a paged guide list with pull-to-refresh. The constructor inflates the panel, starts the
 * enter animation, wires the back button, builds the list and loads page 1. Pages from
 * ApiClient.getGuides are appended to items, and StrategyAdapter draws each one with a tag, title,
 * time and image. page, items and lastPageReached are shared state: a bottom stop advances page, a
 * pull resets all three and reloads, and each load reply checks them before appending. Tapping a
 * row opens its URL in an H5ChargeWindow popup, and back plays the exit animation before reporting
 * false after 500 ms.
 */
package com.midevio.sdk.sideview;

import android.content.Context;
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

import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.GongLueResult;
import com.midevio.sdk.domain.HamePageMessage;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

public class StrategyPanel implements View.OnClickListener{

    public static StrategyPanel instance;
    public Animation enterAnimation, exitAnimation;
    /**
     * Bound to the Looper of the constructing thread, where the delayed back callback runs.
     */
    public Handler handler  = new Handler();
    public LayoutInflater inflater;

    /**
     * Static and replaced by each constructor; every init method reads it, so it is inflated
     * first.
     */
    public static LinearLayout rootLayout; //根布局

    public Context context;
    /**
     * Created in initList, so loadData and the adapter depend on initList having run; the
     * constructor keeps that order.
     */
    public List<GongLueResult.ListsBean> items;
    public StrategyAdapter adapter;
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * 1-based: the first load and every refresh ask for page 1, and each bottom stop adds one.
     */
    public int page = 1 ; //页码
    /**
     * Set once the server reports the current page equal to the total, and cleared only by a pull
     * to refresh.
     */
    public boolean lastPageReached = false; //是否到了最后一页
    public LinearLayout contentLayout;
    public ImageView backButton;
    public HamePageMessage callback ; //回调

    /**
     * Always builds a new panel and returns its freshly inflated root; the previous static root
     * and instance are replaced.
     */
    public static LinearLayout show(Context context, HamePageMessage callback){
        if(rootLayout == null ){
            instance = new StrategyPanel(context, callback);
        }else{
            instance = null;
            rootLayout = null;
            instance = new StrategyPanel(context, callback);
        }
        return rootLayout;
    }

    public StrategyPanel(Context context, HamePageMessage callback){
        this.callback = callback;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout =(LinearLayout) inflater.inflate(MResource.getIdByName(context,"layout","fragment_gong_lue"),null);

        initAnimations();
        initContent();
        backButton = rootLayout.findViewById(MResource.getIdByName(context, "id", "fragment_gonglue_back"));
        backButton.setOnClickListener(this);
        // Must come after initList, because the reply appends to items and notifies the adapter
        // that initList creates.
        initList();
        loadData();
    }

    //加载数据
    public void loadData(){
        // Snapshot of the page this request is for. Example: page 3 is in flight when a pull sets
        // page to 1; when page 3 answers, 1 >= 3 fails and its rows are dropped. If page 2 fails
        // instead, page returns to 1 and the next bottom stop asks for 2 again.
        final int requested = page;
        // The page number goes to the API as its decimal string.
        ApiClient.getInstance(context).getGuides("6", page+"", new ApiCallback<GongLueResult>() {
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("GetGonglueDatas OnFailed : "+e.getMessage());
                // The failed next page is asked for again at the next stop at the bottom.
                if (page > 1) page--;
            }

            @Override
            public void OnSuccess(GongLueResult result) {
                // A null result or null list leaves items, page and lastPageReached unchanged, and
                // so does a page a pull to refresh has since started over from.
                if (result != null && result.getLists() != null && page >= requested) {
                    items.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    // Example: total_page 4 and now_page 4 mark the end, so later bottom stops
                    // show the no_more toast instead of loading.
                    if (result.getTotal_page() == result.getNow_page()) { //已是最后一页
                        lastPageReached = true;
                    }
                }
            }
        });
    }

    public void initList(){
        listView = rootLayout.findViewById(MResource.getIdByName(context,"id","fragment_gonglue_list"));
        items = new ArrayList<>();
        adapter = new StrategyAdapter();
        listView.setAdapter(adapter);
        //下拉刷新
        refreshLayout = rootLayout.findViewById(MResource.getIdByName(context, "id", "swipeRefreshLayout"));
        // The refresh spinner cycles through these three system colours.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //清空之前的数据，从第一页开始加载
                items.clear();
                lastPageReached = false; //重置分页
                page = 1;
                adapter.notifyDataSetChanged();
                loadData();
                // The spinner is stopped as soon as the request is sent, not when its reply
                // arrives.
                refreshLayout.setRefreshing(false);//关闭刷新处理
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly, since the list has no header rows.
                HomePageWindow.addPopup(H5ChargeWindow.open(context, new HamePageMessage() {
                    @Override
                    public void sendMessage(boolean hasRoleInfo) {
                        HomePageWindow.removeTopPopup();
                    }
                }, items.get(position).getUrl(),"资讯攻略"));
            }
        });

        //滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set when the last row comes into view and cleared after the next rest, so each stop
            // at the bottom makes at most one request.
            private boolean isLoading = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Waiting for the idle state means a fling past the bottom asks once when it
                // settles, not on every onScroll call.
                if(isLoading && scrollState == SCROLL_STATE_IDLE){ //SCROLL_STATE_IDLE表示静止状态
                    if (!lastPageReached) {
                        // page is raised before loadData, so the request snapshots the new number,
                        // and a failure lowers it again.
                        page++;
                        loadData();
                    }else{
                        //没有更多数据了
                        Toast.makeText(context, SdkUtils.getStringResource(context, "no_more"), Toast.LENGTH_SHORT).show();
                    }
                    isLoading = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when first + visible count reaches the total, e.g. 7 + 3
                // == 10. totalItemCount > 0 keeps an empty list from counting as the bottom.
                if(firstVisibleItem+visibleItemCount == totalItemCount && totalItemCount>0){
                    // 滑动到底部
                    isLoading = true;
                }
            }
        });

    }

    public final void initAnimations(){
        // Landscape uses homepage_in and homepage_out, portrait the variants ending in 2, fixed
        // when the panel is built.
        if (!HomePageWindow.isPortrait) {
            enterAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
            exitAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));
        } else {
            enterAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
            exitAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));
        }

        enterAnimation.setFillEnabled(true); // 使其可以填充效果从而不回到原地
        enterAnimation.setFillAfter(true); // 使其动画后的状态停留在动画结束时的状态
        exitAnimation.setFillEnabled(true); // 使其可以填充效果从而不回到原地
        exitAnimation.setFillAfter(true); // 使其动画后的状态停留在动画结束时的状态
    }

    public void initContent(){
        contentLayout = rootLayout.findViewById(MResource.getIdByName(context,"id","sum_lin"));

        //设置开启动画
        contentLayout.setAnimation(enterAnimation);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == backButton.getId()){

            //使用关闭动画
            contentLayout.setAnimation(exitAnimation);
            // Disabling back keeps extra taps during the 500 ms wait from posting more callbacks;
            // the delay lets the exit animation run first.
            backButton.setClickable(false);
            contentLayout.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    callback.sendMessage(false);
                }
            },500);
        }
    }

    /**
     * Draws rows straight from items; getItemId returns the position, and onItemClick likewise
     * uses the position to index items.
     */
    public class StrategyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Every call inflates a new row, so nothing is carried over from the recycled view
            // passed in.
            view = View.inflate(context, MResource.getIdByName(context,"layout","item_gong_lue"),null); //转化成信息view

            TextView tagText = view.findViewById(MResource.getIdByName(context,"id","item_gonglue_text"));
            tagText.setText(items.get(i).getTag());

            TextView title = view.findViewById(MResource.getIdByName(context, "id", "item_gonglue"));
            title.setText(items.get(i).getPost_title());

            ImageView image = view.findViewById(MResource.getIdByName(context, "id", "item_gonglue_img"));
            SdkUtils.loadImageFromUrl(items.get(i).getPic(), image, 0);

            // Posted 200 ms later because the image has no width until the row is laid out; it
            // then sets the height to half the width, e.g. a width of 640 gives 320. The cast
            // requires the image's parent to be a RelativeLayout.
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //适应高度
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
                    params.height = image.getWidth() / 2;
                    image.setLayoutParams(params);
                }
            }, 200);


            TextView time = view.findViewById(MResource.getIdByName(context, "id", "item_gonglue_time"));
            time.setText(items.get(i).getTime());
            return view;
        }

    }
}
