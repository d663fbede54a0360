package com.prisavel.viewpager.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots: one dot per page, the current page's dot in the select colour. A single page (or
 * none) draws nothing.
 */
public class IndicatorView extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pointColor = Color.LTGRAY;
    private int pointSelectColor = Color.DKGRAY;
    private int count = 0;
    private int current = 0;
    private final float radius;
    private final float spacing;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    /** The colour of the other pages' dots (a colour, not a resource). */
    public IndicatorView setPointColor(int color) {
        pointColor = color;
        invalidate();
        return this;
    }

    /** The colour of the current page's dot (a colour, not a resource). */
    public IndicatorView setPointSelectColor(int color) {
        pointSelectColor = color;
        invalidate();
        return this;
    }

    public int getCount() {
        return count;
    }

    public int getCurrent() {
        return current;
    }

    @Override
    public void initIndicatorCount(int pagerCount, int currentPosition) {
        count = Math.max(pagerCount, 0);
        current = count == 0 ? 0 : Math.max(0, Math.min(currentPosition, count - 1));
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (count == 0) return;
        current = Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) return;
        float width = count * 2 * radius + (count - 1) * spacing;
        float x = (getWidth() - width) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? pointSelectColor : pointColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
