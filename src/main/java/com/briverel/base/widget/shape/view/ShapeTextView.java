/*
 * Text view that hands its XML attributes to ShapeHelper after construction. The code-only
 * constructor passes null attributes, so a view made that way gets no shape background.
 */
package com.briverel.base.widget.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.briverel.base.widget.shape.ShapeHelper;

/** A text view whose background is a rounded, filled and stroked shape set in XML (see ShapeHelper). */
public class ShapeTextView extends AppCompatTextView {
    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeHelper.apply(this, context, attrs);
    }
}
