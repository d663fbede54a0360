/*
 * Puts a SuperRecyclerView holding a SearchPrdAdapter into a bare activity and records the page
 * number each time the list calls its load-more listener. setAdapter hands over a first page of
 * rows and setLoadMore appends later ones. Scrolling to the last position, after the main looper
 * is drained, is what triggers a load. The footer row's text shows the load state and is read from
 * the last visible child. Each step asserts the requested pages, the row count and the footer
 * text.
 */
package com.briverel.common.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverel.common.R;
import com.oa.work.adapter.SearchPrdAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A paged list (the product search rows in a SuperRecyclerView): the first page replaces the rows,
 * reaching the end asks for the next page, a short page ends the paging, a failed page is retried
 * from its row, and an empty first page shows the no-data row.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperRecyclerViewTest {
    private SuperRecyclerView list;
    private final SearchPrdAdapter adapter = new SearchPrdAdapter();
    /** The page number the list asked for each time it wanted more. */
    private final List<Integer> asked = new ArrayList<>();

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new SuperRecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.addAdapter(adapter);
        // The listener records getPage() at the moment of the call, so each number is the page the
        // list has already moved to.
        list.setOnLoadMoreListener(() -> asked.add(list.getPage()));
        idle();
    }

    @Test
    public void loadsTheNextPageAtTheEndUntilAShortPage() {
        // Ten rows count as a full page, so reaching the end asks for page 2.
        list.setAdapter(adapter, rows("产品", 10));
        scrollToEnd();
        assertEquals(Collections.singletonList(2), asked);
        assertEquals("加载中…", lastRowText());

        // Three rows after a full ten make a short page. The rows are appended, 13 in all, and
        // scrolling again asks for nothing.
        list.setLoadMore(adapter, rows("更多", 3));
        scrollToEnd();
        assertEquals(13, adapter.getItemCount());
        assertEquals("更多2", adapter.getDatas().get(12));
        assertEquals("没有更多了", lastRowText());
        assertEquals(Collections.singletonList(2), asked);

        // A refresh starts again from page 1 and replaces the rows.
        list.setPage(1);
        // Four rows on page 1 are also a short page, so the page stays 1 and no new request is
        // made.
        list.setAdapter(adapter, rows("新", 4));
        scrollToEnd();
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, list.getPage());
        assertEquals(Collections.singletonList(2), asked);
    }

    @Test
    public void aFailedPageIsAskedForAgainFromItsRow() {
        list.setAdapter(adapter, rows("产品", 10));
        scrollToEnd();
        assertEquals(2, list.getPage());

        // loadFailed moves the page back from 2 to 1 and turns the footer into a retry row.
        list.loadFailed();
        idle();
        assertEquals(1, list.getPage());
        assertEquals("加载失败，点击重试", lastRowText());

        // Tapping the retry row moves to page 2 again, so asked holds 2 twice.
        lastRow().performClick();
        idle();
        assertEquals(Arrays.asList(2, 2), asked);
        assertEquals("加载中…", lastRowText());
    }

    @Test
    public void anEmptyFirstPageShowsTheNoDataRow() {
        // An empty first page must never reach the load-more listener.
        list.setAdapter(adapter, Collections.emptyList());
        idle();
        assertEquals("暂无数据", lastRowText());
        assertTrue(asked.isEmpty());
    }

    private static List<String> rows(String prefix, int n) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) rows.add(prefix + i);
        return rows;
    }

    private void scrollToEnd() {
        idle();
        // Scrolling to the footer's position is what triggers load-more. The idle before it lets
        // the adapter lay out rows it was just given.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    private View lastRow() {
        scrollToEnd();
        // After scrolling to the end, the last attached child is the footer row.
        return list.getChildAt(list.getChildCount() - 1);
    }

    private String lastRowText() {
        View row = lastRow();
        // The footer is either a bare TextView or a layout that holds vTvPrompt.
        TextView text = row instanceof TextView ? (TextView) row : row.findViewById(R.id.vTvPrompt);
        return text.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
