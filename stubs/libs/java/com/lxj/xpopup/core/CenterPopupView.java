// A stand-in for XPopup's CenterPopupView (com.lxj.xpopup), written for this project: the content
// sits in the middle of the screen, at most maxWidth wide (80% of the parent by default); a layout
// that asks for match_parent gets that whole width.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {
    protected final FrameLayout centerPopupContainer;

    public CenterPopupView(Context context) {
        super(context);
        centerPopupContainer = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int size = MeasureSpec.getSize(widthMeasureSpec);
                int max = Math.min(size, getMaxWidth());
                int width = getPopupWidth();
                View impl = getChildCount() > 0 ? getChildAt(0) : null;
                if (width > 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(width, size), MeasureSpec.EXACTLY);
                } else if (impl != null && impl.getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
                } else {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        addView(centerPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth > 0 ? popupInfo.maxWidth : (int) (getWidth() * 0.8f);
    }

    @Override
    protected ViewGroup getPopupContentView() {
        return centerPopupContainer;
    }
}
