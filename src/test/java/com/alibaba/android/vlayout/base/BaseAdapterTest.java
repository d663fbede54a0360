/*
 * Robolectric tests of a single-row adapter inside a RecyclerView. A helper builds the list with a
 * VirtualLayoutManager and a DelegateAdapter that wraps the adapter. Each test then calls
 * showItem, taps the row and reads its CheckBox. The main looper is idled after every change so
 * that layout and click handling finish before anything is asserted.
 */
package com.alibaba.android.vlayout.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.oa.work.R;
import com.oa.work.adapter.PromptAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * BaseAdapter through the journal's "notify receivers" row (PromptAdapter) in a vlayout list:
 * showItem adds the row, bindData draws it, a tap reaches onItemClickListener, refreshItem redraws.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    /**
     * The list becomes the activity's content view so that it is measured and laid out. Idling the
     * main looper runs that pass before the caller reads any children.
     */
    private static RecyclerView list(Activity activity, PromptAdapter adapter) {
        RecyclerView rv = new RecyclerView(activity);
        VirtualLayoutManager manager = new VirtualLayoutManager(activity);
        rv.setLayoutManager(manager);
        DelegateAdapter delegate = new DelegateAdapter(manager);
        delegate.addAdapter(adapter);
        rv.setAdapter(delegate);
        activity.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    @Test
    public void bindsTheRowAndRedrawsItAfterATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Argument 0 is the case that shows a row; the second test shows that 1 shows none.
        PromptAdapter adapter = new PromptAdapter(0);
        RecyclerView rv = list(activity, adapter);
        // Before showItem the adapter has no rows, so nothing is laid out.
        assertEquals(0, rv.getChildCount());

        adapter.showItem();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getItemCount());
        View row = rv.getChildAt(0);
        CheckBox box = row.findViewById(R.id.vCbSelected);
        assertFalse(box.isChecked());

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is looked up again rather than reusing box, so the check still holds if the
        // redraw binds a different view.
        assertTrue(((CheckBox) rv.getChildAt(0).findViewById(R.id.vCbSelected)).isChecked());
    }

    @Test
    public void editingAJournalShowsNoRow() {
        PromptAdapter adapter = new PromptAdapter(1);
        // No looper idle is needed here: the count is read straight from the adapter, which is
        // never attached to a list.
        adapter.showItem();
        assertEquals(0, adapter.getItemCount());
    }
}
