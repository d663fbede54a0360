// A stand-in for XPopup's AttachPopupView (com.lxj.xpopup), written for this project: the content
// opens right below the builder's atView (offsetY apart), or above it when there is no room
// below, starting at the view's left edge and kept on screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AttachPopupView extends BasePopupView {
    protected final FrameLayout attachPopupContainer;

    public AttachPopupView(Context context) {
        super(context);
        attachPopupContainer = new FrameLayout(context);
        addView(attachPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    @Override
    protected ViewGroup getPopupContentView() {
        return attachPopupContainer;
    }

    /** Whether the content casts a shadow (an elevation) over the screen. */
    protected boolean userShadow() {
        return true;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        int width = getPopupWidth();
        LayoutParams params = (LayoutParams) attachPopupContainer.getLayoutParams();
        params.width = width == -1 ? LayoutParams.MATCH_PARENT : width > 0 ? width : LayoutParams.WRAP_CONTENT;
        attachPopupContainer.setLayoutParams(params);
        attachPopupContainer.setElevation(userShadow()
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()) : 0f);
    }

    @Override
    protected void onLayoutContent() {
        View anchor = popupInfo.atView;
        if (anchor == null) return;
        int[] self = new int[2];
        int[] at = new int[2];
        getLocationOnScreen(self);
        anchor.getLocationOnScreen(at);
        int left = at[0] - self[0];
        int top = at[1] - self[1];
        int bottom = top + anchor.getHeight();
        int height = attachPopupContainer.getMeasuredHeight();
        int width = attachPopupContainer.getMeasuredWidth();
        // The side depends only on the room below and above atView; popupPosition is never read,
        // while XPopup opens an attached popup on the side it names.
        boolean up = bottom + popupInfo.offsetY + height > getHeight() && top - popupInfo.offsetY - height >= 0;
        LayoutParams params = (LayoutParams) attachPopupContainer.getLayoutParams();
        params.topMargin = up ? top - popupInfo.offsetY - height : bottom + popupInfo.offsetY;
        params.leftMargin = Math.max(0, Math.min(left, getWidth() - width));
        attachPopupContainer.setLayoutParams(params);
        attachPopupContainer.setPivotX(Math.max(0, Math.min(width, left + anchor.getWidth() / 2f - params.leftMargin)));
        attachPopupContainer.setPivotY(up ? height : 0);
    }
}
