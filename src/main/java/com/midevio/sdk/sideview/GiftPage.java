/*
 * Builds a gift list panel by inflating a layout into a static root view and fetching gift pages
 * from ApiClient into a shared list that a ListView adapter renders. The constructor must run its
 * steps in order: animations are loaded before showLayout attaches the show animation, and
 * initCloseButton builds the list and adapter before loadGifts, whose callback notifies that
 * adapter. The fields gifts, page and loadedAll hold the paging state; pull-to-refresh, a
 * successful claim and scrolling to the bottom all change them and then call loadGifts. A row
 * click copies an already claimed code or claims the gift. The close button plays the hide
 * animation and, one second later, calls message.sendMessage(false).
 */
package com.midevio.sdk.sideview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.GiftReceiveResult;
import com.midevio.sdk.domain.GiftResult;
import com.midevio.sdk.domain.HamePageMessage;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

//////////////////////////礼包界面//////////////////
public class GiftPage implements View.OnClickListener {
	public LayoutInflater inflater;
	public ImageView closeButton;
	public Context context;
	public Animation showAnimation;
	public Animation hideAnimation;
	/**
	 * Static, so only the most recently built page's view is held; getInstance returns it for the
	 * caller to attach.
	 */
	public static LinearLayout rootLayout;
	public static GiftPage instance;
	public HamePageMessage message;
	public LinearLayout sumLayout;
	public ListView giftList;
	public SwipeRefreshLayout refreshLayout;
	public GiftAdapter adapter;
	public Handler handler = new Handler();
	/**
	 * Backing data for GiftAdapter. loadGifts appends to it, and refresh or a successful claim
	 * clears it.
	 */
	public List<GiftResult.ListsBean> gifts = new ArrayList<>();
	/**
	 * Set to true once the server reports that the current page is at or past the last page; page
	 * is the 1-based page that loadGifts requests.
	 */
	public boolean loadedAll = false;
	public int page = 1;
	/**
	 * Millisecond timestamps from System.currentTimeMillis that limit scroll-triggered page loads
	 * to one every 2 seconds.
	 */
	public double previousScrollTime =0;
	public double lastScrollTime = 0;

	public GiftPage(Context context, HamePageMessage message) {
		this.context = context;
		this.message = message;
		this.inflater = ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		rootLayout = (LinearLayout) this.inflater.inflate(
				MResource.getIdByName(this.context, "layout",
						"fragment_welfare"), null);
		initAnimations();
		showLayout();
		initCloseButton();
		loadGifts();
	}

	/**
	 * Both branches build a fresh GiftPage, so each call replaces the previous instance and root
	 * view.
	 */
	public static LinearLayout getInstance(Context context,
			HamePageMessage message) {
		if (rootLayout == null)
			instance = new GiftPage(context, message);
		else {
			instance = null;
			rootLayout = null;
			instance = new GiftPage(context, message);
		}
		return rootLayout;
	}
	/**
	 * Requests the current page number as a string and appends its rows. For example, now_page 3
	 * with total_page 3 sets loadedAll, and further scrolling then shows the no_more toast.
	 */
	public void loadGifts() {
		ApiClient.getInstance(context).getGiftList(page+"", new ApiCallback<GiftResult>() {
			@Override
			public void OnSuccess(GiftResult data) {
				// A null result or a null list leaves gifts, the adapter and loadedAll unchanged.
				if (data == null)
					return;
				if (data.getLists() == null)
					return;
				gifts.addAll(data.getLists());
				adapter.notifyDataSetChanged();
				if (data.getNow_page() >= data.getTotal_page())
					loadedAll = true;
			}

			@Override
			public void OnFailed(Exception e) {
				// Failures are only logged, and the list keeps whatever it already showed.
				Logger.msg("GetGiftDatas OnFailed : " + e.getMessage());
			}
		});
	}

	public void receiveGift(String giftId) {
		ApiClient.getInstance(context).receiveGift(giftId, new ApiCallback<GiftReceiveResult>() {
			@Override
			public void OnSuccess(GiftReceiveResult data) {
				// A must equal "1" for a claim to count. Otherwise the toast shows B's text, or
				// empty text when data is null.
				if (data == null || StringUtils.isEmpty(data.getA())
						|| !data.getA().equals("1")) {
					Toast.makeText(context,
							data == null ? "" : data.getB().toString(),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A successful claim (A equal to "1") reloads from page 1 so the claimed row comes
				// back with its code, and later pages can be loaded again.
				page = 1;
				loadedAll = false;
				gifts.clear();
				loadGifts();
			}

			@Override
			public void OnFailed(Exception e) {
				// Shows the exception message in a toast, and the list is left as it was.
				Toast.makeText(context,
						"GetGiftReceive OnFailed: " + e.getMessage().toString(),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void initGiftList() {
		giftList = (ListView) rootLayout.findViewById(MResource.getIdByName(
				context, "id", "gift_list"));

		refreshLayout = (SwipeRefreshLayout) rootLayout
				.findViewById(MResource.getIdByName(context, "id",
						"swipeRefreshLayout"));
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light);

		// Clears the list and notifies the adapter at once, so old rows vanish before the reload.
		// The spinner is hidden right after the request starts, not when it completes.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				gifts.clear();
				loadedAll = false;
				page = 1;
				adapter.notifyDataSetChanged();
				loadGifts();
				refreshLayout.setRefreshing(false);
			}
		});

		adapter = new GiftAdapter();
		// A getstatus of "1" marks a claimed gift, and its code is copied to the clipboard. A
		// percentage of "0" means none are left, so the click is ignored. Any other row is claimed
		// by its id.
		adapter.setListener(new OnGiftClickListener() {
			@Override
			public void onItemClick(int position) {
				if (gifts.get(position).getGetstatus().equals("1")) {
					ClipboardManager cm = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("simple text",
							gifts.get(position).getCode());
					cm.setPrimaryClip(clipData);
					Toast.makeText(context, SdkUtils.getStringResource(context, "toast_copy_success"), Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (gifts.get(position).getPercentage().equals("0")) {
						return;
					} else {
						receiveGift(gifts.get(position).getId());
					}
				}
			}
		});
		giftList.setAdapter(adapter);
		// onScroll sets atBottom, and onScrollStateChanged consumes it.
		giftList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public boolean atBottom = false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lastScrollTime = System.currentTimeMillis();
				double diff = lastScrollTime - previousScrollTime;
				// load the next page only when idle at the bottom and at most every 2 seconds
				if (atBottom && scrollState == SCROLL_STATE_IDLE && diff > 2000) {
					// Example: going idle at the bottom at t=5000 ms with previousScrollTime 2500
					// gives a diff of 2500, so page 2 is requested and previousScrollTime becomes
					// 5000. Going idle again at 6000 gives a diff of 1000, which is ignored.
					if (!loadedAll) {
						page++;
						loadGifts();
					} else {
						Toast.makeText(context,SdkUtils.getStringResource(context,"no_more"), Toast.LENGTH_SHORT).show();
					}
					// Cleared so that another page needs a fresh onScroll that reaches the end.
					atBottom = false;
					previousScrollTime = lastScrollTime;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// The list counts as at the bottom when the last visible index reaches the item
				// count. An empty list never counts.
				if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0){
					atBottom = true;
				}
			}
		});
	}

	/**
	 * Reads gifts directly and ignores convertView, so every getView call inflates a new row.
	 */
	public class GiftAdapter extends BaseAdapter {
		public OnGiftClickListener listener;

		public void setListener(OnGiftClickListener l) {
			this.listener = l;
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// Claimed rows use the layout that shows the code. Unclaimed rows show the claimed
			// count, the remaining percentage and a progress bar.
			if (gifts.get(position).getGetstatus().equals("1")) {
				view = View
						.inflate(
								context,
								MResource.getIdByName(context, "layout",
										"wancms_item_gift"), null);
				((TextView) view.findViewById(MResource.getIdByName(context,
						"id", "item_gift_title"))).setText(gifts.get(position)
						.getExcerpt());
				((TextView) view.findViewById(MResource.getIdByName(context,
						"id", "item_gift_number")))
						.setText(gifts.get(position).getCode());
				((TextView) view.findViewById(MResource.getIdByName(context,
						"id", "item_gift_name"))).setText(gifts.get(position)
						.getName());
			} else {
				view = View
						.inflate(
								context,
								MResource.getIdByName(context, "layout",
										"wancms_item_gift1"), null);
				((TextView) view.findViewById(MResource.getIdByName(context,
						"id", "item_gift_title"))).setText(gifts.get(position)
						.getExcerpt());
				((TextView) view.findViewById(MResource.getIdByName(context,
						"id", "item_gift_name"))).setText(gifts.get(position)
						.getName());
				((TextView) view.findViewById(MResource.getIdByName(context,
						"id", "item_gift_received")))
						.setText(String.format(SdkUtils.getStringResource(context,"gift_num_1"), gifts.get(position).getPart_num())
						);

				TextView shengyu = ((TextView) view
						.findViewById(MResource.getIdByName(context, "id",
								"item_gift_surplus")));
				// getPercentage must be a numeric string. A non-numeric value makes parseInt throw
				// NumberFormatException. The progress value is percent times 100, so 37 gives
				// 3700.
				int percent = Integer.parseInt(gifts.get(position)
						.getPercentage());
				shengyu.setText(String.format(SdkUtils.getStringResource(context,
						"gift_num_2"),
						gifts.get(position).getPercentage()));
				((ProgressBar) view
						.findViewById(MResource.getIdByName(context, "id",
								"item_gift_jindu")))
						.setProgress((percent * 10000) / 100);
				// Only a percentage of "0" takes the else branch. There shengyu is reassigned to
				// the action button, which is greyed out and given the gift_empty text.
				if (!gifts.get(position).getPercentage().equals("0"))
					;
				else {
					shengyu = ((TextView) view.findViewById(MResource
							.getIdByName(context, "id", "item_gift_fuzhi")));
					shengyu.setText(SdkUtils.getStringResource(context, "gift_empty"));
					shengyu.setTextColor(Color.parseColor("#9a9a9a"));
					shengyu.setBackgroundResource(MResource.getIdByName(context,
							"drawable", "round_fuzhi_huise"));
				}
			}

			((TextView) view.findViewById(MResource.getIdByName(context,
					"id", "item_gift_fuzhi")))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// In both layouts the action button forwards the row position to the
							// listener. setListener must therefore be called before any row can be
							// clicked.
							GiftAdapter.this.listener.onItemClick(position);
						}
					});
			return view;
		}

	}

	public interface OnGiftClickListener {
		void onItemClick(int position);
	}

	/**
	 * HomePageWindow.isPortrait chooses between the two animation pairs. Fill-after keeps each
	 * animation's final frame on screen once it ends.
	 */
	public final void initAnimations() {
		if (!HomePageWindow.isPortrait) {
			showAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
			hideAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));
		} else {
			showAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
			hideAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));
		}
		showAnimation.setFillEnabled(true);
		showAnimation.setFillAfter(true);
		hideAnimation.setFillEnabled(true);
		hideAnimation.setFillAfter(true);
	}

	/**
	 * Also calls initGiftList, so the list and adapter exist once this returns.
	 */
	public final void initCloseButton() {
		closeButton = (ImageView) rootLayout.findViewById(MResource
				.getIdByName(context, "id", "close"));
		closeButton.setOnClickListener(this);
		initGiftList();
	}

	/**
	 * Attaches the show animation to the panel and makes the panel visible.
	 */
	public void showLayout() {
		sumLayout = (LinearLayout) rootLayout.findViewById(MResource
				.getIdByName(context, "id", "sum_lin"));
		sumLayout.setAnimation(showAnimation);
		sumLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Disables the button to block repeat clicks and starts the hide animation. The
		// sendMessage(false) call waits 1000 ms on the handler.
		if (v.getId() == closeButton.getId()) {
			closeButton.setClickable(false);
			sumLayout.setAnimation(hideAnimation);
			sumLayout.setVisibility(View.INVISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					message.sendMessage(false);
				}
			}, 1000);
		}
	}
}
