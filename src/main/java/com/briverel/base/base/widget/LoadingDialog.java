/*
 * Keeps one message view and one main-thread timeout that show schedules and dismiss cancels.
 */
package com.briverel.base.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.briverel.base.R;

/**
 * The "loading" dialog of a screen (AbsActivity.show/dismiss): a progress with a message. Back
 * closes it, a tap outside does not. With a timeout it closes itself after that many seconds.
 */
public class LoadingDialog extends Dialog {
    private final TextView vTvMsg;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks finds and cancels exactly the one that was
     * posted.
     */
    private final Runnable timeout = this::dismiss;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog_base);
        setContentView(R.layout.dialog_loading_base);
        vTvMsg = findViewById(R.id.base_loading_msg);
        setCanceledOnTouchOutside(false);
    }

    /** Shows the message; {@code timeoutSec} above 0 closes the dialog after that many seconds. */
    public void show(String msg, int timeoutSec) {
        vTvMsg.setText(msg);
        // For example, show("a", 5) followed a second later by show("b", 0) cancels the first
        // timeout and leaves the dialog open with no timer.
        handler.removeCallbacks(timeout);
        // 1000L keeps the product a long, so a large number of seconds does not overflow int.
        if (timeoutSec > 0) handler.postDelayed(timeout, timeoutSec * 1000L);
        if (!isShowing()) show();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeout);
        if (isShowing()) super.dismiss();
    }
}
