/*
 * Linear layout that hands its XML attributes to ShapeHelper after construction. The code-only
 * constructor passes null attributes, so a view made that way gets no shape background.
 */
package com.briverel.base.widget.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.briverel.base.widget.shape.ShapeHelper;

/** A linear layout whose background is a rounded, filled and stroked shape set in XML (see ShapeHelper). */
public class ShapeLinearLayout extends LinearLayout {
    public ShapeLinearLayout(Context context) {
        this(context, null);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeHelper.apply(this, context, attrs);
    }
}
