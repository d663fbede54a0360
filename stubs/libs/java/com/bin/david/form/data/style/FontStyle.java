// A stand-in for SmartTable's FontStyle (com.bin.david.form), written for this project: size (px)
// and color of a table's text. A size of 0 means the table's default (12sp).
package com.bin.david.form.data.style;

public class FontStyle {
    private int textSize;
    private int textColor = 0xFF636363;

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
