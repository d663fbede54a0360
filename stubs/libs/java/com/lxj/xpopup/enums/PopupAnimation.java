// A stand-in for XPopup's PopupAnimation (com.lxj.xpopup), written for this project: how a popup's
// content comes in and goes out.
package com.lxj.xpopup.enums;

/**
 * Only two of XPopup's animations.
 */
public enum PopupAnimation {
    /** Grows from 85% to full size while fading in. */
    ScaleAlphaFromCenter,
    /** Slides up from the bottom edge of the popup's parent. */
    TranslateFromBottom
}
