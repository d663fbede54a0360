/*
 * Measures the list as if its attached children wrapped into rows, like text filling lines.
 * onMeasure lets RecyclerView measure first, then re-measures each attached child and records the
 * widest row and the sum of row heights as the view's size, unless a spec is EXACTLY.
 */
package com.briverel.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class AutoReclerView extends RecyclerView {

    public AutoReclerView(Context context) {
        super(context);
    }


    public AutoReclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoReclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows break when their running width would pass this size, whatever its mode.
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int weight = 0;
        int maxWeight = 0;
        int totalHeight = 0;
        int maxHeight = 0;

        // Runs first so the layout manager attaches the children that getChildCount sees; with
        // none, the size is 0 unless a spec is EXACTLY.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            // RecyclerView.LayoutParams extends MarginLayoutParams, so margins count toward row
            // size.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();

            int childWeight = childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = childView.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            int newWt = weight + childWeight;
            // With spec width 100 and children 60x20, 50x30, 30x10: the second child starts row
            // two (row one is 60 wide, 20 tall). The third joins it, making that row 80 wide and
            // 30 tall, so the result is 80x50.
            if (newWt > widthSpecSize)
            {
                maxWeight = Math.max(maxWeight, weight);
                totalHeight += maxHeight;

                weight = childWeight;
                maxHeight = childHeight;
            } else
            {
                maxHeight = Math.max(maxHeight, childHeight);
                weight = newWt;
            }

            // Closes the open row, which no break has added yet.
            if (i == childCount - 1)
            {
                maxWeight = Math.max(maxWeight, weight);
                totalHeight += maxHeight;
            }
        }
        int wt = widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : maxWeight;
        int ht = heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : totalHeight;

        setMeasuredDimension(wt, ht);
    }
}
