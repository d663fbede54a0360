/*
 * Turns a FrameLayout into a card: the constructor swaps its background for a rounded
 * GradientDrawable and raises it, so the shadow follows the rounded outline.
 */
package com.briverel.common.widget.cardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.briverel.base.utils.DensityUtils;

/**
 * A card: a frame on a rounded, raised surface (white unless a plain colour background is given
 * in XML).
 */
public class YcCardView extends FrameLayout {

    public YcCardView(Context context) {
        this(context, null);
    }

    public YcCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YcCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The background is read after super, so one set in XML is already in place. A drawable
        // that is not a plain colour, such as a picture, is replaced by white.
        Drawable bg = getBackground();
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : Color.WHITE);
        shape.setCornerRadius(DensityUtils.dp2px(6f));
        setBackground(shape);
        setElevation(DensityUtils.dp2px(2f));
    }
}
