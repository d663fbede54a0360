/*
 * Replaces the background the view inflates with a single GradientDrawable that the setters change
 * in place. The constructor copies a ColorDrawable's colour into it, and each setter changes the
 * shape and calls invalidate so the view redraws with it.
 */
package com.briverel.common.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.briverel.base.utils.DensityUtils;

/**
 * A tag-like text view on a rounded shape: {@link #setSolid(int)} fills it and
 * {@link #setStrokeColor(int)} outlines it (colour values, not resources). A plain colour given as
 * the background in XML becomes the initial fill.
 */
public class SuperTextView extends AppCompatTextView {
    private final GradientDrawable shape = new GradientDrawable();

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable bg = getBackground();
        // Any other background, such as an image or a shape from XML, is dropped, and the fill
        // starts transparent.
        shape.setColor(bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : Color.TRANSPARENT);
        // The radius is set only here; no setter changes it later.
        shape.setCornerRadius(DensityUtils.dp2px(2f));
        setBackground(shape);
    }

    public void setSolid(int color) {
        shape.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        // setStroke sets width and colour together, so the width stays at the 1 dp value on every
        // call and only the colour varies.
        shape.setStroke(DensityUtils.dp2px(1f), color);
        invalidate();
    }
}
