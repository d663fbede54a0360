// A stand-in for XPopup's OnSelectListener (com.lxj.xpopup), written for this project: told which
// entry of a list popup was tapped.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
