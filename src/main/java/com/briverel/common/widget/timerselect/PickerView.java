/*
 * Keeps the selection as an index plus a pixel offset, mMoveLen, and derives every drawn position
 * from the two. onDraw places items a fixed itemSpace apart around the centre, shifted by that
 * offset. A touch move adds to the offset; whenever it passes half an item, the index steps once
 * and a full item is taken off the offset. On release, settle animates the offset back to zero and
 * notifies the listener, while setData and setSelected reset the offset at once.
 */
package com.briverel.common.widget.timerselect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the selected item sits in the middle, larger and darker, with its
 * neighbours fading above and below. Dragging turns the wheel; on release it settles on the
 * nearest item and reports it (text and position) to the select listener. With isLoop (the
 * default) the wheel wraps around; without it, it stops at the first and last item.
 * setSelected from code moves it without reporting.
 */
public class PickerView extends View {
    /**
     * Number of items drawn on each side of the selection; onDraw draws one more per side, so an
     * item sliding in during a drag is already in place.
     */
    private static final int SHOWN = 2;

    private final List<String> mDataList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into mDataList, kept in range by setData, setSelected and step; it has meaning only
     * while the list is not empty.
     */
    private int mCurrentSelected;
    private boolean isLoop = true;
    private float mMaxTextSize;
    private float mMinTextSize;
    /** How far the wheel is dragged from the selected item, in pixels (down is positive). */
    private float mMoveLen = 0;
    /**
     * Y of the previous touch event, not of the first down, so each move adds only the change
     * since the last event.
     */
    private float mLastDownY;
    /**
     * Kept so that a new touch can cancel a settle that is still running.
     */
    private ValueAnimator mAnimator;
    private OnSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These sizes are set only here and have no setters, so they stay fixed for the view's
        // life.
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnSelectListener {
        void onSelect(String text, int position);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /** Replaces the items; the selection stays at its position when that still exists, else the first. */
    public void setData(List<String> datas) {
        mDataList.clear();
        if (datas != null) {
            // Null entries become empty strings, so every item can be drawn and returned as text.
            for (String s : datas) mDataList.add(s == null ? "" : s);
        }
        // An empty list also gives 0; onDraw, onTouchEvent and getCurrentItem check for emptiness
        // before using the index.
        if (mCurrentSelected >= mDataList.size()) mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        // Out-of-range values are ignored, including the -1 that indexOf returns for unknown text.
        if (selected < 0 || selected >= mDataList.size()) return;
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    /** Selects the first item with this text; unknown text leaves the selection as it is. */
    public void setSelected(String text) {
        setSelected(mDataList.indexOf(text));
    }

    /** The selected item's text ("" while the wheel is empty). */
    public String getCurrentItem() {
        return mDataList.isEmpty() ? "" : mDataList.get(mCurrentSelected);
    }

    /**
     * Distance between item centres: 2.8 times the small text size. With the 13 sp minimum, that
     * is the pixel size of about 36.4 sp.
     */
    private float itemSpace() {
        return mMinTextSize * 2.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) return;
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // With SHOWN at 2, this draws offsets -3 to 3, at most seven items.
        for (int offset = -SHOWN - 1; offset <= SHOWN + 1; offset++) {
            int index = mCurrentSelected + offset;
            if (isLoop) {
                // Also wraps negative indexes: with 10 items, index -2 gives ((-2 % 10) + 10) % 10
                // = 8.
                index = ((index % mDataList.size()) + mDataList.size()) % mDataList.size();
            } else if (index < 0 || index >= mDataList.size()) {
                // Without looping, slots before the first item or after the last stay blank.
                continue;
            }
            // d is the item's distance from the centre in pixels: its slot times itemSpace, plus
            // the current drag.
            float d = offset * itemSpace() + mMoveLen;
            // Scale falls linearly from 1 at the centre to 0 at about half the view height; the +1
            // keeps the divisor above zero when the height is 0.
            float scale = Math.max(0f, 1f - Math.abs(d) / (getHeight() / 2f + 1));
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            // The dark colour goes only to the selected slot, and only while it is dragged less
            // than half an item away; otherwise every item is grey.
            mPaint.setColor(offset == 0 && Math.abs(mMoveLen) < itemSpace() / 2 ? 0xFF1F2736 : 0xFF7B8290);
            // setAlpha must follow setColor, because setColor also replaces the alpha. Alpha runs
            // from 80 at scale 0 to 255 at scale 1.
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Centres the glyphs on centerY + d: top is negative and bottom positive, so
            // subtracting their mean moves the baseline down by half the text height.
            float baseline = centerY + d - (fm.bottom + fm.top) / 2f;
            canvas.drawText(mDataList.get(index), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle so it no longer overwrites mMoveLen while the finger
                // holds the wheel.
                if (mAnimator != null) mAnimator.cancel();
                mLastDownY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag away for the rest of the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Downward movement adds to the offset, and a positive offset means the previous
                // item is moving toward the centre.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // Each full item dragged moves the selection one step.
                while (mMoveLen > itemSpace() / 2 && canMove(-1)) {
                    // Example with an itemSpace of 100: a drag that reaches 130 passes 50, so the
                    // selection moves to the previous item and the offset becomes 30.
                    mCurrentSelected = step(-1);
                    mMoveLen -= itemSpace();
                }
                while (mMoveLen < -itemSpace() / 2 && canMove(1)) {
                    mCurrentSelected = step(1);
                    mMoveLen += itemSpace();
                }
                // Without looping, at the first or last item the loops above cannot step, so the
                // offset is clamped to half an item. The wheel gives a little at the ends but goes
                // no further.
                if (!isLoop) mMoveLen = Math.max(-itemSpace() / 2, Math.min(itemSpace() / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both settle, so an interrupted drag still ends on an item and
                // reports it.
                settle();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean canMove(int direction) {
        int next = mCurrentSelected + direction;
        // With looping, every step is allowed, since step wraps the index.
        return isLoop || (next >= 0 && next < mDataList.size());
    }

    private int step(int direction) {
        // Wraps the same way as onDraw: at the last of 10 items step(1) gives 0, and at 0 step(-1)
        // gives 9.
        return ((mCurrentSelected + direction) % mDataList.size() + mDataList.size()) % mDataList.size();
    }

    private void settle() {
        // Animates from the current offset to 0 over 150 ms; each frame writes mMoveLen and
        // redraws.
        mAnimator = ValueAnimator.ofFloat(mMoveLen, 0f);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
        mMoveLen = 0;
        // The listener fires at release, before the animation ends, with the index the drag has
        // already reached. It fires on every release, even when the selection did not change.
        if (mSelectListener != null) mSelectListener.onSelect(getCurrentItem(), mCurrentSelected);
    }
}
