/*
 * Checks the IM message store through the DBInterface singleton. Each test opens it for user 1
 * with initDbHelp, stores text messages through store, and reads them back by session key or
 * keyword. setUp resets the process before the test and tearDown closes the database, so every
 * test starts from a new store.
 */
package zcim.lib;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import zcim.lib.DB.DBInterface;
import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.imservice.entity.TextMessage;

import static org.junit.Assert.assertEquals;

/** The IM database: a session's history page, the last message of a session, keyword search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBInterfaceTest {

    /** An earlier test's signed-in client may have left its database open. */
    @Before
    public void setUp() {
        ImTestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        // Closing here lets the next test's initDbHelp open the store again from the start.
        DBInterface.instance().close();
    }

    private static void store(int msgId, int from, String sessionKey, String text, int created) {
        // One raw row with a null id and the same time for both time columns; passing it through
        // TextMessage.parseFromDB stores it as a text message.
        MessageEntity raw = new MessageEntity(null, msgId, from, 1, sessionKey, text, 1, 1, 3, created, created, "", "");
        DBInterface.instance().insertOrUpdateMessage(TextMessage.parseFromDB(raw));
    }

    @Test
    public void storesMessagesAndReadsThemBack() {
        DBInterface db = DBInterface.instance();
        db.initDbHelp(RuntimeEnvironment.getApplication(), 1);
        for (int i = 1; i <= 5; i++) {
            // Messages 1 to 5 of session 1_2, created at 1001 to 1005.
            store(i, 2, "1_2", "note " + i, 1000 + i);
        }
        store(6, 3, "1_3", "lunch at noon", 1010);

        // The page before message 5: the two newest older ones, newest first.
        List<MessageEntity> page = db.getHistoryMsg("1_2", 4, 1004, 2);
        assertEquals(2, page.size());
        assertEquals(4, page.get(0).getMsgId());
        assertEquals(3, page.get(1).getMsgId());

        assertEquals("note 5", db.queryLstMsgBySessionKey("1_2").getContent());
        assertEquals("lunch at noon", db.queryLstMsgBySessionKey("1_3").getContent());

        // Only the 1_3 message contains noon, so the search returns exactly one row.
        List<MessageEntity> found = db.searchMsgByKeyword("noon");
        assertEquals(1, found.size());
        assertEquals("1_3", found.get(0).getSessionKey());
    }

    /** Message ids count per chat: revoking message 5 of one chat leaves message 5 of another. */
    @Test
    public void revokeChangesOnlyItsOwnChat() {
        DBInterface db = DBInterface.instance();
        db.initDbHelp(RuntimeEnvironment.getApplication(), 1);
        store(5, 3, "1_3", "take back", 1005);
        store(5, 2, "1_2", "keep me", 1006);

        // Same message id 5 and session 1_3 updates that row's displayType to 11; row 5 of 1_2
        // keeps 1.
        db.insertOrUpdateMessage(new MessageEntity(null, 5, 3, 1, "1_3", "", 1, 11, 3, 1007, 1007, "", ""));
        assertEquals(11, db.queryLstMsgBySessionKey("1_3").getDisplayType());
        assertEquals(1, db.queryLstMsgBySessionKey("1_2").getDisplayType());
    }
}
