/*
 * Turns the ShapeView attributes of a view's XML into a GradientDrawable background. The shape
 * views call it after their own super constructor, so the new drawable replaces any background the
 * layout gave them.
 */
package com.briverel.base.widget.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.briverel.base.R;

/**
 * Builds the background of the shape views from their XML attributes (declare-styleable
 * ShapeView in attrs_base.xml): shape_solidColor, shape_strokeColor, shape_strokeWidth,
 * shape_radius. A view without any of them keeps the background its layout gives it.
 */
public class ShapeHelper {

    public static void apply(View view, Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        // Only a solid colour, a stroke colour or a radius leads to a drawable; a strokeWidth on
        // its own leaves the background as it is.
        boolean any = a.hasValue(R.styleable.ShapeView_shape_solidColor)
                || a.hasValue(R.styleable.ShapeView_shape_strokeColor)
                || a.hasValue(R.styleable.ShapeView_shape_radius);
        if (any) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(a.getColor(R.styleable.ShapeView_shape_solidColor, Color.TRANSPARENT));
            int strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeView_shape_strokeWidth, 0);
            // A stroke is drawn only with a positive width, so a strokeColor with no strokeWidth
            // gives width 0 and no stroke; a colour that isn't set falls back to transparent.
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, a.getColor(R.styleable.ShapeView_shape_strokeColor, Color.TRANSPARENT));
            }
            drawable.setCornerRadius(a.getDimension(R.styleable.ShapeView_shape_radius, 0f));
            view.setBackground(drawable);
        }
        // Reached on both branches, so the TypedArray is always returned once it has been read.
        a.recycle();
    }
}
