/*
 * Robolectric tests of SearchHelper and TransferHelper on the "common" database, opened through
 * the DbHelper singleton. Each test opens "common" itself and writes rows. Where it matters, the
 * test then switches to another database and back, so the reads come from the stored file. Search
 * history is queried and deleted by search id; transfer rows are queried by type, or by type and
 * file name.
 */
package com.briverel.common.helper.db;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.helper.db.helper.DbHelper;
import com.briverel.common.helper.db.search.SearchHelper;
import com.briverel.common.helper.db.search.SearchModel;
import com.briverel.common.helper.db.upload.TransferHelper;
import com.briverel.common.helper.db.upload.TransferModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's own tables in the "common" database, as the search and transfer screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppDbTest {

    /** MainAct opens the user's database in between, which closes "common"; reopening reads the file. */
    private static void reopenCommon() {
        DbHelper.instance().init("work_1.db");
        DbHelper.instance().init("common");
    }

    /**
     * Keeps only each row's stored term, in query order, so the assertions can compare plain
     * strings.
     */
    private static List<String> values(List<SearchModel> list) {
        List<String> values = new ArrayList<>();
        for (SearchModel model : list) values.add(model.getValue());
        return values;
    }

    @Test
    public void searchHistorySurvivesReopening() {
        // Each test opens "common" before it uses a helper.
        DbHelper.instance().init("common");
        SearchHelper.instance().insert("37", "报销");
        SearchHelper.instance().insert("52", "合同.pdf");

        reopenCommon();

        assertEquals(Arrays.asList("报销"), values(SearchHelper.instance().queryBySearchId("37")));
        assertEquals(Arrays.asList("合同.pdf"), values(SearchHelper.instance().queryBySearchId("52")));
        SearchHelper.instance().deleteBySearchId("37");
        assertTrue(SearchHelper.instance().queryBySearchId("37").isEmpty());
        // Deleting by id 37 leaves the single row of id 52 untouched.
        assertEquals(1, SearchHelper.instance().queryBySearchId("52").size());
    }

    @Test
    public void searchHistoryListsEachTermOnceLatestFirst() {
        DbHelper.instance().init("common");
        SearchHelper.instance().insert("37", "请假");
        SearchHelper.instance().insert("37", "出差");
        SearchHelper.instance().insert("37", "请假");

        // Inserting 请假, 出差, 请假 yields 请假 then 出差: the repeated term moves to the front instead of
        // being added twice.
        assertEquals(Arrays.asList("请假", "出差"), values(SearchHelper.instance().queryBySearchId("37")));
    }

    @Test
    public void transferRecordsSurviveReopening() {
        DbHelper.instance().init("common");
        TransferModel model = new TransferModel();
        model.setFileName("plan.docx");
        model.setTotal(2000);
        model.setType(0);
        model.setStatus(0);
        model.setProgress(40);
        model.setCloudInfo("{\"file_name\":\"plan.docx\"}");
        TransferHelper.instance().insert(model);
        // insert sets the id on the model it is given, and that id is what lets the second insert
        // reach the same row.
        assertNotNull(model.getId());
        // The download service writes later progress into the same row.
        model.setProgress(45);
        model.setStatus(1);
        // Inserting a model that already has an id replaces its row rather than adding one, so a
        // single row is found after reopening.
        TransferHelper.instance().insert(model);

        reopenCommon();

        List<TransferModel> downloads = TransferHelper.instance().queryByType(0);
        assertEquals(1, downloads.size());
        TransferModel stored = downloads.get(0);
        assertEquals(model.getId(), stored.getId());
        assertEquals("plan.docx", stored.getFileName());
        assertEquals(2000, stored.getTotal());
        assertEquals(45, stored.getProgress());
        assertEquals(1, stored.getStatus());
        assertEquals("{\"file_name\":\"plan.docx\"}", stored.getCloudInfo());
        // Nothing was stored with type 1, so that query is empty.
        assertTrue(TransferHelper.instance().queryByType(1).isEmpty());
        // queryByFileName takes a type and a name and returns the one matching row.
        assertEquals(stored.getId(), TransferHelper.instance().queryByFileName(0, "plan.docx").getId());
    }
}
