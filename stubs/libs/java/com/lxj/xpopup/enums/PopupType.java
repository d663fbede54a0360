// A stand-in for XPopup's PopupType (com.lxj.xpopup), written for this project: the kind of popup a
// builder makes. The popup's own class decides how it is laid out; the type is kept on its info.
package com.lxj.xpopup.enums;

/**
 * Only one of XPopup's kinds.
 */
public enum PopupType {
    AttachView
}
