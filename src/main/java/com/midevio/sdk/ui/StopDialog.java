/*
 * Shows the stop_dialog layout in the customDialog style, both looked up by name through
 * MResource, with no buttons or listeners of its own.
 */
package com.midevio.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.midevio.sdk.util.MResource;

/**
 * @ClassName: StopDialog
 */
public class StopDialog extends AlertDialog {
    public Context context;
    public View contentView;

    public StopDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        super.onCreate(savedInstanceState);
        
        // Kept in contentView so callers can reach the inflated views; because the parent is null,
        // the root view's layout_ attributes are not applied.
        contentView = inflater.inflate(MResource.getIdByName(context, "layout", "stop_dialog"), null);
        setContentView(contentView);
    }
}
