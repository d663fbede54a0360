/*
 * Carries an int selection flag and a text value; the value is transient, so Java serialization
 * skips it.
 */
package com.briverel.common.widget.dialog;

import android.text.TextUtils;

public class BottomModel {

    private int isSelected;
    private transient String value = "";

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getValue() {
        // Returns "" in place of null or empty, so callers never get null.
        return !TextUtils.isEmpty(value) ? value : "";
    }

    public void setXValue(String value) {
        this.value = value;
    }
}
