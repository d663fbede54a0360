/*
 * Checks how DepartMemberAdapter handles taps on a list of ContactModel rows, each built with a
 * selection state. All rows are tapped in order, then the test compares the ids from getSelected
 * and each fixed row's isSelected value. A second tap on a picked row must drop it. An adapter
 * built with the argument 1 must collect nothing.
 */
package com.briverel.common.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briverel.common.ui.model.ContactModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The member rows of the people pickers: a tap ticks or unticks a free member; members already in
 * (2) or out of reach (3) stay as they are; the look-up lists (typed 1) take no ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartMemberAdapterTest {
    /**
     * One plain view serves as the tapped row for every click; the adapter receives it only as the
     * click's view argument.
     */
    private final View row = new View(RuntimeEnvironment.getApplication());

    @Test
    public void tapsTickOnlyFreeMembers() {
        DepartMemberAdapter picker = new DepartMemberAdapter();
        // Two rows are in state 0, one is in state 2 and one in state 3. Only the two state-0 rows
        // should be picked, in the order they were tapped.
        List<ContactModel> rows = Arrays.asList(member("1", 0), member("2", 0), member("3", 2), member("4", 3));
        // setDatas gets a new list, but it holds the same ContactModel objects, so the state
        // checks below read what the adapter changed.
        picker.setDatas(new ArrayList<>(rows));

        for (int i = 0; i < rows.size(); i++) picker.onItemClickListener(row, i, rows.get(i));
        assertEquals(Arrays.asList("1", "2"), ids(picker.getSelected()));
        assertEquals(2, rows.get(2).isSelected());
        assertEquals(3, rows.get(3).isSelected());

        // Tapping row 0 again unticks it, which leaves only id "2" in getSelected.
        picker.onItemClickListener(row, 0, rows.get(0));
        assertEquals(Arrays.asList("2"), ids(picker.getSelected()));

        DepartMemberAdapter lookUp = new DepartMemberAdapter(1);
        ContactModel one = member("5", 0);
        lookUp.setDatas(new ArrayList<>(Arrays.asList(one)));
        lookUp.onItemClickListener(row, 0, one);
        assertTrue(lookUp.getSelected().isEmpty());
    }

    /**
     * Builds a row with the given id and selection state; the name is there only so the row has
     * something to show.
     */
    private static ContactModel member(String id, int state) {
        ContactModel m = new ContactModel();
        m.setId(id);
        m.setName("成员" + id);
        m.setSelected(state);
        return m;
    }

    private static List<String> ids(List<ContactModel> list) {
        List<String> ids = new ArrayList<>();
        for (ContactModel m : list) ids.add(m.getId());
        return ids;
    }
}
