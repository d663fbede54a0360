/*
 * Drives the purchase approval screens through Robolectric against reply files written into a
 * temporary folder, then checks both what the screens show and what they posted. Each test seeds
 * replies with jobs.write or jobs.front before opening a screen, because the screens ask for data
 * as they start. Posted bodies are read back through last, which returns the newest body posted
 * under the BUY prefix. pages builds the detail tabs straight from UIUtils without any server, and
 * click and keyword are small helpers for views and posted queries.
 */
package com.oa.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.helper.router.RouterHelper;
import com.briverel.common.widget.header.HeaderViewPager;
import com.briverel.common.widget.tab.LineMagicIndicator;
import com.briverel.oas.AppRoutes;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oa.FragmentHost;
import com.oa.JobsSupport;
import com.oa.buy.activity.BuyExamineDetAct;
import com.oa.buy.activity.BuyExamineDetBatchAct;
import com.oa.buy.activity.BuyExamineListAct;
import com.oa.buy.activity.BuyExamineSearchAct;
import com.oa.buy.fragment.BaseBuyDetFra;
import com.oa.buy.fragment.BuyExamineDetFra;
import com.oa.buy.fragment.BuyExamineDetOtherFra;
import com.oa.buy.model.BuyExamineInfoModel;
import com.oa.buy.utils.UIUtils;
import com.oa.deal.DealFra;
import com.oa.work.activity.CommonSearchAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The purchase approval screens from their entries (the to-do tab, the routes), against the OA server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BuyJobsTest {
    /**
     * Path prefix of every purchase endpoint; both the seeded reply files and the paths read back
     * by last are joined to it.
     */
    private static final String BUY = "buy/v1/boot/";
    /**
     * Two pending tasks on different audit steps. The second has no deptName, so the list must
     * fall back to its placeholder department. The two taskDefinitionKey values lead to different
     * variable keys in the batch test.
     */
    private static final String TWO_TASKS = "{\"records\": ["
            + "{\"id\": \"b1\", \"processName\": \"钢材采购\", \"userName\": \"张三\", \"deptName\": \"采购部\","
            + " \"processInstanceId\": \"p1\", \"taskId\": \"t1\", \"taskDefinitionKey\": \"purchaseAudit\"},"
            + "{\"id\": \"b2\", \"processName\": \"铜材采购\", \"userName\": \"李四\","
            + " \"processInstanceId\": \"p2\", \"taskId\": \"t2\", \"taskDefinitionKey\": \"deptAudit\"}]}";
    /**
     * One approval with processStatus 0 and an applyOpenId inside contentMap; the detail tests
     * expect that id to be forwarded to the supplier detail request.
     */
    private static final String DETAIL = "{\"id\": \"b1\", \"processName\": \"钢材采购\", \"processTypeId\": \"1\","
            + " \"processInstanceId\": \"p1\", \"taskId\": \"t1\", \"taskDefinitionKey\": \"purchaseAudit\","
            + " \"processStatus\": 0, \"contentMap\": {\"applyOpenId\": \"ao-1\"}}";
    /**
     * Progress reply for the detail header; the expected header line is built from the ownerMap
     * name and the orgName given here.
     */
    private static final String PROGRESS = "{\"code\": 200, \"msg\": \"\", \"result\": [{\"name\": \"张三\", \"orgName\": \"采购部\"}],"
            + " \"resMap\": {\"approval\": 1, \"ownerMap\": {\"name\": \"李明\"}}}";

    /**
     * Fresh folder for each test that holds the reply files; JobsSupport is rooted at it.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private JobsSupport jobs;

    /**
     * Order matters: the support object exists before sign-in, and routes are set up before any
     * test opens a screen through RouterHelper.
     */
    @Before
    public void start() throws IOException {
        jobs = new JobsSupport(data.getRoot());
        JobsSupport.signIn();
        AppRoutes.INSTANCE.init(BaseApplication.app);
        RouterHelper.INSTANCE.resetSearch();
    }

    /**
     * Stops the support object so the next test does not share its server.
     */
    @After
    public void stop() {
        jobs.stop();
    }

    /** The to-do tab's 待审批(采购) opens the pending purchase list, which shows the tasks of the purchase server. */
    @Test
    public void pendingPurchasesOpenFromTheToDoTab() throws IOException {
        // The application list names the purchase app, and the to-do tab is then expected to show
        // its pending-purchase tile.
        jobs.front("application/getApplicationList", "[{\"id\": 1, \"name\": \"采购\"}]");
        jobs.write(BUY + "act/list/taskNew.json", TWO_TASKS);
        FragmentHost host = FragmentHost.with(new DealFra());
        JobsSupport.shows(host, "待审批(采购)");

        JobsSupport.click(host, "待审批(采购)");
        // next returns the activity that the click started, so the list is checked as the user
        // would reach it.
        BuyExamineListAct list = JobsSupport.next(BuyExamineListAct.class);

        JobsSupport.shows(list, "钢材采购");
        List<String> texts = JobsSupport.texts(list);
        // The second task has no deptName, so its department line reads 所属部门：暂无 instead of an
        // empty value.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("发起人：张三", "所属部门：采购部", "铜材采购", "所属部门：暂无")));
        // The list's first request must ask for page 1 of the buy project.
        JsonObject asked = last("act/list/taskNew").getAsJsonObject();
        assertEquals("buy", asked.get("project").getAsString());
        assertEquals(1, asked.get("page").getAsInt());
    }

    /** Batch approve: select all pending tasks and agree; one batch post carries each task's variables. */
    @Test
    public void batchApproveAgreesEverySelectedTask() throws IOException {
        jobs.write(BUY + "act/list/taskNew.json", TWO_TASKS);
        // Opened directly with the type extra set to 1; in this mode the joint-sign icon used
        // below is present.
        BuyExamineListAct list = JobsSupport.start(BuyExamineListAct.class,
                new Intent(BaseApplication.app, BuyExamineListAct.class).putExtra("type", 1));
        JobsSupport.shows(list, "铜材采购");

        // The vIvJoinlySign icon turns on selection, and vLySelected then selects every row. Its
        // label counts the selection, 全选(2) for the two seeded tasks.
        click(list.findViewById(R.id.vIvJoinlySign));
        View selectAll = list.findViewById(R.id.vLySelected);
        click(selectAll);
        assertTrue(JobsSupport.texts(list).toString(), JobsSupport.texts(list).contains("全选(2)"));
        // The agree button is looked up in the parent of the select-all view, next to it, and not
        // from the activity root.
        click(((View) selectAll.getParent()).findViewById(R.id.vTvAgree));
        JobsSupport.click(JobsSupport.dialog(), "确定");
        // The post completes off the main thread, so the test waits until completeBatch has a body
        // before reading it.
        JobsSupport.await("the batch post", () -> !jobs.server.posted(BUY + "common/front/process/completeBatch").isEmpty());

        // One post carries both tasks in list order. Each task's variable keys come from its step:
        // purchaseAudit gives purchasePass,purchaseBackReason and deptAudit gives
        // deptPass,deptBackReason. The values are true followed by the default reason 同意.
        JsonArray batch = last("common/front/process/completeBatch").getAsJsonArray();
        assertEquals(2, batch.size());
        JsonObject first = batch.get(0).getAsJsonObject();
        assertEquals("t1", first.get("taskId").getAsString());
        assertEquals("purchasePass,purchaseBackReason", first.getAsJsonObject("var").get("keys").getAsString());
        assertEquals("true,同意", first.getAsJsonObject("var").get("values").getAsString());
        assertEquals("deptPass,deptBackReason", batch.get(1).getAsJsonObject().getAsJsonObject("var").get("keys").getAsString());
    }

    /** A pending approval shows with its detail page; refusing posts the reason. */
    @Test
    public void detailRouteShowsTheApprovalAndRefusingPostsTheReason() throws IOException {
        // Seeds the three replies the detail page asks for on opening: the approval, its progress
        // and its supplier.
        jobs.write(BUY + "act/detailNew.json", DETAIL);
        jobs.write(BUY + "common/front/process/processProgress.reply.json", PROGRESS);
        jobs.write(BUY + "common/supplier/detail.json", "{\"applyOpen\": {\"supName\": \"华东钢铁\"}}");
        BuyExamineDetAct detail = JobsSupport.start(BuyExamineDetAct.class,
                new Intent(BaseApplication.app, BuyExamineDetAct.class).putExtra("type", 0).putExtra("id", "b1"));

        // The supplier name appears only after the supplier request, which needs the applyOpenId
        // from the detail reply. Waiting on it therefore covers all three replies.
        JobsSupport.shows(detail, "华东钢铁");
        List<String> texts = JobsSupport.texts(detail);
        // The header joins the owner's name and the department, with a space after each. 审批中 is
        // the state expected for processStatus 0.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("钢材采购", "李明 采购部 ", "审批中", "拒绝", "同意")));
        assertEquals("ao-1", last("common/supplier/detail").getAsJsonObject().get("applyOpenId").getAsString());

        // Refusing asks for a reason in a prompt dialog; the text typed there becomes the second
        // value of the post.
        JobsSupport.click(detail, "拒绝");
        View dialog = JobsSupport.dialog();
        ((EditText) dialog.findViewById(com.briverel.common.R.id.mEtPrompt)).setText("价格过高");
        JobsSupport.click(dialog, "确定");
        JobsSupport.await("the decision", () -> !jobs.server.posted(BUY + "common/front/process/complete").isEmpty());

        // A refusal posts to complete with the pass flag false, the typed reason, and an extra
        // reject key set to true. This gives keys purchasePass,purchaseBackReason,reject and
        // values false,价格过高,true.
        JsonObject asked = last("common/front/process/complete").getAsJsonObject();
        assertEquals("t1", asked.get("taskId").getAsString());
        assertEquals("purchasePass,purchaseBackReason,reject", asked.getAsJsonObject("var").get("keys").getAsString());
        assertEquals("false,价格过高,true", asked.getAsJsonObject("var").get("values").getAsString());
    }

    /** A pending notice opens the batch review (/buy/examine/detBatch); agreeing on one item opens the next pending one. */
    @Test
    public void batchReviewMovesToTheNextPendingItem() throws IOException {
        // The pending ids b1 and b2 tell the batch screen which item comes after b1.
        jobs.write(BUY + "act/list/undoTaskBusinessIds.json", "[\"b1\", \"b2\"]");
        jobs.write(BUY + "act/detailNew.json", DETAIL);
        jobs.write(BUY + "common/front/process/processProgress.reply.json", PROGRESS);
        jobs.write(BUY + "common/supplier/detail.json", "{\"applyOpen\": {\"supName\": \"华东钢铁\"}}");
        // A host with no fragment serves only as the context the router starts from.
        FragmentHost host = FragmentHost.with(null);
        // Routing b1 with type 0 lands on the batch review screen, not the plain detail screen, as
        // next asserts.
        RouterHelper.INSTANCE.buildBuyExamineDet(host, "b1", 0);
        BuyExamineDetBatchAct batch = JobsSupport.next(BuyExamineDetBatchAct.class);
        JobsSupport.shows(batch, "同意");

        JobsSupport.click(batch, "同意");
        JobsSupport.click(JobsSupport.dialog(), "确定");
        // After agreeing, the screen finishes itself and starts the same screen for the next
        // pending id.
        JobsSupport.await("the next item", batch::isFinishing);

        // getNextStartedActivity returns the intent that the finishing screen started, which
        // carries the next id b2.
        Intent next = org.robolectric.Shadows.shadowOf(BaseApplication.app).getNextStartedActivity();
        assertEquals(BuyExamineDetBatchAct.class.getName(), next.getComponent().getClassName());
        assertEquals("b2", next.getStringExtra("id"));
        // Agreeing posts true with the default reason 同意.
        assertEquals("true,同意", last("common/front/process/complete").getAsJsonObject()
                .getAsJsonObject("var").get("values").getAsString());
    }

    /** The list's search icon opens the common search; its keyword opens the purchase search screen, which asks for it. */
    @Test
    public void searchShowsTheTasksOfTheKeyword() throws IOException {
        jobs.write(BUY + "act/list/taskNew.json", TWO_TASKS);
        // Started without extras, the list still loads the seeded tasks.
        BuyExamineListAct list = JobsSupport.start(BuyExamineListAct.class);
        JobsSupport.shows(list, "钢材采购");

        click(list.findViewById(R.id.vIvSearch));
        CommonSearchAct common = JobsSupport.next(CommonSearchAct.class);
        EditText input = common.findViewById(R.id.vEtSearch);
        input.setText("钢材");
        // IME_ACTION_SEARCH submits the keyword as the keyboard's search key would. Idling the
        // main looper lets the common search hand the keyword on to the purchase search screen.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        BuyExamineSearchAct search = JobsSupport.next(BuyExamineSearchAct.class);

        // The search screen asks taskNew again with the keyword. Waiting on that post, not on the
        // screen, makes sure the rows come from the keyword query.
        JobsSupport.await("the keyword query", () -> "钢材".equals(keyword(last("act/list/taskNew"))));
        JobsSupport.shows(search, "钢材采购");
        assertTrue(JobsSupport.texts(search).containsAll(Arrays.asList("待审批", "已审批", "抄送我", "已发起")));
    }

    /** The detail pages follow processTypeId: tabbed kinds get a page per part, the others one page of their own type. */
    @Test
    public void processTypeChoosesTheDetailPages() {
        // Kind 3 gets two titled tabs, type 3 then type 1, and kind 7 gets one untitled page of
        // type 6. Kind 11 gets tabs 1001 and 10 only when superMoon is 1, and a single untitled
        // type 10 page when it is 0. Kind 21 gives one 1001 page, and kind 22 one page of its own
        // type.
        assertEquals(Arrays.asList("BuyExamineDetFra 3 开发联系单", "BuyExamineDetFra 1 开拓申请"),
                pages("{\"processTypeId\": \"3\"}"));
        assertEquals(Arrays.asList("BuyExamineDetFra 6 null"), pages("{\"processTypeId\": \"7\"}"));
        assertEquals(Arrays.asList("BuyExamineDetOtherFra 1001 审核详情", "BuyExamineDetOtherFra 10 月计划详情"),
                pages("{\"processTypeId\": \"11\", \"contentMap\": {\"theme\": \"一月\", \"superMoon\": 1}}"));
        assertEquals(Arrays.asList("BuyExamineDetOtherFra 10 null"),
                pages("{\"processTypeId\": \"11\", \"contentMap\": {\"theme\": \"一月\", \"superMoon\": 0}}"));
        assertEquals(Arrays.asList("BuyExamineDetOtherFra 1001 null"),
                pages("{\"processTypeId\": \"21\", \"contentMap\": {\"theme\": \"一月\"}}"));
        assertEquals(Arrays.asList("BuyExamineDetOtherFra 22 null"), pages("{\"processTypeId\": \"22\"}"));
    }

    /** Each page UIUtils makes for the detail: its fragment class, process type and tab title. */
    private static List<String> pages(String json) {
        // Gson fills the model straight from the JSON, so fields left out stay at their defaults.
        FragmentHost host = FragmentHost.with(null);
        BuyExamineInfoModel model = new Gson().fromJson(json, BuyExamineInfoModel.class);
        ViewPager pager = new ViewPager(host);
        // The result of createDetail is bound to a real ViewPager, indicator and header pager,
        // which leaves the pages in the pager's adapter.
        new UIUtils().createDetail(model, new View(host))
                .bind(host.getSupportFragmentManager(), pager, new LineMagicIndicator(host), new HeaderViewPager(host));
        List<String> pages = new ArrayList<>();
        // Each page is fetched from the adapter by position. Its title is null when none was
        // given, as in the single-page cases.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(page instanceof BuyExamineDetFra || page instanceof BuyExamineDetOtherFra);
            pages.add(page.getClass().getSimpleName() + " " + ((BaseBuyDetFra) page).getProcessType() + " "
                    + pager.getAdapter().getPageTitle(i));
        }
        return pages;
    }

    /**
     * Returns null when the query had no keyword, so the wait in the search test keeps polling
     * until a query carrying the keyword arrives.
     */
    private static String keyword(JsonElement asked) {
        JsonElement k = asked.getAsJsonObject().get("keyword");
        return k == null ? null : k.getAsString();
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, such as starting a
     * screen or showing a dialog, before the test looks.
     */
    private static void click(View view) {
        view.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Fails with the path when nothing was posted there. Otherwise it returns the newest body, so
     * a repeated request is read by its latest post.
     */
    private JsonElement last(String path) {
        List<JsonElement> posts = jobs.server.posted(BUY + path);
        assertTrue("nothing posted to " + path, !posts.isEmpty());
        return posts.get(posts.size() - 1);
    }
}
