/*
 * Keeps the logical state in isOn and the drawn position in progress, which setOn animates toward
 * 0 or 1 over 200 ms. onDraw reads only these two fields and the enabled flag. The constructor
 * installs the tap handler itself, so the state-change listener hears only of taps, never of setOn
 * calls.
 */
package com.briverel.common.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb that slides across when the state
 * changes. A tap flips it (when enabled) and reports the new state to the listener; setOn from code
 * moves it without reporting.
 */
public class AnimSwitch extends View {
    private static final int COLOR_ON = 0xFF00AC96;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOn;
    /** 0 = thumb at the off end, 1 = at the on end. */
    private float progress;
    private ValueAnimator animator;
    private OnSwitchStateChangeListener listener;

    public AnimSwitch(Context context) {
        this(context, null);
    }

    public AnimSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // A View keeps one click listener, so a later setOnClickListener from outside would
        // replace this handler.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While disabled, a tap changes nothing and the listener hears nothing.
                if (!isEnabled()) return;
                setOn(!isOn);
                // Reports after setOn, so the listener sees the new state while the thumb is still
                // moving.
                if (listener != null) listener.onSwitchStateChange(isOn);
            }
        });
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        // Setting the current state again starts no animation.
        if (isOn == on) return;
        isOn = on;
        // A reversal mid-slide starts from the thumb's current progress, so the thumb turns back
        // smoothly instead of jumping to an end.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(progress, on ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;
        rect.set(left, top, left + w, top + h);
        // The track takes the on colour when the state is on, or while the thumb is still past
        // halfway. For example, turning off from progress 0.7 keeps the on colour until progress
        // drops to 0.5.
        paint.setColor(isOn || progress > 0.5f ? COLOR_ON : COLOR_OFF);
        // Disabled switches draw the track at half alpha; the setColor for the thumb below
        // restores full alpha.
        if (!isEnabled()) paint.setAlpha(128);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The thumb is 2 px smaller in radius than half the track height, leaving a ring of track
        // colour around it.
        float thumb = radius - 2;
        // The thumb centre runs from one radius in from the left at progress 0 to one radius in
        // from the right at 1. With a 100 × 40 inner area, it moves from left + 20 to left + 80.
        float cx = left + radius + (w - 2 * radius) * progress;
        canvas.drawCircle(cx, top + radius, thumb, paint);
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }
}
