/*
 * Runs a top-up screen: it fetches a list of purchase amounts, builds a grid of selectable amount
 * buttons, and reloads the payment channel list whenever an amount is chosen. The flow is a chain
 * of callbacks. loadRates fills amounts, then buildAmountButtons selects the first button, then
 * selectAmount calls updateSummary, and updateSummary calls loadChannels, which replaces the
 * shared channels list and its adapter. The pay button sends the selected amount and channel to
 * chargePtb and opens the returned URI in a viewer. onResume refreshes the balance from the server
 * each time the screen returns to the foreground.
 */
package com.midevio.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.BaseGameSDKManager;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.ChannelMessage;
import com.midevio.sdk.domain.ResultCode;
import com.midevio.sdk.domain.SDKSettingObj;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.DialogHelper;
import com.midevio.sdk.util.ImageLoader;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.util.UConstants;
import com.midevio.sdk.view.ChargeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtbchargeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PtbchargeActivity.class.getName();
    public List<TextView> tagViews = new ArrayList<>();
    public TextView usernameView;
    /**
     * Always equals amounts[selectedIndex] once selectAmount has run. It stays 0 until the amount
     * list arrives.
     */
    public double selectedAmount = 0;
    public int selectedIndex = -1;
    /**
     * Position in channels of the ticked payment row. loadChannels resets it to 0 on every
     * successful load, so a new amount always starts with the first channel ticked.
     */
    public int selectedChannel = 0;
    public ListView payListView;
    public Button payButton;
    public TextView buyPtbView;
    public TextView ptbBalanceView;
    public ChannelAdapter adapter;
    /**
     * Stays null until loadRates parses the server response, so buildAmountButtons and
     * selectAmount only run from that callback.
     */
    public double amounts[];
    public GridLayout grid;
    public List<TextView> amountBtns = new ArrayList<TextView>();
    /**
     * Static, so every instance of this activity sees the same list. Each successful loadChannels
     * replaces it entirely.
     */
    public static List<ChannelMessage> channels;


    public String moneyType = "";
    /**
     * Exchange rate for moneyType; together with usdRate it converts a listed amount into the
     * local currency shown in grey on each button.
     */
    public double rate = 1;
    public double usdRate = 1;
    public ImageView headImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "charge_ptb_activity"));

        // The currency code comes only from the "money_type" intent extra; later string
        // comparisons against "USD" depend on it.
        moneyType = getIntent().getStringExtra("money_type");
        rate = BaseGameSDKAppService.exchangeObj.getRate(moneyType);
        usdRate = BaseGameSDKAppService.exchangeObj.getRate("USD");
        Log.d(TAG, "幣別：" + moneyType);
        Log.d(TAG, "匯率：" + rate);

        usernameView = findViewById(MResource.getIdByName(this, "id", "username"));
        usernameView.setText(BaseGameSDKAppService.userinfo.username);
        payListView = findViewById(MResource.getIdByName(this, "id", "lv_pay"));
        payButton = findViewById(MResource.getIdByName(this, "id", "btn_pay"));
        payButton.setOnClickListener(this);
        buyPtbView = findViewById(MResource.getIdByName(this, "id", "buy_ptb"));
        ptbBalanceView = findViewById(MResource.getIdByName(this, "id", "ptb_balance"));
        headImage = findViewById(MResource.getIdByName(this, "id", "head"));

        findViewById(MResource.getIdByName(this, "id", "charge_record")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PtbRecordActivity.class);
                startActivity(intent);
            }
        });

        findViewById(MResource.getIdByName(mContext, "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // The item-click listener is attached before any adapter exists, so it is already in place
        // when loadChannels installs one. init and loadRates then start independent network
        // requests whose callbacks update the views found above.
        setupChannelListener();
        init();
        loadRates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again whenever the user comes back, for example from the
        // viewer opened by submitCharge, so the balance text reflects any completed charge.
        refreshBalance();
    }

    public final void init() {
        grid = findViewById(MResource.getIdByName(mContext, "id", "gridLayout"));

        // If round_img is empty, the SDK settings are fetched first and the head image is loaded
        // on success or failure alike. loadHeadImage rechecks round_img, so it shows the default
        // drawable if the value is still empty.
        if (!TextUtils.isEmpty(BaseGameSDKAppService.round_img)) {
            loadHeadImage();
        } else {
            ApiCallback<SDKSettingObj> callback = new ApiCallback<SDKSettingObj>() {
                @Override
                public void OnSuccess(SDKSettingObj result) {
                    loadHeadImage();
                }

                @Override
                public void OnFailed(Exception exception) {
                    loadHeadImage();
                }
            };
            BaseGameSDKManager.getInstance(mContext).getSDKSetting(callback);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == payButton.getId()) {
            // Paying needs a loaded channel list and a selected amount. selectedIndex stays -1
            // until the amounts arrive and the buttons are built.
            if (channels == null || channels.size() == 0) {
                return;
            }

            if (selectedIndex == -1) {
                return;
            }
            submitCharge();
        }
    }


    public final void buildAmountButtons() {

        // With an empty "sdkpay" array no buttons exist and selectAmount(0) is never called, so
        // selectedIndex stays -1 and the pay button does nothing.
        if (amounts.length == 0) {
            return;
        }

        // USD amounts carry no converted suffix and fit three per row. Every other currency uses
        // two wider columns.
        int split = 2;

        if (moneyType.equals("USD")) {
            split = 3;
        }

        final float scale = mContext.getResources().getDisplayMetrics().density;// 密度

        for (int i = 0; i < amounts.length; i++) {
            TextView item = new TextView(mContext);
            grid.addView(item);
            grid.setColumnCount(split);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) item.getLayoutParams();
            // Buttons fill the grid row by row. With split 3, i = 4 gives column 1, the middle
            // cell, which alone gets 10dp side margins; with split 2, column 1 is the right cell.
            int column = i % split;
            params.columnSpec = GridLayout.spec(column, 1, 1f);
            if (column == 1) {
                params.leftMargin = params.rightMargin = (int) (10 * scale);
            }
            // Margins and height are given in dp and multiplied by density, so at density 2.0 the
            // 30dp height becomes 60px.
            params.topMargin = params.bottomMargin = (int) (5 * scale);
            params.height = (int) (30 * scale);

            String usdstr = amounts[i] + SdkUtils.getStringResource(mContext, "sdk_charge_text11");
            // Converts the listed amount into moneyType. For example, amount 10 with usdRate 1 and
            // rate 30 gives 10 / 1 * 30 = 300 before ChargeView.formatOneDecimal formats it.
            double convertedAmount = amounts[i] / usdRate * rate;
            String convertedStr = "(" + ChargeView.formatOneDecimal(convertedAmount) + moneyType + ")";


            SpannableStringBuilder spanStr = new SpannableStringBuilder();

            SpannableString s = new SpannableString(usdstr);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#AD6DEF")), 0, usdstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            item.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "ptb_charge_select_bg"));
            spanStr.append(s);

            // Only non-USD buttons get the converted price, appended after a space in grey at a
            // fixed 12dp size so it reads as secondary to the purple amount.
            if (!moneyType.equals("USD")) {
                spanStr.append(" ");
                SpannableString convertedSpan = new SpannableString(convertedStr);
                convertedSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, convertedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int textSizeDp = 12;
                int textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizeDp, getResources().getDisplayMetrics());
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSizePx);
                convertedSpan.setSpan(sizeSpan, 0, convertedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.append(convertedSpan);
            }

            item.setText(spanStr);
            item.setGravity(Gravity.CENTER);
            // The grid cell gravity FILL, with column weight 1f, stretches each button across its
            // column, while the text gravity centres the label inside it.
            params.setGravity(Gravity.FILL);

            item.setLayoutParams(params);

            amountBtns.add(item);

            // Copied into a final local so each click listener captures its own position rather
            // than the loop variable.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(index);
                }
            });
        }

        // 初始化
        selectAmount(0);

    }

    /**
     * Sizes the list to the full height of all its rows, presumably so the rows show without
     * internal scrolling. Each row is built through the adapter and measured unconstrained, then
     * dividers are added between rows: 3 rows of 60px with a 2px divider give 3 * 60 + 2 * 2 =
     * 184px. Any exception leaves the height as it was.
     */
    public static void adjustListViewHeight(ListView listView) {
        try {
            // The cast means this works only for lists backed by ChannelAdapter.
            ChannelAdapter listAdapter = (ChannelAdapter) listView.getAdapter();
            if (listAdapter == null) return;
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        } catch (Exception e) {

        }
    }

    public void selectAmount(int index) {

        selectedIndex = index;
        // index must be within amounts; amountBtns is built in the same order, so both lists share
        // positions.
        selectedAmount = amounts[index];
        // Exactly one button is marked selected, so its selected-state background from
        // ptb_charge_select_bg highlights the chosen amount.
        for (int i = 0; i < amounts.length; i++) {
            amountBtns.get(i).setSelected(i == selectedIndex);
        }

        // updateSummary also triggers a fresh channel request, so every tap on an amount reloads
        // the payment list for that amount.
        updateSummary();
    }

    /**
     * money is the selected amount divided by usdRate, built as a string by updateSummary;
     * moneyType is sent alongside. A null result or a failure shows a toast and leaves the
     * previous channels and adapter in place.
     */
    public final void loadChannels(String money) {
        ApiCallback<List<ChannelMessage>> callback = new ApiCallback<List<ChannelMessage>>() {
            @Override
            public void OnSuccess(List<ChannelMessage> result) {
                if (result != null) {
                    selectedChannel = 0;
                    channels = result;
                    adapter = new ChannelAdapter();
                    payListView.setAdapter(adapter);
                    // Must follow setAdapter, because adjustListViewHeight reads the adapter back
                    // from the list.
                    adjustListViewHeight(payListView);
                } else {
                    String msg = "ptbchagre sdk_network_getchannel_error : channels == null";
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    Logger.msg("GetPtbCharge " + "OnFailed : " + "channels == null");
                }
            }

            @Override
            public void OnFailed(Exception exception) {
                String msg = "ptbchagre sdk_network_getchannel_error : " + exception.getMessage();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                Logger.msg("GetPtbCharge " + "OnFailed : " + exception.getMessage());
            }
        };
        ApiClient.getInstance(mContext).getPtbPayChannels(money, moneyType, callback);
    }

    public final void updateSummary() {
        // Rounds up to a whole number. For example, a ratio of 10 and an amount of 4.99 give 49.9,
        // shown as 50.
        String value = "" + (int) Math.ceil(selectedAmount * UConstants.getPtbRatio());
        String str = SdkUtils.getStringResource(mContext, "ptb_charge_text1") + ":";
        String text = str + value + SdkUtils.getStringResource(mContext, "sdk_charge_text13");
        SpannableString s = new SpannableString(text);
        // The span starts right after the label and colon, so only the number turns purple.
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#AD6DEF")), str.length(), str.length() + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        buyPtbView.setText(s);


        String usdstr = "" + selectedAmount;

        // The button label uses the raw double, so an amount of 5 reads as "5.0".
        String buttonText = SdkUtils.getStringResource(mContext, "sdk_charge_text16") + " " + usdstr + " " + SdkUtils.getStringResource(mContext, "sdk_charge_text11");
        payButton.setText(buttonText);

        loadChannels("" + divide(selectedAmount, usdRate));
    }

    public static double divide(double v1, double v2) {
        return v1 / v2;
    }

    /**
     * Expects a JSON object whose "sdkpay" array holds the amounts. For example,
     * {"sdkpay":[1,5,10]} gives amounts [1.0, 5.0, 10.0] and three buttons.
     */
    public final void loadRates() {

        ApiClient.getInstance(mContext).getPtbMoney(new ApiCallback<String>() {
            @Override
            public void OnSuccess(String result) {

                String msg = "";
                if (result != null && !result.equals("")) {
                    try {

                        JSONObject obj = new JSONObject(result);
                        JSONArray payArr = obj.getJSONArray("sdkpay");

                        amounts = new double[payArr.length()];

                        for (int i = 0; i < amounts.length; i++) {
                            amounts[i] = payArr.getDouble(i);
                        }

                        buildAmountButtons();
                        // Returns early so the success path skips the shared Logger.msg call
                        // below, which only reports the JSON error or the empty response.
                        return;

                    } catch (JSONException e) {
                        msg = "ptbchagre sdk_network_GetPtbMoney_error : " + e.getMessage();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        msg = e.getMessage();
                    }
                } else {
                    msg = "ptbchagre sdk_network_GetPtbMoney_error : resule == null";
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

                Logger.msg(msg);
            }

            @Override
            public void OnFailed(Exception exception) {
                String msg = "ptbchagre sdk_network_GetPtbMoney_error : " + exception.getMessage();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                Logger.msg(exception.getMessage());
            }
        });
    }

    /**
     * Swaps the tick icons directly on the visible rows, then notifies the adapter so getView
     * redraws every row from selectedChannel.
     */
    public final void setupChannelListener() {
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getChildAt counts visible children, so it matches adapter positions while every
                // row is laid out, which adjustListViewHeight aims for.
                ImageView imageView = parent.getChildAt(selectedChannel).findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
                imageView.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "wancms_crossout1"));

                imageView = view.findViewById(MResource.getIdByName(parent.getContext(), "id", "select"));
                imageView.setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "wancms_crossout2"));
                selectedChannel = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public static class ChannelViewHolder {
        public TextView tagText;
        public TextView payMethodText;
        public TextView balanceText;
        public ImageView payIcon;
        public ImageView selectIcon;
    }

    /**
     * Reads the static channels list on every call. getCount returns 0 while it is null, so an
     * adapter set before any data shows an empty list.
     */
    public class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return channels != null ? channels.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: the child views are looked up once per inflated row,
         * stored in the tag, and reused when the list recycles the row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelViewHolder holder;
            // 如果沒有緩存的view,則打氣一個view
            if (convertView == null) {
                convertView = ViewGroup.inflate(mContext, MResource.getIdByName(mContext, "layout", "ttw_charge_list"), null);

                holder = new ChannelViewHolder();
                holder.payMethodText = convertView.findViewById(MResource.getIdByName(mContext, "id", "tv_paymethod"));
                holder.payIcon = convertView.findViewById(MResource.getIdByName(mContext, "id", "iv_payicon"));
                holder.balanceText = convertView.findViewById(MResource.getIdByName(mContext, "id", "tv_balance"));
                holder.selectIcon = convertView.findViewById(MResource.getIdByName(mContext, "id", "select"));
                holder.tagText = convertView.findViewById(MResource.getIdByName(mContext, "id", "tag_text"));

                // 複用convertView
                convertView.setTag(holder);
            } else {
                holder = (ChannelViewHolder) convertView.getTag();
            }

            // Each bind sets the tick state from selectedChannel, so recycled rows never keep the
            // previous row's icon.
            if (selectedChannel == position) {
                holder.selectIcon.setImageResource(MResource.getIdByName(mContext, "drawable", "wancms_crossout2"));
            } else {
                holder.selectIcon.setImageResource(MResource.getIdByName(mContext, "drawable", "wancms_crossout1"));
            }


            // The tag label shows only for channelId 1; GONE on other rows also clears it from
            // recycled views.
            if (channels.get(position).channelId == 1) {

                holder.tagText.setVisibility(View.VISIBLE);

            } else {
                holder.tagText.setVisibility(View.GONE);
            }


            holder.balanceText.setVisibility(View.GONE);
            holder.payMethodText.setText(channels.get(position).channelDes);
            SdkUtils.loadImageFromUrl(channels.get(position).iconUrl, holder.payIcon, 0);
            return convertView;
        }
    }

    public final void loadHeadImage() {
        // Any empty round_img, or a null or failed bitmap load, falls back to the wancms_fload
        // drawable.
        if (!TextUtils.isEmpty(BaseGameSDKAppService.round_img)) {

            ImageLoader.BitmapLoadListener bitmapLoadListener = new ImageLoader.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        headImage.setImageBitmap(bitmap);
                    } else {
                        headImage.setImageResource(MResource.getIdByName(mContext, "drawable", "wancms_fload"));
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    headImage.setImageResource(MResource.getIdByName(mContext, "drawable", "wancms_fload"));
                }
            };
            ImageLoader.loadBitmap(mContext, BaseGameSDKAppService.round_img, bitmapLoadListener);
        } else {
            headImage.setImageResource(MResource.getIdByName(mContext, "drawable", "wancms_fload"));
        }

    }

    /**
     * Sends the amount multiplied by the ptb ratio, the selected channel's f and type, and the
     * amount divided by usdRate as the "usd" string. onClick only calls this after channels and an
     * amount are available.
     */
    public void submitCharge() {
        String usd = "" + divide(selectedAmount, usdRate);
        ApiClient.getInstance(mContext).chargePtb(selectedAmount * UConstants.getPtbRatio(), channels.get(selectedChannel).f, usd, channels.get(selectedChannel).type, new ApiCallback<ResultCode>() {
            @Override
            public void OnSuccess(ResultCode resultCode) {
                // Success requires a non-null result whose Msg equals "1"; anything else is
                // reported. For a non-null result, its msg field and its isPopup flag choose
                // between a dialog and a toast.
                if (resultCode == null || !"1".equals(resultCode.Msg)) {
                    String msg = SdkUtils.getStringResource(mContext, "sdk_network_error");
                    boolean msgIsPopup = false;
                    if (resultCode != null) {
                        msg = resultCode.msg;
                        msgIsPopup = resultCode.isPopup;
                    }

                    if (msgIsPopup) {
                        DialogHelper.showMessage(mContext, msg);
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                    Logger.msg("ptbchagre " + "resultCode == null or " + "msg:" + msg);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // resultCode.data is treated as a URI and opened with ACTION_VIEW under
                    // request code 200; the updated balance is fetched again in onResume when the
                    // user returns.
                    Uri uri = Uri.parse(resultCode.data);
                    intent.setData(uri);
                    startActivityForResult(intent, 200);
                }

            }

            @Override
            public void OnFailed(Exception exception) {
                String msg = "ptbchagre OnFailed : " + exception.getMessage();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                Logger.msg("ptbchagre " + "resultCode == null or " + "msg:" + msg);
            }
        });
    }

    public final void refreshBalance() {
        // Request body with the app id under "z" and the username under "b", sent as a JSON string
        // to refreshTtb.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", BaseGameSDKAppService.appid);
            jsonObject.put("b", BaseGameSDKAppService.userinfo.username);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiCallback<ResultCode> apiCallback = new ApiCallback<ResultCode>() {
            @Override
            public void OnSuccess(ResultCode resultCode) {
                if (resultCode != null) {
                    // Code 1 stores data as the new ttb value; if parsing fails the old value is
                    // kept. Code -2 sets it to 0, and any other code leaves it unchanged.
                    // updateBalanceText runs for every non-null result, so the view always shows
                    // the current stored value.
                    if (resultCode.code == 1) {
                        try {
                            BaseGameSDKAppService.ttb = Integer.parseInt(resultCode.data);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (resultCode.code == -2) {
                        BaseGameSDKAppService.ttb = 0;
                    }

                    updateBalanceText();

                } else {
                    Logger.msg("refreshTTB " + "resultCode == null");
                }
            }

            @Override
            public void OnFailed(Exception exception) {
                Logger.msg("refreshTTB " + "OnFailed : " + exception.getMessage());
            }
        };
        ApiClient.getInstance(mContext).refreshTtb(jsonObject.toString(), apiCallback);
    }

    /**
     * Shows the stored BaseGameSDKAppService.ttb between a label and a suffix, with only the
     * number coloured, matching the layout of updateSummary's text.
     */
    public final void updateBalanceText() {
        String value = "" + BaseGameSDKAppService.ttb;
        String str = SdkUtils.getStringResource(mContext, "sdk_charge_text13") + ":";
        String text = str + value + SdkUtils.getStringResource(mContext, "sdk_charge_text14");
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#AD6DEF")), str.length(), str.length() + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ptbBalanceView.setText(s);
    }
}
