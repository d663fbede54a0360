/*
 * Dialog fragment whose layout content is bound by the caller and whose window look is set through
 * chained setters. The caller picks the layout and registers a ViewHoldListener; initView then
 * hands it a BaseViewHolder around the root view, so the caller fills the views itself. The window
 * settings are read only in onStart, so they must be set before the dialog starts to take effect.
 */
package com.briverel.common.widget.dialog;

import android.view.Gravity;
import android.view.Window;

import androidx.annotation.LayoutRes;

import com.alibaba.android.vlayout.base.BaseViewHolder;
import com.briverel.base.base.widget.BaseDialogFra;

public class CommonDialog extends BaseDialogFra {
    private ViewHoldListener listener;
    private int layoutId;

    private float dimAmount = 0.5f;
    private boolean showBottom;
    private boolean outCancel = true;
    private int animStyle;

    CommonDialog setLayout(@LayoutRes int layout) {
        this.layoutId = layout;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected void initView() {
        // Without a listener, the layout is shown exactly as inflated.
        if (null != listener) {
            listener.onBindViewHolder(new BaseViewHolder(rootView));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() can be null for a fragment with no dialog; window setup is then skipped
        // entirely.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            getDialog().setCanceledOnTouchOutside(outCancel);
            window.setGravity(showBottom ? Gravity.BOTTOM : Gravity.CENTER);
            window.setDimAmount(dimAmount);
            // Zero means no style was chosen, so the window keeps its default animations.
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
        }
    }

    public void setAdapter(ViewHoldListener listener) {
        this.listener = listener;
    }

    public CommonDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public CommonDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public CommonDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public CommonDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public interface ViewHoldListener {
        void onBindViewHolder(BaseViewHolder holder);
    }
}
