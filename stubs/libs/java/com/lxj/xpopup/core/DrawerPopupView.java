// A stand-in for XPopup's DrawerPopupView (com.lxj.xpopup), written for this project: the content
// runs the full height along the left or right edge (the builder's popupPosition, left by default)
// and slides in from that side.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

/**
 * Only slides in and out here, while XPopup's drawer can also be swiped shut when enableDrag is
 * on.
 */
public class DrawerPopupView extends BasePopupView {
    protected final FrameLayout drawerContentContainer;

    public DrawerPopupView(Context context) {
        super(context);
        drawerContentContainer = new FrameLayout(context);
        addView(drawerContentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected ViewGroup getPopupContentView() {
        return drawerContentContainer;
    }

    private boolean fromRight() {
        return popupInfo.popupPosition == PopupPosition.Right;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        View impl = getPopupImplView();
        if (impl == null) return;
        LayoutParams params = (LayoutParams) impl.getLayoutParams();
        params.gravity = (fromRight() ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
        impl.setLayoutParams(params);
    }

    @Override
    protected void animateContent(boolean in, Runnable end) {
        View content = getPopupContentView();
        content.animate().cancel();
        float hidden = fromRight() ? getWidth() : -getWidth();
        if (in) content.setTranslationX(hidden);
        content.animate().translationX(in ? 0f : hidden);
        runAnimation(content, end);
    }
}
