// A stand-in for XPopup's XPopupCallback (com.lxj.xpopup), written for this project: the life-cycle
// hooks a popup reports to the callback set with XPopup.Builder.setPopupCallback.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    /** Once, after the popup's content is built (before its first show). */
    void onCreated(BasePopupView popupView);

    /** On every show, before the content is laid out and animated in. */
    void beforeShow(BasePopupView popupView);

    /** When the content has started animating in. */
    void onShow(BasePopupView popupView);

    /** When the popup has left the screen. */
    void onDismiss(BasePopupView popupView);

    /** Back was pressed while the popup showed; true means the callback handled it. */
    boolean onBackPressed(BasePopupView popupView);

    /** When dismissing starts, before the content animates out. */
    void beforeDismiss(BasePopupView popupView);

    /** While the content is dragged; this stand-in has no dragging and never calls it. */
    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    /** When the soft keyboard's height changes; this stand-in does not watch the keyboard and never calls it. */
    void onKeyBoardStateChanged(BasePopupView popupView, int height);
}
