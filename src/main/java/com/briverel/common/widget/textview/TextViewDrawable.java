/*
 * Adds no behaviour: all three constructors pass straight to AppCompatTextView, so the drawable,
 * padding and text come from XML or from the caller's own calls to the standard TextView setters.
 */
package com.briverel.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view used for short labels with a compound drawable (e.g. "已选择：n人 ›", "+ 添加").
 */
public class TextViewDrawable extends AppCompatTextView {
    public TextViewDrawable(Context context) {
        super(context);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
