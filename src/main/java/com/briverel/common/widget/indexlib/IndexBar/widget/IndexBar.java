/*
 * Keeps the letters in mIndexDatas and draws one per equal slot of the padded height. A touch maps
 * the finger's slot to a letter. Each new letter updates the hint view, scrolls the layout manager
 * to the first row with that tag, and then calls the listener. setmSourceDatas hands the rows to
 * IndexBarDataHelperImpl, which reorders the caller's own list, so the adapter must show that same
 * list for positions to match. Lifting or cancelling the touch clears the highlight and hides the
 * hint.
 */
package com.briverel.common.widget.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briverel.common.widget.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.briverel.common.widget.indexlib.IndexBar.helper.IIndexBarDataHelper;
import com.briverel.common.widget.indexlib.IndexBar.helper.IndexBarDataHelperImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter strip beside an indexed list (A–Z and #, or only the letters the rows use with
 * {@link #setNeedRealIndex(boolean) needRealIndex}). Touching a letter shows it in the hint view
 * and scrolls the list to the first row of that letter; the pressed listener then runs.
 * {@link #setmSourceDatas(List)} sorts the rows and tags them in place.
 */
public class IndexBar extends View {
    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Starts as the full strip; setmSourceDatas replaces it only when needRealIndex was set before
     * that call.
     */
    private final List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    private final IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private boolean isNeedRealIndex;
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private LinearLayoutManager mLayoutManager;
    private TextView mPressedShowTextView;
    private int mHeaderViewCount;
    private int pressedIndex = -1;
    private OnIndexPressedListener mOnIndexPressedListener;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Letters are drawn at 11sp and centred on the x passed to drawText.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mPaint.setColor(0xFF7B8290);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnIndexPressedListener {
        /** A letter was pressed; the list has already been scrolled to it. */
        void onIndexPressed(String text);
    }

    public void setOnIndexPressedListener(OnIndexPressedListener listener) {
        this.mOnIndexPressedListener = listener;
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        this.mPressedShowTextView = textView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        return this;
    }

    /** Rows above the indexed rows in the list (headers). */
    public IndexBar setHeaderViewCount(int headerViewCount) {
        this.mHeaderViewCount = headerViewCount;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        this.mSourceDatas = sourceDatas;
        mDataHelper.sortSourceDatas(sourceDatas);
        // The flag is read only here, so setNeedRealIndex has no effect until the rows are set
        // again. Rows tagged A, C and # give the strip A, C, #.
        if (isNeedRealIndex) {
            mIndexDatas.clear();
            mDataHelper.getSortedIndexDatas(sourceDatas, mIndexDatas);
        }
        requestLayout();
        return this;
    }

    private float itemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // An empty strip gives 0, which onTouchEvent uses to ignore touches. Otherwise 540 pixels
        // over 27 letters give 20 each.
        return mIndexDatas.isEmpty() ? 0 : (float) h / mIndexDatas.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String index = mIndexDatas.get(i);
            mPaint.getTextBounds(index, 0, index.length(), textBounds);
            mPaint.setColor(i == pressedIndex ? 0xFF00AC96 : 0xFF7B8290);
            // This baseline centres each letter in its slot: with slots of 20 and a letter 10
            // high, the third letter (i = 2) sits at 40 + 15 = 55 below the top padding.
            float y = getPaddingTop() + itemHeight * i + (itemHeight + textBounds.height()) / 2f;
            canvas.drawText(index, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                float itemHeight = itemHeight();
                if (itemHeight <= 0) return true;
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // Clamping lets a finger above or below the strip still pick the first or last
                // letter. With slots of 20, y = 65 gives slot 3, which is D on the full strip.
                index = Math.max(0, Math.min(mIndexDatas.size() - 1, index));
                // Only a change of letter acts, so moving within one slot does not scroll again.
                if (index != pressedIndex) {
                    pressedIndex = index;
                    onIndexPressed(mIndexDatas.get(index));
                    invalidate();
                }
                return true;
            }
            default:
                // Up, cancel and any other action end the press.
                pressedIndex = -1;
                if (mPressedShowTextView != null) mPressedShowTextView.setVisibility(GONE);
                invalidate();
                return true;
        }
    }

    private void onIndexPressed(String text) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(VISIBLE);
            mPressedShowTextView.setText(text);
        }
        if (mLayoutManager != null) {
            int position = getPosByTag(text);
            // -1, meaning no row has the letter, leaves the list where it is; otherwise the row is
            // placed at the top.
            if (position != -1) mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
        if (mOnIndexPressedListener != null) mOnIndexPressedListener.onIndexPressed(text);
    }

    private int getPosByTag(String tag) {
        if (mSourceDatas == null || tag == null) return -1;
        for (int i = 0; i < mSourceDatas.size(); i++) {
            // The position is offset past the headers: with two headers and the first C row at 5,
            // the list scrolls to 7.
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) return i + mHeaderViewCount;
        }
        return -1;
    }
}
