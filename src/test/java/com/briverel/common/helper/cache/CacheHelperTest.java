/*
 * Robolectric tests of CacheHelper's three key-value stores, reached through getVar, getVal and
 * getOrgin. Each store keeps its own keys. Models are stored as JSON and read back through a class
 * or a Gson type. Clearing one store leaves the others as they were. diffTime compares a stored
 * time in milliseconds with the current time, counted in days.
 */
package com.briverel.common.helper.cache;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.ui.model.ContactModel;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The three cache stores as the app reads them: settings survive sign-out, the user does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CacheHelperTest {

    @Test
    public void signOutClearsOnlyTheUserStore() {
        ContactModel user = new ContactModel();
        user.setId("12");
        CacheHelper.getVar().putModel("user", user);
        CacheHelper.getVal().putInt("voice", 0);
        CacheHelper.getVal().putModel("fingerprint_information", user);

        // Only the var store is cleared. The voice setting of 0 survives and is read back with a
        // default of 1, which proves it was really stored.
        CacheHelper.getVar().clear();

        assertNull(CacheHelper.getVar().getModel("user", ContactModel.class));
        assertEquals(0, CacheHelper.getVal().getInt("voice", 1));
        // LoginFra tests the model's JSON as a string to know whether fingerprint sign-in is set.
        assertFalse(CacheHelper.getVal().getString("fingerprint_information", "").isEmpty());
        assertEquals("12", CacheHelper.getVal().getModel("fingerprint_information", ContactModel.class).getId());
    }

    @Test
    public void listsAndStringsOfThePickerStore() {
        CacheHelper.getOrgin().putModel("file", Arrays.asList("a.pdf", "b.doc"));
        CacheHelper.getOrgin().put("start_id", "7");

        // A generic list needs a TypeToken so that its element type survives erasure.
        List<String> files = CacheHelper.getOrgin().getList("file", new TypeToken<List<String>>() {}.getType());
        assertEquals(Arrays.asList("a.pdf", "b.doc"), files);
        assertEquals("7", CacheHelper.getOrgin().getString("start_id"));
        // The same key in the val store is absent, and getString with no default gives an empty
        // string.
        assertEquals("", CacheHelper.getVal().getString("start_id"));

        CacheHelper.getOrgin().remove("file");
        // After remove, getList returns null rather than an empty list.
        assertNull(CacheHelper.getOrgin().getList("file", new TypeToken<List<String>>() {}.getType()));
    }

    /** MainAct asks for the notification permission again only when the last refusal is over 7 days old. */
    @Test
    public void diffTimeCountsDaysFromTheStoredTime() {
        // With no stored time, diffTime reports true, so the first check always passes.
        assertTrue(CacheHelper.diffTime("NOTIFICATION_SERVICE", 7));

        CacheHelper.getVal().put("NOTIFICATION_SERVICE", "" + System.currentTimeMillis());
        // A time stored just now is 0 days old, within the 7-day limit.
        assertFalse(CacheHelper.diffTime("NOTIFICATION_SERVICE", 7));

        // Eight days back in milliseconds, which is past the 7-day limit.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        CacheHelper.getVal().put("NOTIFICATION_SERVICE", "" + eightDaysAgo);
        assertTrue(CacheHelper.diffTime("NOTIFICATION_SERVICE", 7));
    }
}
