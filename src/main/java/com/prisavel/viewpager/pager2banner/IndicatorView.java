/*
 * Draws one dot per page in a centred row, then paints the current page's dot over its place in
 * the selected colour. initIndicatorCount sets the count and the start page. onPageScrolled slides
 * the highlight between dots by the scroll fraction, and onPageSelected settles it on a dot.
 */
package com.prisavel.viewpager.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.briverel.base.utils.DensityUtils;

/**
 * A centred row of dots, one per page, the current page's dot in the selected colour; the
 * highlight follows the page as it is dragged.
 */
public class IndicatorView extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pagerCount;
    private int currentPosition;
    private float offset;
    private int pointColor = 0xFFCACFD4;
    private int pointSelectColor = 0xFF4A4D63;
    private final float radius = DensityUtils.dp2px(3f);
    private final float spacing = DensityUtils.dp2px(6f);

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Colour value of the current page's dot. */
    public void setPointSelectColor(int color) {
        this.pointSelectColor = color;
        invalidate();
    }

    /** Colour value of the other dots. */
    public void setPointColor(int color) {
        this.pointColor = color;
        invalidate();
    }

    @Override
    public void initIndicatorCount(int pagerCount, int currentPosition) {
        this.pagerCount = pagerCount;
        // Positions are taken modulo the count, so positions past it wrap onto the dots: with 3
        // pages, position 4 lights dot 1. A count of 0 is checked first so the modulo never
        // divides by zero.
        this.currentPosition = pagerCount == 0 ? 0 : currentPosition % pagerCount;
        this.offset = 0;
        // INVISIBLE rather than GONE, so a single page still keeps its space in the layout.
        setVisibility(pagerCount > 1 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pagerCount == 0) return;
        currentPosition = position % pagerCount;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (pagerCount == 0) return;
        currentPosition = position % pagerCount;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pagerCount <= 1) return;
        // With 3 dots of radius r and spacing s, the row is 6r + 2s wide and centred in the view,
        // and the dot centres sit 2r + s apart.
        float width = pagerCount * 2 * radius + (pagerCount - 1) * spacing;
        float startX = (getWidth() - width) / 2f + radius;
        float cy = getHeight() / 2f;
        paint.setColor(pointColor);
        for (int i = 0; i < pagerCount; i++) {
            canvas.drawCircle(startX + i * (2 * radius + spacing), cy, radius, paint);
        }
        paint.setColor(pointSelectColor);
        // While dragging, the highlight lies between two dots: on position 1 with offset 0.5 it
        // sits half way from dot 1 to dot 2.
        float x = startX + (currentPosition + offset) * (2 * radius + spacing);
        canvas.drawCircle(x, cy, radius, paint);
    }
}
