// A stand-in for XPopup's BottomPopupView (com.lxj.xpopup), written for this project: the content
// spans the bottom edge and slides up from it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Cannot be dragged down to close here, unlike XPopup's bottom popup, which can when enableDrag is
 * on.
 */
public class BottomPopupView extends BasePopupView {
    protected final FrameLayout bottomPopupContainer;

    public BottomPopupView(Context context) {
        super(context);
        bottomPopupContainer = new FrameLayout(context);
        addView(bottomPopupContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected ViewGroup getPopupContentView() {
        return bottomPopupContainer;
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.TranslateFromBottom;
    }
}
