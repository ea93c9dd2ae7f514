/*
 * Builds and runs a payment screen inside a host FragmentActivity. It inflates a layout and reads
 * the order from the host's intent. It then fetches the pay channels and lists them, and the
 * selected row decides how the amount due is worked out and which charge flow the pay button
 * starts. The amount lives in payMoney and is recomputed by one of the update methods whenever the
 * channel or the chosen deduction changes; getDeduction receives the deduction picked in the
 * dialog that the deduction row opens. The adapter, the click handlers and the price code share
 * the channel list and the selection through channelMessages and selectedIndex.
 */
package com.midevio.sdk.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.R;
import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.ChannelMessage;
import com.midevio.sdk.domain.DeductionInfo;
import com.midevio.sdk.domain.OnChargerListener;
import com.midevio.sdk.domain.SetOnSelectDeduction;
import com.midevio.sdk.ui.ChargeDialog;
import com.midevio.sdk.ui.DeductionDialogFragment;
import com.midevio.sdk.ui.DjqChargeFragment;
import com.midevio.sdk.ui.JzChargeFragment;
import com.midevio.sdk.ui.PtbchargeActivity;
import com.midevio.sdk.ui.ZeroPayActivity;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.util.UConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * Implements SetOnSelectDeduction so the deduction dialog can hand its choice back through
 * getDeduction. Channel ids 1, 2 and 3 each get their own pricing and charge path; every other id
 * goes through the generic path.
 */
public class ChargeView extends BaseViewHolder implements SetOnSelectDeduction {

    public static final String TAG = ChargeView.class.getName();

    public FragmentActivity host;
    public TextView payValueText;
    public TextView localValueText;
    public TextView propNameText;
    public ListView channelList;
    public ChannelAdapter adapter;
    public TextView deductionText;
    public RelativeLayout deductionLayout;
    public TextView fanliText;
    public TextView discountText;
    /**
     * Static, so the loaded list is shared by every ChargeView instance. It is null until the
     * first successful channel request, and the pay button checks for that before using it.
     */
    public static List<ChannelMessage> channelMessages;
    public Button payButton;
    public Button ptbChargeButton;
    public TextView priceText;
    public ImageView closeButton;
    /**
     * Points at the balance text of the channel 1 row once the adapter has bound that row, and is
     * null before then. updateBalanceHint and the non-channel-1 branches of getDeduction check it
     * for null before recoloring it.
     */
    public TextView balanceHintView;
    public Context context;

    public String roleId;
    public String serverId;
    public double money;
    public String productName;
    public String productDesc;
    public String callbackUrl;
    public String attach;
    public double discount;
    /**
     * Stays "0" until getDeduction stores the chosen deduction's id; it is sent as the "cid"
     * extra.
     */
    public String couponId;
    public double couponMoney;
    public String moneyType;
    /**
     * Rate for moneyType, used only for the local-currency line. usdRate scales payMoney for the
     * main price text and for the balance check on pay.
     */
    public double exchangeRate;
    public double usdRate;
    public String separator;
    /**
     * Amount due, rewritten by each update method and by getDeduction. The pay button reads it to
     * choose the zero-pay path and to compare against the ttb balance.
     */
    public double payMoney;

    public boolean isPortrait;
    public InputMethodManager inputMethodManager;
    /**
     * Index into channelMessages of the chosen row. It starts at 0, which matches the adapter
     * drawing row 0 with the selected icon.
     */
    public int selectedIndex;
    public DecimalFormat decimalFormat;
    public static boolean lastPaySucceeded = false;
    public DeductionInfo selectedDeduction;

    /**
     * Sets defaults, inflates the layout and wires every click handler, then reads the intent and
     * starts the channel request. The handlers only read fields when they are clicked, so they can
     * be wired before readIntentExtras fills those fields.
     */
    public ChargeView(final FragmentActivity host, final OnChargerListener onChargerListener) {
        this.inputMethodManager = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.host = host;
        this.moneyType = "";

        this.payMoney = 0.0D;
        this.discount = 1.0D;

        // Views, strings and system services are looked up through the application context;
        // fragments, dialogs and activity results still go through host.
        this.context = host.getApplicationContext();
        this.couponId = "0";
        this.couponMoney = 0.0D;
        this.exchangeRate = 1.0D;
        this.usdRate = 1.0D;
        this.separator = " ";
        this.selectedIndex = 0;
        this.decimalFormat = new DecimalFormat("#0.00");
        // isPortrait decides which soft input mode a row click sets.
        this.isPortrait = host.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout and every view id are looked up by name at runtime through MResource, not
        // through generated R constants.
        this.rootView = inflater.inflate(MResource.getIdByName(context, "layout", "ttw_charge"), null);
        this.channelList = rootView.findViewById(MResource.getIdByName(context, "id", "lv_pay"));
        this.deductionLayout = rootView.findViewById(MResource.getIdByName(context, "id", "charge_rl_deduction"));
        this.fanliText = rootView.findViewById(MResource.getIdByName(context, "id", "charge_text_fanli"));

        // If the app with this fixed package is installed, ends every running process with that
        // package name and launches the app with an actionId of 6 in its extras. Otherwise it
        // opens a web address in a viewer, with agentid appended to the query string.
        this.fanliText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String GAMEBOX_PKG = "com.yyxqp.gamebox";
                final String GAMEBOX_URL = "https://www.gamesite.example/" +
                        "?utm_source=game&utm_medium=sdk" +
                        BaseGameSDKAppService.agentid;
                Intent gameBoxIntent = null;
                if (SdkUtils.isAppInstalled(context, GAMEBOX_PKG)) {
                    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                    for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                        if (appProcess.processName.equals(GAMEBOX_PKG)) {
                            android.os.Process.killProcess(appProcess.pid);
                        }
                    }
                    gameBoxIntent = context.getPackageManager().getLaunchIntentForPackage(GAMEBOX_PKG);
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 6);
                    gameBoxIntent.putExtras(bundle);
                } else {
                    gameBoxIntent = new Intent();
                    gameBoxIntent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(GAMEBOX_URL);
                    gameBoxIntent.setData(content_url);
                    // Needed because context is the application context, and starting an
                    // activity from a non-activity context requires a new task.
                    gameBoxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(gameBoxIntent);
            }
        });
        this.priceText = this.rootView.findViewById(MResource.getIdByName(this.context, "id", "price"));
        // Strike-through paint flag, so this price is drawn crossed out.
        this.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        this.propNameText = this.rootView.findViewById(MResource.getIdByName(this.context, "id", "PropName"));
        this.payValueText = this.rootView.findViewById(MResource.getIdByName(this.context, "id", "values"));
        this.localValueText = this.rootView.findViewById(MResource.getIdByName(this.context, "id", "values2"));
        this.discountText = this.rootView.findViewById(MResource.getIdByName(this.context, "id", "discount"));
        this.closeButton = rootView.findViewById(MResource.getIdByName(this.context, "id", "clear"));
        this.payButton = this.rootView.findViewById(MResource.getIdByName(this.context, "id", "btn_pay"));
        this.deductionText = rootView.findViewById(MResource.getIdByName(context, "id", "tv_deduction"));
        this.ptbChargeButton = this.rootView.findViewById(MResource.getIdByName(context, "id", "ptb_charge"));

        // Opens the top-up screen and passes the current moneyType as "money_type".
        ptbChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(host, PtbchargeActivity.class);
                intent.putExtra("money_type", moneyType);
                host.startActivity(intent);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to pay with until the channel list has loaded.
                if (channelMessages == null) {
                    return;
                }
                // Resets the shared pay result before a new attempt.
                BaseGameSDKAppService.PayResult = 0;

                // Disabled while the charge is dispatched so a second tap cannot start another
                // one. It is re-enabled before the early return on the top-up path and again after
                // the switch.
                payButton.setClickable(false);
                // The extras go onto the host activity's own intent rather than a new one; the
                // charge helpers below are handed host, not this intent.
                Intent intent = host.getIntent();
                intent.putExtra("roleid", roleId);
                intent.putExtra("serverid", serverId);
                intent.putExtra("money", money);
                intent.putExtra("paymoney", payMoney);
                intent.putExtra("cid", couponId);


                // Rounds the USD-scaled amount up to a whole number; with payMoney 72.3 and
                // usdRate 1 this gives 73. If channel 1 is selected and ttb is below that, the
                // top-up screen opens and no charge starts.
                double paymentAmount = Math.ceil(payMoney * usdRate);
                //如果使用平臺幣付款
                if (paymentAmount > BaseGameSDKAppService.ttb && channelMessages.get(selectedIndex).channelId == 1) {
                    Intent ptbChargeIntent = new Intent(host, PtbchargeActivity.class);
                    ptbChargeIntent.putExtra("money_type", moneyType);
                    host.startActivity(ptbChargeIntent);
                    payButton.setClickable(true);
                    return;
                }
                //如果金額為0元
                if (payMoney < 0.001) {
                    Intent zeroPayIntent = new Intent(context, ZeroPayActivity.class);
                    zeroPayIntent.putExtra("discount", discount);
                    zeroPayIntent.putExtra("roleid", roleId);
                    zeroPayIntent.putExtra("money", money);
                    zeroPayIntent.putExtra("serverid", serverId);
                    zeroPayIntent.putExtra("productname", productName);
                    zeroPayIntent.putExtra("productdesc", productDesc);
                    zeroPayIntent.putExtra("fcallbackurl", "");
                    zeroPayIntent.putExtra("attach", attach);
                    zeroPayIntent.putExtra("price", payMoney);
                    zeroPayIntent.putExtra("paymoney", payMoney);
                    zeroPayIntent.putExtra("cid", couponId);
                    zeroPayIntent.putExtra("id", channelMessages.get(selectedIndex).channelId);
                    ChargeView.this.host.startActivityForResult(zeroPayIntent, 400);
                    return;
                }
                // The logged text is the channel 1 balance label, or nothing if that row was never
                // bound.
                Logger.msg("平台币API" + (balanceHintView == null ? "" : balanceHintView.getText().toString()));
                //其他
                switch (channelMessages.get(selectedIndex).channelId) {
                    case 1:
                        ChargeDialog chargeDialog = new ChargeDialog();
                        chargeDialog.setPayment(couponId, payMoney);
                        chargeDialog.bindIntent(host);
                        chargeDialog.chargeTTB();
                        break;
                    case 2:
                        DjqChargeFragment djqChargeFragment = new DjqChargeFragment();
                        djqChargeFragment.loadIntent(host);
                        djqChargeFragment.chargeWithMethod("djq");
                        break;
                    case 3:
                        DjqChargeFragment ptDjqChargeFragment = new DjqChargeFragment();
                        ptDjqChargeFragment.loadIntent(host);
                        ptDjqChargeFragment.chargeWithMethod("pt_djq");
                        break;
                    default:
                        // Only the generic channels add "type" and "f" to the host intent, before
                        // the fragment is given the host.
                        intent.putExtra("type", channelMessages.get(selectedIndex).type);
                        intent.putExtra("f", channelMessages.get(selectedIndex).f);
                        JzChargeFragment jzChargeFragment = new JzChargeFragment();
                        jzChargeFragment.loadIntent(host);
                        jzChargeFragment.submitOrder();
                        break;
                }
                payButton.setClickable(true);
            }
        });
        // Closing the view finishes the whole host activity.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finish();
            }
        });
        // The dialog is given this view and the full money amount; its choice comes back through
        // getDeduction.
        this.deductionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeductionDialogFragment deductionDialogFragment = new DeductionDialogFragment();
                deductionDialogFragment.configure(ChargeView.this, money);
                deductionDialogFragment.show(
                        ChargeView.this.host.getSupportFragmentManager(),
                        DeductionDialogFragment.class.getName()
                );
            }
        });
        this.channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ImageView) parent.getChildAt(selectedIndex).findViewById(MResource.getIdByName(parent.getContext(), "id", "select")))
                        .setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "wancms_crossout1"));
                ((ImageView) view.findViewById(MResource.getIdByName(parent.getContext(), "id", "select")))
                        .setImageResource(MResource.getIdByName(parent.getContext(), "drawable", "wancms_crossout2"));
                // Updated before the price methods run, because they read
                // channelMessages.get(selectedIndex).
                ChargeView.this.selectedIndex = position;

                // Channels 2 and 3 are priced without a discount, channel 1 in ttb units, and
                // every other channel with discount and coupon through updateDefaultPrice.
                if (channelMessages.get(position).channelId == 2
                        || channelMessages.get(position).channelId == 3) {
                    updateDjqPrice();
                } else if (channelMessages.get(position).channelId == 1) {
                    updatePtbPrice();
                } else {
                    updateDefaultPrice();
                }
                // id comes from ChannelAdapter.getItemId, which returns the position, so index is
                // the row position. In portrait, row 5 gets ADJUST_NOTHING and every other row
                // ADJUST_RESIZE. In landscape only rows 0 and 5 change the mode, both to
                // ADJUST_NOTHING.
                if (id >= 0) {
                    int index = (int) id;
                    if (isPortrait) {
                        host.getWindow().setSoftInputMode(index != 5 ?
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE :
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    } else if (index == 5 || index == 0) {
                        host.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    }
                }
            }
        });

        // Must run before loadChannelMessages, because the channel request sends money and
        // moneyType.
        readIntentExtras();
        this.loadChannelMessages(host);
    }

    /**
     * Requests channels for money, moneyType and appid. On failure it only logs, so
     * channelMessages keeps its previous value; a null result changes nothing either.
     */
    public final void loadChannelMessages(final FragmentActivity context) {
        ApiClient.getInstance(host).getPayChannels(money, moneyType, BaseGameSDKAppService.appid, new ApiCallback<List<ChannelMessage>>() {
            @Override
            public void OnFailed(Exception e) {
                Logger.msg("getChannelMsg OnFailed : " + e.getMessage());
            }
            @Override
            public void OnSuccess(List<ChannelMessage> result) {
                if (result != null) {
                    // Runs before the list is stored. It depends only on money, couponMoney and
                    // discount, never on the selected channel.
                    updateNormalPrice();
                    channelMessages = result;
                    //find PTB and remove it from list then add it to the last.
                    ChannelMessage channelMessage = null;
                    // Takes the entry with channelId 1 out of the list; the lines below append it
                    // at the end so it is shown last.
                    for (int i = 0; i < channelMessages.size(); i++) {
                        if (channelMessages.get(i).channelId == 1) {
                            channelMessage = channelMessages.get(i);
                            channelMessages.remove(i);
                        }
                    }
                    if (channelMessage != null) {
                        channelMessages.add(channelMessage);
                    }
                    // A new adapter is built on each successful load, and fitListHeight then sizes
                    // the ListView to hold every row.
                    adapter = new ChannelAdapter();
                    channelList.setAdapter(adapter);
                    fitListHeight(channelList);
                }
            }
        });
    }

    /**
     * Shows one row per ChannelMessage and uses the position as the item id. What a row shows
     * depends on its channelId: balances for ids 1 to 3, and a remote icon for the others.
     */
    public class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (channelMessages != null) {
                return channelMessages.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return channelMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates a row only when no recycled view is passed in. The ViewHolder stored as the
            // tag saves repeating the five findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(MResource.getIdByName(ChargeView.this.context, "layout", "ttw_charge_list"), null);

                viewHolder = new ViewHolder();

                viewHolder.payMethodText = convertView.findViewById(
                        MResource.getIdByName(ChargeView.this.context, "id", "tv_paymethod")
                );
                viewHolder.payIcon = convertView.findViewById(
                        MResource.getIdByName(ChargeView.this.context, "id", "iv_payicon")
                );
                viewHolder.balanceText = (TextView) convertView.findViewById(
                        MResource.getIdByName(ChargeView.this.context, "id", "tv_balance")
                );
                viewHolder.selectIcon = convertView.findViewById(
                        MResource.getIdByName(ChargeView.this.context, "id", "select")
                );
                viewHolder.tagText = convertView.findViewById(
                        MResource.getIdByName(ChargeView.this.context, "id", "tag_text")
                );

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int itemChannelId = channelMessages.get(position).channelId;

            // Marks row 0 as selected, matching the default selectedIndex of 0.
            if (position == 0) {
                viewHolder.selectIcon.setImageResource(MResource.getIdByName(
                        ChargeView.this.context, "drawable", "wancms_crossout2"
                ));
            }
            // The tag text appears only on the channel 1 row.
            viewHolder.tagText.setVisibility((itemChannelId == 1) ? View.VISIBLE : View.GONE);

            if (itemChannelId == 1) {
                viewHolder.payMethodText.setText(channelMessages.get(position).channelDes);
                // The ttb balance is rounded up to two decimals and then truncated by intValue, so
                // 12.341 becomes 12.35 and is shown as 12.
                viewHolder.balanceText.setText("(" + SdkUtils.getStringResource(host, "sdk_charge_text14") + " : " + parseTwoDecimals("" + BaseGameSDKAppService.ttb).intValue() + ")");
                viewHolder.balanceText.setVisibility(View.VISIBLE);
                // Remembered so updateBalanceHint and getDeduction can rewrite or recolor this
                // label later.
                balanceHintView = viewHolder.balanceText;

                // One color when ttb covers money times the ptb ratio, another when it falls
                // short.
                if (BaseGameSDKAppService.ttb >= (money * UConstants.getPtbRatio())) {
                    balanceHintView.setTextColor(Color.parseColor("#AD6DEF"));
                } else {
                    balanceHintView.setTextColor(Color.parseColor("#f01e27"));
                }
                viewHolder.payIcon.setImageResource(MResource.getIdByName(
                        ChargeView.this.context, "drawable", "wancms_pay_ptb_normal"
                ));
            } else if (itemChannelId == 2) {
                String djqStr;

                // For currencies other than CNY, appends the djq balance converted by exchangeRate
                // and formatted to one decimal. For CNY it appends nothing, since the balance is
                // already shown in CNY.
                if (!moneyType.equals("CNY")) {
                    djqStr = context.getString(
                            R.string.sdk_charge_djq_equal_sel_money,
                            formatOneDecimal(BaseGameSDKAppService.djq * exchangeRate),
                            moneyType);
                } else {
                    djqStr = "";
                }
                viewHolder.payMethodText.setText(channelMessages.get(position).channelDes);
                viewHolder.balanceText.setText("(" + SdkUtils.getStringResource(host, "sdk_charge_text14") + " : " + BaseGameSDKAppService.djq + " CNY" + djqStr + ")");
                viewHolder.payIcon.setImageResource(MResource.getIdByName(
                        ChargeView.this.context, "drawable", "wancms_djqnormol_btn"
                ));
                viewHolder.balanceText.setVisibility(View.VISIBLE);

                Log.d(ChargeView.TAG, "代金券數量：" + BaseGameSDKAppService.djq);
            } else if (itemChannelId == 3) {
                // Same as channel 2, but with the ptDjq balance and its own icon.
                String djqStr;

                if (!moneyType.equals("CNY")) {
                    djqStr = context.getString(
                            R.string.sdk_charge_djq_equal_sel_money,
                            formatOneDecimal(BaseGameSDKAppService.ptDjq * exchangeRate),
                            moneyType);
                } else {
                    djqStr = "";
                }
                viewHolder.payMethodText.setText(channelMessages.get(position).channelDes);
                viewHolder.balanceText.setText("(" + SdkUtils.getStringResource(host, "sdk_charge_text14") + " : " + BaseGameSDKAppService.ptDjq + " CNY" + djqStr + ")");
                viewHolder.payIcon.setImageResource(MResource.getIdByName(
                        ChargeView.this.context, "drawable", "wancms_djqnormol_btn_3"
                ));
                viewHolder.balanceText.setVisibility(View.VISIBLE);

                Log.d(ChargeView.TAG, "平台代金券數量：" + BaseGameSDKAppService.ptDjq);
            } else {
                // Generic channels show no balance and load their icon from iconUrl.
                viewHolder.payMethodText.setText(channelMessages.get(position).channelDes);
                viewHolder.balanceText.setVisibility(View.GONE);
                SdkUtils.loadImageFromUrl(channelMessages.get(position).iconUrl, viewHolder.payIcon, 0);
            }
            return convertView;
        }
    }

    /**
     * Holds the five child views of one channel row, stored as the row's tag.
     */
    public static class ViewHolder {
        public TextView payMethodText;
        public ImageView payIcon;
        public ImageView selectIcon;
        public TextView balanceText;
        public TextView tagText;
    }

    public static String getTag() {
        return TAG;
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * Rounds up to two decimal places; see parseDecimals.
     */
    public static Double parseTwoDecimals(String input) {
        return parseDecimals(input, 2);
    }

    /**
     * Rounds toward positive infinity at the given scale. "1.231" at scale 2 gives 1.24, "-1.239"
     * gives -1.23, and "2.1" at scale 0 gives 3. Strings BigDecimal cannot parse, such as "NaN" or
     * "Infinity" from a double, throw NumberFormatException.
     */
    public static Double parseDecimals(String input, int decimal) {
        return new BigDecimal(input).setScale(decimal, BigDecimal.ROUND_CEILING).doubleValue();
    }

    /**
     * Rounds up to two places first and then formats to one place with ENGLISH so the separator is
     * always a dot. For example, 2.371 becomes 2.38 and then "2.4".
     */
    public static String formatOneDecimal(double number) {
        String numberStr = parseTwoDecimals(number + "") + "";
        return String.format(Locale.ENGLISH, "%.1f", Double.parseDouble(numberStr));
    }

    /**
     * Measures each row with unconstrained specs, sums the heights and adds one divider between
     * each pair of rows: 3 rows of 50px with 1px dividers give 152. Any exception, including an
     * adapter that is not a ChannelAdapter, is swallowed and the height is left as it was.
     */
    public static void fitListHeight(ListView listView) {
        try {
            ChannelAdapter mAdapter = (ChannelAdapter) listView.getAdapter();
            if (mAdapter == null) {
                return;
            }
            int totalHeight = 0;
            for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
                View listItem = mAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight +
                    listView.getDividerHeight() * (mAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    /**
     * Goes through Double.toString so the values are subtracted as written: 0.3 − 0.1 gives 0.2,
     * not 0.19999999999999998. The result is rounded half up to two places.
     */
    public static double subtractPrecise(double a, double b) {
        BigDecimal c = new BigDecimal(Double.toString(a));
        BigDecimal d = new BigDecimal(Double.toString(b));
        return c.subtract(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Money and discount default to 1.0 when the extras are missing. Both rates come from
     * exchangeObj, one for moneyType and one for "USD".
     */
    public void readIntentExtras() {
        Intent intent = host.getIntent();
        this.roleId = intent.getStringExtra("roleid");
        this.serverId = intent.getStringExtra("serverid");
        this.money = intent.getDoubleExtra("money", 1.0D);
        this.productName = intent.getStringExtra("productname");
        this.productDesc = intent.getStringExtra("productdesc");
        this.callbackUrl = intent.getStringExtra("fcallbackurl");
        this.attach = intent.getStringExtra("attach");
        this.discount = intent.getDoubleExtra("discount", 1.0D);
        this.moneyType = intent.getStringExtra("money_type");
        this.exchangeRate = BaseGameSDKAppService.exchangeObj.getRate(moneyType);
        this.usdRate = BaseGameSDKAppService.exchangeObj.getRate("USD");

        Log.d(ChargeView.TAG, "幣別：" + this.moneyType);
        Log.d(ChargeView.TAG, "匯率：" + this.exchangeRate);
    }

    /**
     * Rewrites the channel 1 balance label with the truncated ttb and colors it by whether ttb
     * covers payMoney times the ptb ratio. It does nothing until the adapter has bound that row.
     */
    public void updateBalanceHint() {
        String balanceText =  SdkUtils.getStringResource(host, "sdk_charge_text14") + ": ";

        if (balanceHintView == null) {
            return;
        }
        balanceHintView.setText("(" + balanceText + parseTwoDecimals("" + BaseGameSDKAppService.ttb).intValue() + ")");

        if (BaseGameSDKAppService.ttb >= (payMoney * UConstants.getPtbRatio())) {
            balanceHintView.setTextColor(Color.parseColor("#AD6DEF"));
        } else {
            balanceHintView.setTextColor(Color.parseColor("#f01e27"));
        }
    }


    /**
     * Coupon first, then the discount, except for channel 2. With money 100, coupon 10 and
     * discount 0.5 this is 90 × 0.5 = 45.00, rounded half up to two places.
     */
    public void updateDefaultPrice() {
        propNameText.setText(productName);
        BigDecimal bigDecimalMoney = new BigDecimal(money);
        BigDecimal bigDecimalCoupon = new BigDecimal(couponMoney);
        BigDecimal tempPayMoney = bigDecimalMoney.subtract(bigDecimalCoupon);

        if (channelMessages.get(selectedIndex).channelId != 2) {
            tempPayMoney = tempPayMoney.multiply(new BigDecimal(discount));
        }

        // Clamps at 0 so a coupon larger than the money never gives a negative amount.
        payMoney = Math.max(0, tempPayMoney.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        // The main price is payMoney times usdRate, rounded up. The local-currency line is left
        // blank when moneyType is USD.
        String payValue = parseTwoDecimals("" + (payMoney * usdRate)) + SdkUtils.getStringResource(host, "sdk_charge_text11");
        payValueText.setText(payValue);

        String localValue = ((moneyType.equals("USD")) ? "" : context.getString(
                R.string.sdk_charge_equal_sel_money,
                formatOneDecimal(payMoney * exchangeRate),
                moneyType
        ));
        localValueText.setText(localValue);

        // Shows the discount times ten, so 0.8 shows as "(8.0" followed by sdk_charge_text12 and
        // ")". The label is blank at a discount of 1 or when channel 2 is selected.
        if ((discount * 10) != 10 && channelMessages.get(selectedIndex).channelId != 2) {
            discountText.setText("(" + (discount * 10) + SdkUtils.getStringResource(host, "sdk_charge_text12") + ")");
        } else {
            discountText.setText("");
        }

        // Shows the coupon amount when one is applied; otherwise shows the prompt to choose a
        // coupon.
        if (couponMoney > 0) {
            String couponMoneyStr = couponMoney + SdkUtils.getStringResource(host, "sdk_charge_text11");
            couponMoneyStr += SdkUtils.getStringResource(host, "sdk_charge_text4");
            deductionText.setText(couponMoneyStr);
        } else {
            deductionText.setText(SdkUtils.getStringResource(host, "charge_coupon_select"));
        }
    }

    /**
     * Uses plain double arithmetic with no rounding or clamping of payMoney; only the shown text
     * is rounded up. It is called when the channel list arrives, before any channel-specific
     * pricing.
     */
    public void updateNormalPrice() {
        propNameText.setText(productName);
        payMoney = (money - couponMoney) * discount;
        String payValue = parseTwoDecimals(payMoney * usdRate + "") + SdkUtils.getStringResource(host, "sdk_charge_text11");
        payValueText.setText(payValue);

        String localValue = (moneyType.equals("USD")) ? "" : context.getString(
                R.string.sdk_charge_equal_sel_money,
                formatOneDecimal(payMoney * exchangeRate),
                moneyType);
        localValueText.setText(localValue);

        // 100% will not appearing scale value.
        double dis = (discount * 10);
        if (dis == 10) {
            discountText.setText("");
        } else {
            discountText.setText("(" + (discount * 10) + SdkUtils.getStringResource(host, "sdk_charge_text12") + ")");
        }
    }

    /**
     * No discount for these channels: payMoney is money minus the coupon, with two-place
     * precision, and the discount label is cleared.
     */
    public void updateDjqPrice() {
        propNameText.setText(productName);
        payMoney = subtractPrecise(money, couponMoney);
        String payValue = parseTwoDecimals((payMoney * usdRate) + "") + SdkUtils.getStringResource(host, "sdk_charge_text11");
        payValueText.setText(payValue);

        String localValue = (moneyType.equals("USD")) ? "" : context.getString(
                R.string.sdk_charge_equal_sel_money,
                formatOneDecimal(payMoney * exchangeRate),
                moneyType);
        localValueText.setText(localValue);

        discountText.setText("");

        if (couponMoney > 0) {
            String couponMoneyStr = couponMoney + SdkUtils.getStringResource(host, "sdk_charge_text11");
            couponMoneyStr += SdkUtils.getStringResource(host, "sdk_charge_text4");
            deductionText.setText(couponMoneyStr);
        } else {
            deductionText.setText(SdkUtils.getStringResource(host, "charge_coupon_select"));
        }
    }

    /**
     * The amount is in ptb units: coupon first, then the discount, then the ptb ratio, rounded up
     * to a whole number. If the ratio were 10, money 100, coupon 10 and discount 0.5 would give
     * ceil(45 × 10) = 450.
     */
    public void updatePtbPrice() {
        propNameText.setText(productName);
        // Logs the amount before coupon and discount, for comparison.
        Logger.msg("應付平台币 = " + Math.ceil(money * UConstants.getPtbRatio() * usdRate) + "( Appid = " + BaseGameSDKAppService.appid + " )");
        payMoney = Math.ceil((subtractPrecise(money, couponMoney) * discount) * UConstants.getPtbRatio());

        // Shown rounded up to a whole unit with sdk_charge_text13. The local-currency line below
        // divides the ratio back out.
        String payValue = parseDecimals((payMoney * usdRate) + "", 0) + SdkUtils.getStringResource(host, "sdk_charge_text13");
        payValueText.setText(payValue);

        String localValue = (moneyType.equals("USD")) ? "" : context.getString(
                R.string.sdk_charge_equal_sel_money,
                formatOneDecimal((payMoney * exchangeRate) / UConstants.getPtbRatio()),
                moneyType
        );
        localValueText.setText(localValue);

        // 100% will not appearing scale value.
        double dis = (discount * 10);

        if (dis == 10) {
            discountText.setText("");
        } else {
            discountText.setText("(" + (discount * 10) + SdkUtils.getStringResource(host, "sdk_charge_text12") + ")");
        }

        if (couponMoney > 0) {
            String couponMoneyStr = couponMoney + SdkUtils.getStringResource(host, "sdk_charge_text11");
            couponMoneyStr += SdkUtils.getStringResource(host, "sdk_charge_text4");
            deductionText.setText(couponMoneyStr);
        } else {
            deductionText.setText(SdkUtils.getStringResource(host, "charge_coupon_select"));
        }
    }

    @Override
    public void getDeduction(DeductionInfo deductionInfo) {
        // Kept so the channel 2 and 3 branch can read the id from it.
        this.selectedDeduction = deductionInfo;

        // Channel 1: payMoney is (money − coupon) × discount × 10, rounded up to two places. Money
        // 100, coupon 10 and discount 0.5 give 450.00. The balance color then compares ttb
        // directly with that value.
        if (channelMessages.get(selectedIndex).channelId == 1) {
            couponMoney = Double.parseDouble(deductionInfo.getCoupon_money());
            propNameText.setText(productName);
            payMoney = parseTwoDecimals((subtractPrecise(money, couponMoney) * discount * 10) + "");
            String payValue = parseTwoDecimals((payMoney * usdRate) + "") + SdkUtils.getStringResource(host, "sdk_charge_text13");
            payValueText.setText(payValue);

            String localValue = ((moneyType.equals("USD")) ? "" : context.getString(
                    R.string.sdk_charge_equal_sel_money,
                    formatOneDecimal(payMoney * exchangeRate),
                    moneyType
            ));
            localValueText.setText(localValue);

            String couponMoneyStr = deductionInfo.getCoupon_money() + SdkUtils.getStringResource(host, "sdk_charge_text11");
            couponMoneyStr += SdkUtils.getStringResource(host, "sdk_charge_text4");
            deductionText.setText(couponMoneyStr);

            // 100% will not appearing scale value.
            double dis = (discount * 10);
            if (dis == 10) {
                discountText.setText("");
            } else {
                discountText.setText("(" + (discount * 10) + SdkUtils.getStringResource(host, "sdk_charge_text12") + ")");
            }

            if (BaseGameSDKAppService.ttb >= payMoney) {
                balanceHintView.setTextColor(Color.parseColor("#AD6DEF"));
            } else {
                balanceHintView.setTextColor(Color.parseColor("#f01e27"));
            }
            couponId = deductionInfo.getId();
        } else if (channelMessages.get(selectedIndex).channelId == 2
                || channelMessages.get(selectedIndex).channelId == 3) {
            // Channels 2 and 3: no discount, just money minus the coupon with two-place precision.
            // The balance color compares ttb with ten times payMoney.
            couponMoney = Double.parseDouble(deductionInfo.getCoupon_money());
            propNameText.setText(productName);
            payMoney = subtractPrecise(money, couponMoney);
            String payValue = parseTwoDecimals((payMoney * usdRate) + "") + SdkUtils.getStringResource(host, "sdk_charge_text11");
            payValueText.setText(payValue);

            String localValue = ((moneyType.equals("USD")) ? "" : context.getString(
                    R.string.sdk_charge_equal_sel_money,
                    formatOneDecimal(payMoney * exchangeRate),
                    moneyType));
            localValueText.setText(localValue);

            String couponMoneyStr = couponMoney + SdkUtils.getStringResource(host, "sdk_charge_text11");
            couponMoneyStr += SdkUtils.getStringResource(host, "sdk_charge_text4");
            deductionText.setText(couponMoneyStr);
            couponId = selectedDeduction.getId();

            discountText.setText("");

            if (balanceHintView == null) {
                return;
            }
            if (BaseGameSDKAppService.ttb >= payMoney * 10) {
                balanceHintView.setTextColor(Color.parseColor("#AD6DEF"));
            } else {
                balanceHintView.setTextColor(Color.parseColor("#f01e27"));
            }
        } else {
            // Every other channel: the coupon string becomes a BigDecimal with its written decimal
            // value, which is subtracted from money and multiplied by the discount. The result is
            // rounded toward positive infinity to two places and clamped at 0; money 100, coupon
            // "10" and discount 0.5 give 45.00.
            BigDecimal bigMoney = new BigDecimal(money);
            BigDecimal bigCoupon = new BigDecimal(deductionInfo.getCoupon_money());
            BigDecimal tempPayMoney = bigMoney.subtract(bigCoupon);

            tempPayMoney = tempPayMoney.multiply(new BigDecimal(discount));
            tempPayMoney = tempPayMoney.setScale(2, BigDecimal.ROUND_CEILING);
            couponMoney = bigCoupon.doubleValue();
            payMoney = tempPayMoney.doubleValue();
            payMoney = Math.max(0, payMoney);

            String payValue = parseTwoDecimals((payMoney * usdRate) + "") + SdkUtils.getStringResource(host, "sdk_charge_text11");
            payValueText.setText(payValue);

            String localValue = (moneyType.equals("USD")) ? "" : context.getString(
                    R.string.sdk_charge_equal_sel_money,
                    formatOneDecimal(payMoney * exchangeRate),
                    moneyType
            );
            localValueText.setText(localValue);

            String couponMoneyStr = deductionInfo.getCoupon_money() + SdkUtils.getStringResource(host, "sdk_charge_text11");
            couponMoneyStr += SdkUtils.getStringResource(host, "sdk_charge_text4");
            deductionText.setText(couponMoneyStr);

            couponId = deductionInfo.getId();

            // The balance label exists only if a channel 1 row has been bound, so the recolor is
            // skipped until then.
            if (balanceHintView == null) {
                return;
            }
            if (BaseGameSDKAppService.ttb >= payMoney * 10) {
                balanceHintView.setTextColor(Color.parseColor("#AD6DEF"));
            } else {
                balanceHintView.setTextColor(Color.parseColor("#f01e27"));
            }
        }
    }

    /**
     * The view whose id is named tv_moblieCard sets ADJUST_NOTHING; a click on any other view sets
     * ADJUST_RESIZE.
     */
    @Override
    public void onClick(View v) {
        host.getWindow().setSoftInputMode(
                v.getId() == MResource.getIdByName(
                        context, "id", "tv_moblieCard") ?
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING :
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
    }
}
