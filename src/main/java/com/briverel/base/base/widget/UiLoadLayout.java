/*
 * Inflates a fixed state view with a progress and a message, and can stack one of the screen's own
 * layouts above it. Every state method first removes that own layout, so at most one exists at a
 * time. The screen sets the retry runnable, and it runs only from a tap on the message while the
 * progress is hidden.
 */
package com.briverel.base.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briverel.base.R;
import com.briverel.base.utils.BaseUtils;

/**
 * The page cover a screen puts over its content while the first data loads (setUiLoadLayout):
 * a progress first; {@link #loadok()} takes the cover away, {@link #loadFailed()} shows a failure
 * text that runs the retry action when tapped, and {@link #showSelf(int, String)} shows a layout of
 * the screen's own (such as layout_delete) with a message in its first text view.
 */
public class UiLoadLayout extends FrameLayout {
    private final View vState;
    private final View vProgress;
    private final TextView vTvMsg;
    private View vSelf;
    private Runnable onRetry;

    public UiLoadLayout(Context context) {
        super(context);
        // Clickable, so touches on the cover are taken here instead of reaching the content
        // beneath.
        setClickable(true);
        setBackgroundColor(BaseUtils.getColor(R.color.base_page_bg));
        LayoutInflater.from(context).inflate(R.layout.layout_ui_load_base, this, true);
        vState = findViewById(R.id.base_ui_load_state);
        vProgress = findViewById(R.id.base_ui_load_progress);
        vTvMsg = findViewById(R.id.base_ui_load_msg);
        vTvMsg.setOnClickListener(v -> {
            // A tap while the progress shows, or before a retry is set, does nothing, so a running
            // load is not started twice.
            if (vProgress.getVisibility() == View.VISIBLE || onRetry == null) return;
            // loading comes first, so the progress is on screen before the retry runs and a second
            // tap is ignored.
            loading();
            onRetry.run();
        });
    }

    /** What a tap on the failure text runs (the screen's request). */
    public void setOnRetry(Runnable onRetry) {
        this.onRetry = onRetry;
    }

    /** Covers the content with the progress. */
    public void loading() {
        removeSelf();
        BaseUtils.setVisible(vState, 1);
        BaseUtils.setVisible(vProgress, 1);
        // One text view serves as both the loading text and the failure text, so each state sets
        // it again.
        vTvMsg.setText(R.string.base_loading);
        BaseUtils.setVisible(this, 1);
    }

    /** The data arrived: the content shows. */
    public void loadok() {
        removeSelf();
        BaseUtils.setVisible(this, -1);
    }

    /** Loading failed: the failure text shows, and a tap on it loads again. */
    public void loadFailed() {
        removeSelf();
        BaseUtils.setVisible(vState, 1);
        BaseUtils.setVisible(vProgress, -1);
        vTvMsg.setText(R.string.base_load_failed);
        BaseUtils.setVisible(this, 1);
    }

    /** Covers the content with the given layout; a non-null message goes into its first text view. */
    public void showSelf(int layoutId, String msg) {
        removeSelf();
        BaseUtils.setVisible(vState, -1);
        // Inflated against this layout to get its layout params, but attached by addView, which
        // puts it last, above the state view.
        vSelf = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(vSelf);
        // The search goes depth first in child order: in LinearLayout[ImageView,
        // FrameLayout[TextView a], TextView b] it finds a.
        TextView tv = firstTextView(vSelf);
        if (tv != null && msg != null) tv.setText(msg);
        BaseUtils.setVisible(this, 1);
    }

    private void removeSelf() {
        if (vSelf != null) {
            removeView(vSelf);
            vSelf = null;
        }
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView tv = firstTextView(group.getChildAt(i));
                if (tv != null) return tv;
            }
        }
        return null;
    }
}
