/*
 * Shows a paged list of system messages. The constructor inflates the panel, starts the enter
 * animation, wires the close button and the list, and immediately requests the first page.
 * Scrolling to the bottom and letting the list come to rest asks ApiClient for the next page,
 * whose entries are appended to messages and drawn by MessageAdapter. Tapping a row opens that
 * message's URL in an H5ChargeWindow popup on HomePageWindow. Closing plays the exit animation,
 * and 500 ms later the HamePageMessage callback receives false.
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
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.HamePageMessage;
import com.midevio.sdk.domain.SystemMessageResult;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

public class MessagePanel implements View.OnClickListener {

    public static MessagePanel instance;
    public Animation enterAnimation, exitAnimation;
    /**
     * Bound to the Looper of the constructing thread; the delayed close callback runs on it.
     */
    public Handler handler = new Handler();
    public LayoutInflater inflater;

    /**
     * Static and replaced by every constructor; the init methods read it, so they may only run
     * after the inflate.
     */
    public static LinearLayout rootLayout; //根布局

    public Context context;
    public LinearLayout contentLayout;
    /**
     * Starts at the int default 0, so the first request asks for page 0; each bottom stop adds one
     * before the next request.
     */
    public int page;
    public ListView listView;
    public MessageAdapter adapter;
    /**
     * Shared by the load callback, the adapter and the click handler. It only grows, since each
     * non-empty page is appended and nothing here removes entries.
     */
    public List<SystemMessageResult.CBean> messages = new ArrayList<>();
    public HamePageMessage callback;
    public ImageView closeButton;
    /**
     * Read at each bottom stop: when true, the no_more toast is shown instead of a request being
     * made.
     */
    public boolean lastPageReached = false; //是否已经到达尾页

    /**
     * Whether or not a panel exists, a new one is built and its fresh root returned; the previous
     * static root and instance are replaced.
     */
    public static LinearLayout show(Context context, HamePageMessage callback) {
        if (rootLayout == null) {
            instance = new MessagePanel(context, callback);
        } else {
            instance = null;
            rootLayout = null;
            instance = new MessagePanel(context, callback);
        }
        return rootLayout;
    }

    public MessagePanel(Context context, HamePageMessage callback) {
        this.context = context;
        this.callback = callback;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "window_message"), null);

        initAnimations();
        initContent();
        closeButton = rootLayout.findViewById(MResource.getIdByName(context, "id", "close"));
        closeButton.setOnClickListener(this);

        //list初始化
        initList();
    }

    public final void initList() {
        listView = rootLayout.findViewById(MResource.getIdByName(context, "id", "list"));
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到详情页面
                messages.get(position).getStatus().equals("0");
                // position indexes messages directly. The popup's callback removes the top popup,
                // so the H5 page closes itself whatever flag it passes.
                HomePageWindow.addPopup(H5ChargeWindow.open(context, new HamePageMessage() {
                    @Override
                    public void sendMessage(boolean hasRoleInfo) {
                        HomePageWindow.removeTopPopup();
                    }
                }, messages.get(position).getUrl(), messages.get(position).getTitle()));
            }
        });
        //滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll when the last row comes into view and cleared after the next rest,
            // so one stop at the bottom triggers at most one request.
            private boolean isLoading = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading waits for the idle state, so a fling that passes the bottom makes one
                // request when it settles rather than one per onScroll call.
                if (isLoading && scrollState == SCROLL_STATE_IDLE) { //SCROLL_STATE_IDLE表示静止状态
                    if (!lastPageReached) {
                        page++;
                        loadData();
                    } else {
                        Toast.makeText(context, SdkUtils.getStringResource(context, "no_more"), Toast.LENGTH_SHORT).show();
                    }
                    isLoading = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 15, 5 visible and 20 total gives 15 + 5 == 20, so the
                // last row is on screen; requiring total > 0 keeps an empty list from counting as
                // the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    // 滑动到底部
                    isLoading = true;
                }
            }
        });
        loadData(); //开始加载数据
    }

    //加载数据
    public void loadData() {
        // Sends the current page number. On failure only a log line is written, and page keeps its
        // advanced value, so the next bottom stop asks for the page after the failed one.
        ApiClient.getInstance(context).getSystemMessages(page, new ApiCallback<SystemMessageResult>() {
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("getdata error : " + e.getMessage());
            }

            @Override
            public void OnSuccess(SystemMessageResult result) {
                // A null result, a null list or an empty list adds nothing and leaves the rows as
                // they are.
                if (result != null && result.getC() != null && result.getC().size() > 0) {
                    messages.addAll(result.getC()); //数据追加到数据数组
                    // notifyDataSetChanged makes the ListView re-read getCount and getView, so the
                    // appended rows appear.
                    adapter.notifyDataSetChanged();
                    Logger.msg("getdata success : " + result.getC().toString());
                }
            }
        });
    }

    public final void initAnimations() {
        // Landscape takes homepage_in and homepage_out, portrait the variants ending in 2, decided
        // once when the panel is built.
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

    /**
     * Setting the enter animation and then making the container visible starts it as the panel
     * appears.
     */
    public void initContent() {
        contentLayout = rootLayout.findViewById(MResource.getIdByName(context, "id", "sum_lin"));

        //设置开启动画
        contentLayout.setAnimation(enterAnimation);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == closeButton.getId()) {
            //避免结束时进行点击
            closeButton.setClickable(false);
            //使用关闭动画
            contentLayout.setAnimation(exitAnimation);
            // The exit animation plays as the container hides, and the 500 ms delay lets it run
            // before the callback reports false.
            contentLayout.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.sendMessage(false);
                }
            }, 500);


        }
    }

    /**
     * Draws rows straight from the shared messages list; getItemId returns the position, so ids
     * are row indexes, not message ids.
     */
    public class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        //获取具体的view
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Every call inflates a new row, so no row carries over text or visibility from the
            // recycled view passed in.
            view = View.inflate(context, MResource.getIdByName(context, "layout", "system_message_item"), null); //转化成信息view
            //标题
            TextView title = view.findViewById(MResource.getIdByName(context, "id", "title"));
            title.setText(messages.get(i).getTitle());
            //时间
            TextView time = view.findViewById(MResource.getIdByName(context, "id", "time"));
            time.setText(messages.get(i).getAddtime());
            //内容
            TextView content = view.findViewById(MResource.getIdByName(context, "id", "content"));
            //状态点（始终隐藏）
            View point = view.findViewById(MResource.getIdByName(context, "id", "view_p"));
            messages.get(i).getStatus().equals("1");
            point.setVisibility(View.GONE);
            content.setText(messages.get(i).getContent());
            return view;
        }
    }
}
