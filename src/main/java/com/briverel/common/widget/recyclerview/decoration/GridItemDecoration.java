/*
 * Gives every grid cell room for a line on its right and bottom edges and paints those lines under
 * the cells. getItemOffsets and onDraw both use size, so the painted strips exactly fill the
 * reserved space.
 */
package com.briverel.common.widget.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briverel.base.utils.DensityUtils;

/**
 * Grid lines for a table laid out by a GridLayoutManager: every cell gets a hairline on its right
 * and bottom edge, drawn in a light grey.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;

    public GridItemDecoration(Context context) {
        // Half a dp in pixels, with a minimum of 1 so the line does not vanish on low-density
        // screens; for example, a result of 0 becomes 1.
        size = Math.max(1, DensityUtils.dp2px(0.5f));
        paint.setColor(0xFFE5E5E5);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            // The bottom strip runs to getRight() + size, which fills the corner where the right
            // and bottom strips meet.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
        }
    }
}
