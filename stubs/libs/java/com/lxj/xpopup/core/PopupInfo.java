// A stand-in for XPopup's PopupInfo (com.lxj.xpopup), written for this project: the options an
// XPopup.Builder collects and hands to the popup it makes.
package com.lxj.xpopup.core;

import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * Keeps only a few of XPopup's options, so builder settings without a field here have no effect.
 */
public class PopupInfo {
    public PopupType popupType;
    /** Drawer side; Left when unset. */
    public PopupPosition popupPosition;
    /** Overrides the popup kind's own animation when set. */
    public PopupAnimation popupAnimation;
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    /** In view mode back reaches the activity unless the popup dismisses; otherwise it stops at the popup, as in a dialog. */
    public boolean isViewMode = false;
    /** Touches outside the content go on to the views below. */
    public boolean isClickThrough = false;
    public boolean autoOpenSoftInput = false;
    /** The content is built again on the next show after a dismiss. */
    public boolean isDestroyOnDismiss = false;
    public boolean isLightStatusBar = false;
    /** Drag options; this stand-in has no dragging, so they are only kept. */
    public boolean enableDrag = true;
    public boolean isThreeDrag = false;
    /** The view an attached popup opens beside. */
    public View atView;
    /** Where the popup is added; the activity's content frame when unset. */
    public ViewGroup rootView;
    public XPopupCallback xPopupCallback;
    /** Largest width of a center popup; 0 means 80% of its parent. */
    public int maxWidth;
    /** Gap between an attached popup and its view. */
    public int offsetY;
    /** Corner radius of the built-in list popup. */
    public float borderRadius = 15f;
}
