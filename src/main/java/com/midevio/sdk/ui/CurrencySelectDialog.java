/*
 * Shows a dialog with a product name, the given amount converted by the USD rate, and a two-column
 * grid with one button per currency from BaseGameSDKAppService.exchangeObj. The constructor parses
 * the amount and reads the rate. onCreate then inflates the layout and binds views in initViews,
 * and only after that builds the buttons, because buildCurrencyButtons writes into currencyGrid.
 * Tapping a currency passes its name to the listener and dismisses the dialog; the close icon
 * dismisses without a callback.
 */
package com.midevio.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midevio.sdk.BaseGameSDKAppService;
import com.midevio.sdk.R;
import com.midevio.sdk.util.MResource;
import com.midevio.sdk.util.SdkUtils;
import com.midevio.sdk.view.ChargeView;

import java.util.ArrayList;
import java.util.List;

/** 
*币种切换弹窗Dialog
 */  
public class CurrencySelectDialog extends AlertDialog {
	/**
	 * Receives the exact string stored in currencies at the tapped button's index.
	 */
	public interface OnCurrencySelectListener {
		// 定义一个回调方法，在选择完成时触发
		public void onCurrencySelected(String currencyName);
	}

	public OnCurrencySelectListener listener;
	public Context context;
	public TextView nameView;
	public TextView usdMoneyView;
	public ImageView closeView;
	public GridLayout currencyGrid;
	public TextView titleView,selectedTitleView,typeTitleView;

	public String productName;

	/**
	 * Starts empty and is replaced in onCreate by the exchange object's currency list;
	 * buildCurrencyButtons reads it by index.
	 */
	public List<String> currencies = new ArrayList<String>();
	
	/**
	 * Collects each button made by buildCurrencyButtons, in the same order as currencies.
	 */
	public List<TextView> buttons = new ArrayList<TextView>();

	// 原币种金额
	public double amount = 0.0;
	// 默认美元 - 币种汇率
	public double rate = 1;

	/**
	 * 币种页面
	 * @param context 上下文
	 * @param productName 商品名称
	 * @param amountText 原币种金额
	 * @param listener 点击事件
	 */
	public CurrencySelectDialog(Context context, String productName,
								String amountText, OnCurrencySelectListener listener) {
		super(context, R.style.MideVioStyleDialog);
		// amountText must parse as a double, or the constructor throws NumberFormatException
		// before the dialog is shown.
		this.context = context;
		this.listener = listener;
		// 获取当前美元对应汇率
		amount = Double.parseDouble(amountText);
		// Read once here as a plain double, so the USD line built in initViews uses this value for
		// the life of the dialog.
		rate = BaseGameSDKAppService.exchangeObj.getRate("USD");
		
		this.productName = productName;
	}
	
	public final void buildCurrencyButtons() {
		// With an empty list no buttons are added and the grid stays empty.
		if(currencies.size() == 0) return;
		
		// Converts dp to pixels, e.g. 5 dp becomes 10 px at density 2.0.
		float densityBase = context.getResources().getDisplayMetrics().density;
		// 创建按钮、边距
		for (int i = 0; i < currencies.size(); i++) {

			Button button = new Button(context);
			// The button is added first so that getLayoutParams returns the
			// GridLayout.LayoutParams the grid generated; before addView there is nothing to cast.
			currencyGrid.addView(button);
			currencyGrid.setColumnCount(2);
			
			GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) button.getLayoutParams();
			// Fills two per row, so index 3 lands in row 1, column 1; weight 1.0 with width 0
			// splits each row evenly between the two columns.
			layoutParams.rowSpec = GridLayout.spec(i/2, 1.0f);
			layoutParams.columnSpec = GridLayout.spec(i%2, 1.0f);
			layoutParams.width = 0;
			// The left column gets a right margin and the right column a left margin, so the pair
			// meets with a 10 dp gap while the outer edges stay flush.
			if(i%2 == 1) layoutParams.leftMargin = (int) (5*densityBase);
			else layoutParams.rightMargin = (int) (5*densityBase);
			layoutParams.bottomMargin = (int) (5*densityBase);
			layoutParams.topMargin = (int) (5*densityBase);
			layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
			
			button.setText("" + currencies.get(i));
			button.setGravity(Gravity.CENTER);
			layoutParams.setGravity(Gravity.FILL);
			button.setLayoutParams(layoutParams);
			button.setMinimumHeight((int) (35*densityBase));
			button.setPadding(0, 0, 0,0);
			button.setTextColor(ContextCompat.getColorStateList(context,R.color.color_select_black_white));

			button.setBackgroundResource(MResource.getIdByName(context, "drawable", "currency_select_button"));
			buttons.add(button);

			// The tag keeps the index so the click handler can look up this button's currency.
			button.setTag(i);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reports the tapped currency before dismissing; with a null listener the
					// dialog still closes.
					if(listener != null) listener.onCurrencySelected(currencies.get((Integer)view.getTag()).toString());
					dismiss();
				}
			});
		}
	}

	public void initViews() {
		// Must run after setContentView, because each lookup searches the inflated
		// dialog_currency_select layout; ids are resolved by name through MResource.
		nameView = (TextView) findViewById(MResource.getIdByName(context, "id", "currency_sel_tv_name"));
		usdMoneyView = (TextView) findViewById(MResource.getIdByName(context, "id", "currency_sel_tv_money_us"));
		closeView = (ImageView) findViewById(MResource.getIdByName(context, "id", "currency_sel_img_close"));
		currencyGrid = (GridLayout) findViewById(MResource.getIdByName(context, "id", "gridLayout"));
		titleView = (TextView) findViewById(MResource.getIdByName(context, "id", "currency_sel_tv_title"));
		selectedTitleView = (TextView) findViewById(MResource.getIdByName(context, "id", "currency_sel_tv_selected_title"));
		typeTitleView = (TextView) findViewById(MResource.getIdByName(context, "id", "currency_sel_tv_type_title"));

		nameView.setText(productName);

		// Shows amount times rate, e.g. 100 at rate 0.14 gives 14.0, passed through
		// ChargeView.parseTwoDecimals and followed by the sdk_charge_text11 string.
		String usdMoney = ChargeView.parseTwoDecimals((amount*rate) + "") + SdkUtils.getStringResource(context,"sdk_charge_text11");
		usdMoneyView.setText(usdMoney);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// Back presses and outside touches are ignored, so only the close icon or a currency
		// button closes the dialog.
		setCancelable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent because setContentView attaches it next.
		View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_currency_select"), null);

		setContentView(view);
		initViews();

		// Read after initViews so buildCurrencyButtons finds both the currencies and the grid
		// ready.
		currencies = BaseGameSDKAppService.exchangeObj.currency;
		//创建按钮
		buildCurrencyButtons();
	}

}
