/*
 * Holds a charge screen's context, two text views, an original-currency amount, a rate and a
 * selected currency that starts as "0".
 */
package com.midevio.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**  
 * 充值Fragment
 */  
public class ChargeFragment extends Fragment {
	public Context context;
	public TextView nameView;
	public TextView moneyView;
	// 原币种金额
	public double amount;
	// 汇率
	public double rate;
	// 选择的币种
	public String currency = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Delegates to Fragment's default; with the no-argument constructor no layout id is set,
		// so no view is returned.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
