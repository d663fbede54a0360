// A stand-in for XPopup's PopupPosition (com.lxj.xpopup), written for this project: the side a
// drawer popup opens from.
package com.lxj.xpopup.enums;

/**
 * XPopup also has Top, Bottom.
 */
public enum PopupPosition {
    Left, Right
}
