/*
 * Draws section headers for an indexed RecyclerView list. getItemOffsets reserves mTitleHeight of
 * space above each row that isSectionStart finds starts a new tag, and onDraw paints a title bar
 * into that gap. onDrawOver then paints the first visible row's tag at the top padding, shifting
 * it up when that row is the last of its section. All three read the shared mDatas through itemAt,
 * which subtracts mHeaderViewCount from adapter positions, so the list and the header count must
 * match what the adapter shows.
 */
package com.briverel.common.widget.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Section titles for an indexed list: a title bar above the first row of each tag, and the
 * current section's title pinned at the top while its rows scroll under it. Rows are read from the
 * list given here at draw time, after the header rows ({@link #setHeaderViewCount(int)}).
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    /**
     * Kept as given, so later changes to the caller's list show on the next layout and draw pass.
     */
    private final List<? extends ISuspensionInterface> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused text-bounds buffer, so drawTitle allocates nothing per frame.
     */
    private final Rect mBounds = new Rect();
    /**
     * Height of every title bar in pixels: 30dp scaled by the display density, e.g. 90 at density
     * 3.
     */
    private final int mTitleHeight;
    /**
     * Text indent inside a title bar: 16dp in pixels, e.g. 48 at density 3.
     */
    private final int mPaddingLeft;
    /**
     * Number of adapter rows before the first mDatas entry; with 0, position 0 maps to
     * mDatas.get(0).
     */
    private int mHeaderViewCount = 0;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    /**
     * Returns this so it can be chained after the constructor; set it before the list lays out,
     * since offsets and titles are derived from it.
     */
    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    /**
     * Maps an adapter position to its data item, or returns null for header rows, NO_POSITION (-1)
     * and positions past the end of the list. Example: with 2 headers, position 5 gives
     * mDatas.get(3) and position 1 gives null.
     */
    private ISuspensionInterface itemAt(int position) {
        int index = position - mHeaderViewCount;
        if (mDatas == null || index < 0 || index >= mDatas.size()) return null;
        return mDatas.get(index);
    }

    /** Whether the row at this position starts a section. */
    private boolean isSectionStart(int position) {
        ISuspensionInterface item = itemAt(position);
        if (item == null || !item.isShowSuspension() || item.getSuspensionTag() == null) return false;
        // The first data row has no previous item, because itemAt returns null for a header or a
        // negative index. It therefore always starts a section when it shows a tag.
        ISuspensionInterface prev = itemAt(position - 1);
        return prev == null || !item.getSuspensionTag().equals(prev.getSuspensionTag());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view being removed may report NO_POSITION; itemAt then returns null and no space is
        // reserved.
        int position = parent.getChildAdapterPosition(view);
        // Only the top inset changes: a section's first row is pushed down by mTitleHeight to
        // leave room for the bar that onDraw paints.
        outRect.set(0, isSectionStart(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, so titles of rows scrolled off screen are not drawn
        // here.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isSectionStart(position)) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bar fills the gap that getItemOffsets reserved, directly above the child's
                // top margin, from bottom - mTitleHeight to bottom.
                int bottom = child.getTop() - lp.topMargin;
                // itemAt cannot be null here, because isSectionStart already returned true for the
                // same position.
                drawTitle(c, left, right, bottom - mTitleHeight, itemAt(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // findFirstVisibleItemPosition exists only on LinearLayoutManager and its subclasses; with
        // any other manager no pinned title is drawn.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) return;
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // When the first visible row is a header, or the list is empty, itemAt gives null and
        // nothing is pinned.
        ISuspensionInterface item = itemAt(position);
        if (item == null || !item.isShowSuspension() || item.getSuspensionTag() == null) return;
        View child = parent.findViewHolderForLayoutPosition(position) == null ? null
                : parent.findViewHolderForLayoutPosition(position).itemView;
        int top = parent.getPaddingTop();
        // Saved so that the push-up translate below moves only this title; it is restored after
        // drawing.
        c.save();
        // The next section's title pushes the pinned one up as it arrives.
        ISuspensionInterface next = itemAt(position + 1);
        // Shifts only when the first visible row is the last of its section and its bottom has
        // risen into the bar's area. Example: top 0, title height 90 and child bottom 40 give a
        // translate of -50, so the pinned bar ends where the child ends, just above the next
        // section's title.
        if (child != null && next != null && !item.getSuspensionTag().equals(next.getSuspensionTag())
                && child.getBottom() < top + mTitleHeight) {
            c.translate(0, child.getBottom() - (top + mTitleHeight));
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, item.getSuspensionTag());
        c.restore();
    }

    private void drawTitle(Canvas c, int left, int right, int top, String tag) {
        // Paints the background first, then the tag text in a second colour, both with the one
        // shared paint.
        mPaint.setColor(0xFFF5F6F8);
        c.drawRect(left, top, right, top + mTitleHeight, mPaint);
        mPaint.setColor(0xFF7B8290);
        // Measures the tag to centre it vertically: the baseline sits at top + (mTitleHeight +
        // textHeight) / 2, so a 90px bar and 30px text put the baseline 60px below top.
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        c.drawText(tag, left + mPaddingLeft, top + (mTitleHeight + mBounds.height()) / 2f, mPaint);
    }
}
