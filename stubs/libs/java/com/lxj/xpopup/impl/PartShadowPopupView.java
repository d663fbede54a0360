// A stand-in for XPopup's PartShadowPopupView (com.lxj.xpopup), written for this project: the
// content drops down from under the builder's atView across the full width, and only the part of
// the screen below that view is dimmed.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    /** Clips the content to the area below the view while it slides down. */
    private final FrameLayout clipFrame;
    protected final FrameLayout attachPopupContainer;

    public PartShadowPopupView(Context context) {
        super(context);
        clipFrame = new FrameLayout(context);
        addView(clipFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        attachPopupContainer = new FrameLayout(context);
        clipFrame.addView(attachPopupContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    protected ViewGroup getPopupContentView() {
        return attachPopupContainer;
    }

    @Override
    protected void onLayoutContent() {
        View anchor = popupInfo.atView;
        if (anchor == null) return;
        int[] self = new int[2];
        int[] at = new int[2];
        getLocationOnScreen(self);
        anchor.getLocationOnScreen(at);
        // The content always opens below atView here, while XPopup opens it upward when atView
        // sits low on the screen.
        int below = at[1] - self[1] + anchor.getHeight();
        for (View view : new View[]{clipFrame, shadowBgView}) {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.topMargin = below;
            view.setLayoutParams(params);
        }
    }

    @Override
    protected void animateContent(boolean in, Runnable end) {
        View content = getPopupContentView();
        content.animate().cancel();
        float hidden = -content.getHeight();
        if (in) content.setTranslationY(hidden);
        content.animate().translationY(in ? 0f : hidden);
        runAnimation(content, end);
    }
}
