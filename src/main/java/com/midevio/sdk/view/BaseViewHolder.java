/*
 * Abstract click listener giving subclasses a shared inflater and root view.
 */
package com.midevio.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseViewHolder implements View.OnClickListener {
	public LayoutInflater inflater;
	public View rootView;
}
