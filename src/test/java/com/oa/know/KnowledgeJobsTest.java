/*
 * Runs the knowledge base screens from their router entry points under Robolectric, with
 * JobsSupport answering the backend calls. Each test registers canned replies with front or write
 * and opens a screen through RouterHelper. It picks up the started activity with next, waits with
 * shows or await, then checks the views and the JSON bodies that posted recorded. setUp must sign
 * in and initialise AppRoutes and the "know" database before any route is built, and tearDown
 * stops the server. The download tests also drive DownloaderManager and read the model status that
 * KnowledgeHelper stores, which is the state their assertions check.
 */
package com.oa.know;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;


import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.helper.cache.CacheHelper;
import com.briverel.common.helper.db.helper.DbHelper;
import com.briverel.common.helper.db.knowledge.DownloaderManager;
import com.briverel.common.helper.db.knowledge.KnowledgeHelper;
import com.briverel.common.helper.db.knowledge.KnowledgeXModel;
import com.briverel.common.helper.router.RouterHelper;
import com.briverel.oas.AppRoutes;
import com.google.gson.JsonObject;
import com.oa.FragmentHost;
import com.oa.JobsSupport;
import com.oa.know.activity.DownloaderAct;
import com.oa.know.activity.KnowledgeBaseAct;
import com.oa.know.activity.KnowledgeLimitAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.oa.JobsSupport.await;
import static com.oa.JobsSupport.click;
import static com.oa.JobsSupport.dialog;
import static com.oa.JobsSupport.next;
import static com.oa.JobsSupport.row;
import static com.oa.JobsSupport.shows;
import static com.oa.JobsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge base jobs, from their routes, against the OA backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class KnowledgeJobsTest {
    /**
     * Gives each test a fresh root for JobsSupport, so files written with oa.write in one test are
     * never seen by another.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private JobsSupport oa;
    /**
     * A FragmentHost with no fragment, used only as the starting point the routes launch
     * activities from.
     */
    private FragmentHost host;

    @Before
    public void setUp() throws Exception {
        // Sign-in, route registration and database setup all run before any test builds a route,
        // so a screen started by a route finds them already in place.
        oa = new JobsSupport(data.getRoot());
        JobsSupport.signIn();
        AppRoutes.INSTANCE.init(RuntimeEnvironment.getApplication());
        DbHelper.instance().init("know");
        host = FragmentHost.with(null);
    }

    @After
    public void tearDown() {
        // Runs after every test, including one whose assertion failed, so each test starts with a
        // new JobsSupport.
        oa.stop();
    }

    /** The first knowledge base's files; search and the size order ask again; a file's detail. */
    @Test
    public void knowledgeFilesAreSearchedSortedAndDetailed() throws Exception {
        // Two knowledge bases are answered and the screen loads the first one, which is why the
        // first pageList body below carries knowledgeId k1.
        oa.front("knowledgeBase/list", "[{\"id\": \"k1\", \"name\": \"制度库\"}, {\"id\": \"k2\", \"name\": \"产品库\"}]");
        // One page holds a file and a directory; the row joins the file's uploadTime and sizeStr
        // with two spaces, as the combined-text assertion checks.
        oa.front("app/knowledgeFile/pageList", "{\"records\": [{\"id\": \"x1\", \"name\": \"员工手册.pdf\", \"type\": \"file\", "
                + "\"fileFormat\": \"pdf\", \"uploadTime\": \"2024-05-06\", \"sizeStr\": \"1.2MB\", \"enableOperate\": true, "
                + "\"operationAuth\": \"download,read\"}, {\"id\": \"d1\", \"name\": \"规章制度\", \"type\": \"directory\"}]}");
        // The detail is served by checkPermission; its tagNames and secretLevelStr values are what
        // the end of the test looks for.
        oa.front("knowledgeFile/checkPermission", "{\"id\": \"x1\", \"tagNames\": \"人事\", \"secretLevelStr\": \"内部\", "
                + "\"file\": {\"name\": \"员工手册.pdf\", \"sizeStr\": \"1.2MB\", \"uploadName\": \"王敏\"}}");

        // Opens the list with index 0; next then returns the activity that the route started.
        RouterHelper.INSTANCE.buildKnowledgeBase(host, 0);
        KnowledgeBaseAct act = next(KnowledgeBaseAct.class);
        shows(act, "员工手册.pdf");
        assertTrue(texts(act).contains("制度库"));
        assertTrue(texts(act).contains("规章制度"));
        assertTrue(texts(act).contains("2024-05-06  1.2MB"));
        // The first request asks for page 1 and has no orders key, so the default order sends no
        // sort at all.
        JsonObject first = oa.posted("app/knowledgeFile/pageList").get(0);
        assertEquals("k1", first.get("knowledgeId").getAsString());
        assertEquals(1, first.get("current").getAsInt());
        assertFalse(first.has("orders"));

        // The search field sits inside the vLySearch layout, so it is found through that parent.
        EditText search = act.findViewById(R.id.vLySearch).findViewById(R.id.vEtSearch);
        search.setText("手册");
        // Only the IME search action sends the query; await scans every recorded body because the
        // search request has no fixed index.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("the search", () -> oa.posted("app/knowledgeFile/pageList").stream()
                .anyMatch(p -> p.has("keyword") && p.get("keyword").getAsString().equals("手册")));

        // Snapshots the count before the tap, so the body at index asked is the first one sent
        // afterwards; with two earlier requests, the sorted one is at index 2.
        int asked = oa.posted("app/knowledgeFile/pageList").size();
        act.findViewById(R.id.vLyWjdx).performClick();
        await("the order", () -> oa.posted("app/knowledgeFile/pageList").size() > asked);
        JsonObject sorted = oa.posted("app/knowledgeFile/pageList").get(asked);
        assertEquals("size", sorted.getAsJsonArray("orders").get(0).getAsJsonObject().get("column").getAsString());
        // The first tap on the size header sorts ascending.
        assertTrue(sorted.getAsJsonArray("orders").get(0).getAsJsonObject().get("asc").getAsBoolean());

        // The row's more icon opens a menu dialog; the poll waits until the latest dialog is
        // showing and holds the 详情 entry, since it can appear after the click returns.
        row(act, "员工手册.pdf").findViewById(R.id.vIvMore).performClick();
        await("the menu", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains("详情");
        });
        click(dialog(), "详情");
        // The detail is asserted on the same activity, not on a newly started one.
        shows(act, "内部");
        assertTrue(texts(act).contains("人事"));
        assertTrue(texts(act).contains("王敏"));
    }

    /** A file without access (its route) asks for it with a reason, then tells the list. */
    @Test
    public void accessIsRequestedWithAReason() throws Exception {
        // applyStatus 0 with enableOperate false is the case in which the screen shows the
        // no-access text asserted below.
        oa.front("knowledgeFile/checkPermission", "{\"id\": \"x2\", \"applyStatus\": 0, \"enableOperate\": false, "
                + "\"file\": {\"name\": \"薪酬制度.docx\", \"type\": \"docx\", \"uploadTime\": \"2024-05-06\", \"sizeStr\": \"20KB\"}}");
        // The save call is answered with a plain JSON string.
        oa.front("knowledgeApplyAccess/save", "\"ok\"");
        RouterHelper.INSTANCE.buildKnowledgeLimit(host, "x2");
        KnowledgeLimitAct act = next(KnowledgeLimitAct.class);
        shows(act, "薪酬制度.docx");
        assertTrue(texts(act).toString(), texts(act).contains("暂无权限访问"));
        // The screen asks checkPermission with the same id that was passed to the route.
        assertEquals("x2", oa.posted("knowledgeFile/checkPermission").get(0).get("id").getAsString());

        click(act, "申请访问");
        View input = dialog();
        // The reason goes into the first EditText found in the dialog's views.
        EditText reason = JobsSupport.firstEdit(input);
        reason.setText("做薪资核算");
        click(input, "确定");
        // The activity finishing marks the request as done, so the body and the toast are read
        // only after it.
        await("the request", act::isFinishing);
        JsonObject asked = oa.posted("knowledgeApplyAccess/save").get(0);
        assertEquals("x2", asked.get("fileId").getAsString());
        assertEquals("做薪资核算", asked.get("reason").getAsString());
        assertEquals("已提交申请", ShadowToast.getTextOfLatestToast());
    }

    /** An approved file is downloaded into the knowledge table and shown finished in the download list. */
    @Test
    public void approvedFileIsDownloaded() throws Exception {
        // The served file is 10 bytes, matching size "10" in the reply and the length checked once
        // the download is done.
        oa.write("files/rules.pdf", "0123456789");
        // applyStatus 3 with an expiredTime gives the approved text, and the url points at the
        // same server, so the download fetches the file written above.
        oa.front("knowledgeFile/checkPermission", "{\"id\": \"x3\", \"applyStatus\": 3, \"expiredTime\": \"2024-12-31\", "
                + "\"operationAuth\": \"download,read\", \"file\": {\"name\": \"rules.pdf\", \"type\": \"pdf\", \"sizeStr\": \"10B\", "
                + "\"size\": \"10\", \"url\": \"" + oa.server.url() + "files/rules.pdf\"}}");
        // The wifi_down cache value is set before the screen opens.
        CacheHelper.getVal().put("wifi_down", "1");
        RouterHelper.INSTANCE.buildKnowledgeLimit(host, "x3");
        KnowledgeLimitAct act = next(KnowledgeLimitAct.class);
        shows(act, "rules.pdf");
        // The expected text keeps its trailing space.
        assertTrue(texts(act).toString(), texts(act).contains("已通过，访问有效期至2024-12-31 "));
        assertTrue(texts(act).contains("查看"));

        click(act, "下载");
        // Idling the main looper for 300 ms lets the download list be started before next looks
        // for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DownloaderAct downloads = next(DownloaderAct.class);
        // The download completes off the main thread, so the stored model is polled until its
        // status reaches 4, the value this test takes as finished.
        await("the download", () -> {
            KnowledgeXModel kept = KnowledgeHelper.INSTANCE.queryById("x3");
            return kept != null && kept.getStatus() == 4;
        });
        // The stored absolute path must hold all 10 bytes of the served file.
        assertEquals(10, new java.io.File(KnowledgeHelper.INSTANCE.queryById("x3").getAbsolutePath()).length());
        // Reloads the list so it reflects the finished row now in storage.
        downloads.request();
        // The finished state and the size string are shown joined by a dash.
        shows(downloads, "已完成-10B");
        assertTrue(texts(downloads).contains("rules.pdf"));

        // Starting a model that is already complete does not download it again; it only shows the
        // toast checked next.
        DownloaderManager.Companion.get().startAll(KnowledgeHelper.INSTANCE.queryById("x3"));
        assertEquals("已经下载完成，请查看下载管理", ShadowToast.getTextOfLatestToast());
    }

    /** Pausing cancels the running task, so its late failure no longer lands; resuming starts it again. */
    @Test
    public void pausedDownloadStaysPausedUntilResumed() throws Exception {
        // The model is never stored beforehand, and gone.pdf is never written, so its download can
        // only fail.
        KnowledgeXModel model = new KnowledgeXModel();
        model.setId("x4");
        model.setName("gone.pdf");
        model.setSize("10");
        model.setUrl(oa.server.url() + "files/gone.pdf");
        DownloaderManager manager = DownloaderManager.Companion.get();
        manager.startAll(model);
        // startAll stores status 1 before it returns.
        assertEquals(1, KnowledgeHelper.INSTANCE.queryById("x4").getStatus());

        manager.pause(model);
        // Idles the main looper for 500 ms so that any late callback from the cancelled task gets
        // its chance to land; the status must still be 2 afterwards.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, KnowledgeHelper.INSTANCE.queryById("x4").getStatus());

        // Resuming starts a new task; since the file is absent, the task ends at status 3 rather
        // than 4.
        manager.startAll(model);
        await("the end", () -> KnowledgeHelper.INSTANCE.queryById("x4").getStatus() != 1);
        assertEquals(3, KnowledgeHelper.INSTANCE.queryById("x4").getStatus());
    }

    /** A download that an ended process left at status 1 has no task, so tapping it starts it again. */
    @Test
    public void downloadLeftRunningByAnEndedProcessStartsAgain() throws Exception {
        // A stored status of 1 with no running task behind it; startAll must not take that status
        // as a download already in progress.
        oa.write("files/rules.pdf", "0123456789");
        KnowledgeXModel model = new KnowledgeXModel();
        model.setId("x5");
        model.setName("rules.pdf");
        model.setSize("10");
        model.setUrl(oa.server.url() + "files/rules.pdf");
        model.setStatus(1);
        KnowledgeHelper.INSTANCE.insertOrReplace(model);
        DownloaderManager.Companion.get().startAll(model);
        // Reaching status 4 shows that the download was actually started again.
        await("the download", () -> KnowledgeHelper.INSTANCE.queryById("x5").getStatus() == 4);
    }
}
