/*
 * CountDownTimer tied to one Button. Each tick keeps the button disabled, and onFinish restores
 * the label captured when the timer was built.
 */
package com.midevio.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Disables a "get code" button and shows the seconds left on it; at the end it gives the button
 * back its text and enables it.
 */
public class CountDownButtonTimer extends CountDownTimer {

    private final Context context;
    private final Button button;
    private final CharSequence text;

    public CountDownButtonTimer(Context context, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
        // Captured at construction, before any tick rewrites the label, so onFinish restores the
        // text shown before the countdown.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Whole seconds left, rounded down, followed by the "second" string resource. For example,
        // 59500 ms shows 59 and then that string.
        button.setText((millisUntilFinished / 1000) + SdkUtils.getStringResource(context, "second"));
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
