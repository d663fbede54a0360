/*
 * Builds the popup entirely in its constructor from the subclass's abstract answers. It dims the
 * host activity's window whenever one of the two overridden show calls runs, and the dismiss
 * listener restores full opacity.
 */
package com.briverel.base.ui.widget.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window with its own layout ({@link #getLayoutId()}) at the size of
 * {@link #getPopWidth()} x {@link #getPopHeight()} (pixels, or MATCH_PARENT / WRAP_CONTENT).
 * {@link #initView()} runs when it is built. While it shows, the activity's window is dimmed to
 * {@link #getAlpha()} (1: not dimmed). A tap outside closes it.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected final Activity mActivity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.mActivity = activity;
        // These abstract methods and initView run from this constructor, before the subclass's own
        // field initialisers and constructor body, so they must not read subclass fields set
        // there.
        setContentView(LayoutInflater.from(activity).inflate(getLayoutId(), null, false));
        setWidth(getPopWidth());
        setHeight(getPopHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A dismiss listener set later replaces this one, and the activity then stays dimmed after
        // the popup closes.
        setOnDismissListener(() -> setWindowAlpha(1f));
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /** The activity's window alpha while the popup shows. */
    public abstract float getAlpha();

    public abstract int getPopWidth();

    public abstract int getPopHeight();

    /** The popup's view of this id. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findId(int id) {
        return (T) getContentView().findViewById(id);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Dims before showing: with getAlpha 0.5, the activity's window is drawn at half opacity
        // until dismissal.
        setWindowAlpha(getAlpha());
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        setWindowAlpha(getAlpha());
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    private void setWindowAlpha(float alpha) {
        // The attributes are changed and then set back, since editing the returned object alone
        // does not update the window.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
