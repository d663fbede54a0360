/*
 * Drives the work module's screens end to end under Robolectric. Each test first registers the
 * JSON replies the screens will ask for through the JobsSupport instance. It then opens a screen
 * in one of three ways: WorkFra inside FragmentHost, an activity started by intent, or a
 * RouterHelper route. It clicks and reads views by their visible text, and checks either which
 * activity opened next or what bodies the app posted, read back through oa.posted. start prepares
 * the per-test data root, calls signIn and initialises the routes before any screen opens; stop
 * runs after every test. writeProcess supplies the shared process and form replies the form tests
 * build on.
 */
package com.oa.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.briverel.base.base.activity.AbsActivity;
import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.rxbus.RxBus;
import com.briverel.common.helper.router.RouterHelper;
import com.briverel.oas.AppRoutes;
import com.google.gson.JsonObject;
import com.oa.FragmentHost;
import com.oa.JobsSupport;
import com.oa.work.activity.CommonSearchAct;
import com.oa.work.activity.ExamineAct;
import com.oa.work.activity.ExamineDetAct;
import com.oa.work.activity.ExamineListAct;
import com.oa.work.activity.JournalAct;
import com.oa.work.activity.JournalDetAct;
import com.oa.work.activity.NoticeNewsAct;
import com.oa.work.activity.ProcessSortAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The work module's jobs, each from its entry, against the OA backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WorkJobsTest {
    /**
     * The rule makes a new folder before each test and deletes it afterwards, so replies written
     * by one test never reach the next.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Built fresh in start on the folder's root; every reply registration and every posted-body
     * check goes through it, so it must exist before any screen sends a request.
     */
    private JobsSupport oa;

    @Before
    public void start() throws IOException {
        // The rule's folder already exists when this runs, because JUnit rules wrap the @Before
        // methods.
        oa = new JobsSupport(data.getRoot());
        JobsSupport.signIn();
        // The route-based tests (buildExamineDet, buildJournalDet, buildCommonSearch) depend on
        // this initialisation having run before the route is built.
        AppRoutes.INSTANCE.init(BaseApplication.app);
    }

    @After
    public void stop() {
        // Runs after every test, failed ones included.
        oa.stop();
    }

    /** The work tab shows the apps of the user; 审批 opens the approval inbox. */
    @Test
    public void workTabListsAppsAndOpensApprovals() throws IOException {
        // Two apps come back; the other three tab endpoints get empty lists, so every request the
        // tab makes has a reply.
        oa.front("application/getMobileApplicationList", "[{\"id\": 1, \"name\": \"审批\"}, {\"id\": 2, \"name\": \"报销\"}]");
        oa.front("slide/queryList", "[]");
        oa.front("portalConfig/getAppComponentList", "[]");
        oa.front("news/queryUnReadNoticeList", "[]");
        FragmentHost host = FragmentHost.with(new WorkFra());

        // Seeing the second app first shows the whole list has rendered before the first one is
        // clicked.
        JobsSupport.shows(host, "报销");
        JobsSupport.click(host, "审批");

        // The click must have started ExamineListAct; next is handed the class that is expected to
        // open.
        JobsSupport.next(ExamineListAct.class);
    }

    /** The tab's info blocks show their rows and open their lists; the sort icon opens the page manager, which saves the order. */
    @Test
    public void workTabShowsInfoBlocksAndManagesThem() throws IOException {
        // No apps, slides or notices here, so the only content on the tab comes from the two info
        // blocks.
        oa.front("application/getMobileApplicationList", "[]");
        oa.front("slide/queryList", "[]");
        oa.front("news/queryUnReadNoticeList", "[]");
        // Two blocks m1 and m2 with seq 1 and 2 give the starting order m1, m2, which the page
        // manager later reverses.
        oa.front("portalConfig/getAppComponentList", "[{\"id\": \"m1\", \"name\": \"公司新闻\", \"viewType\": 100, \"seq\": 1},"
                + " {\"id\": \"m2\", \"name\": \"行业资讯\", \"viewType\": 101, \"seq\": 2}]");
        oa.write("v1/boot/web/front/news/getNewsAllList.json", "{\"records\": [{\"id\": \"n1\", \"title\": \"年终总结大会\"}]}");
        oa.front("news/queryList", "{\"records\": [{\"id\": \"n2\", \"title\": \"行业新规\"}]}");
        // The reply for saving the layout must be registered before the fragment opens, because
        // the save is posted from the page manager later.
        oa.front("portalConfig/setLayout", "\"ok\"");
        // The page manager keeps block order in this database through InfoItemHelper, so the
        // database is opened before the fragment loads the blocks.
        com.briverel.common.helper.db.helper.DbHelper.instance().init("work_7.db");
        FragmentHost host = FragmentHost.with(new WorkFra());

        JobsSupport.shows(host, "年终总结大会");
        JobsSupport.shows(host, "行业新规");
        JobsSupport.click(host, "公司新闻");
        // getIntExtra falls back to 0, so the assertion also fails when the type extra is missing
        // rather than merely different.
        assertEquals(3, JobsSupport.next(NoticeNewsAct.class).getIntent().getIntExtra("type", 0));

        // The header's right icon is the sort icon that opens PageManageAct.
        host.findViewById(R.id.base_header_iv_right).performClick();
        com.oa.work.activity.PageManageAct manage = JobsSupport.next(com.oa.work.activity.PageManageAct.class);
        JobsSupport.shows(manage, "行业资讯");
        View row = JobsSupport.row(manage, "公司新闻");
        ((com.oa.work.adapter.work.PageManageAdapter) ((RecyclerView) row.getParent()).getAdapter()).onItemMove(0, 1);
        assertEquals(1, com.briverel.common.helper.db.info.InfoItemHelper.Companion.get().queryById("m2").getSeq());
        JobsSupport.click(manage, "保存");
        // The save is posted off the test thread, so the test polls until a setLayout body
        // arrives.
        JobsSupport.await("the layout", () -> !oa.posted("portalConfig/setLayout").isEmpty());
        assertEquals("[\"m2\",\"m1\"]", oa.posted("portalConfig/setLayout").get(0).get("appLayout").toString());
    }

    /** The news list shows the titles the server sends. */
    @Test
    public void newsListShowsTitles() throws IOException {
        // Both news replies carry the same record, so the title shows whichever of the two
        // requests the type-1 list makes.
        oa.write("v1/boot/web/front/news/getNewsAllList.json", "{\"records\": [{\"id\": \"n1\", \"title\": \"年终总结大会\"}]}");
        oa.front("news/queryList", "{\"records\": [{\"id\": \"n1\", \"title\": \"年终总结大会\"}]}");
        NoticeNewsAct act = JobsSupport.start(NoticeNewsAct.class,
                new Intent(BaseApplication.app, NoticeNewsAct.class).putExtra("type", 1));

        JobsSupport.shows(act, "年终总结大会");
    }

    /** The pending tab lists the tasks to approve; a row opens its detail. */
    @Test
    public void approvalInboxListsPendingTasksAndOpensOne() throws IOException {
        // One pending task e1 with processStatus 0; its id is what the row must hand on when
        // clicked.
        oa.write("v1/boot/act/list/taskNew.json", "{\"records\": [{\"id\": \"e1\", \"processName\": \"请假申请\","
                + " \"userName\": \"张三\", \"deptName\": \"研发部\", \"actType\": \"general\", \"processStatus\": 0}]}");
        ExamineListAct act = JobsSupport.start(ExamineListAct.class);

        JobsSupport.shows(act, "请假申请");
        // The row shows the initiator with a full-width-colon prefix, and texts must contain that
        // exact joined string.
        assertTrue(JobsSupport.texts(act).contains("发起人：张三"));
        JobsSupport.click(act, "请假申请");

        // The started intent is read directly, so its extras can be checked.
        Intent next = org.robolectric.Shadows.shadowOf(BaseApplication.app).getNextStartedActivity();
        assertEquals(ExamineDetAct.class.getName(), next.getComponent().getClassName());
        // The row's id travels as the processId extra.
        assertEquals("e1", next.getStringExtra("processId"));
    }

    /** The detail (by its route) shows the request; refusing completes the task with the reason. */
    @Test
    public void approvalDetailRefusesWithReason() throws IOException {
        // The detail carries taskId t1 and taskDefinitionKey leaderAudit; the refusal body below
        // is checked against them.
        oa.write("v1/boot/act/detailNew.json", "{\"id\": \"e1\", \"processName\": \"请假申请\", \"processInstanceId\": \"pi1\","
                + " \"taskId\": \"t1\", \"taskDefinitionKey\": \"leaderAudit\", \"processStatus\": 0, \"uniqueId\": \"f1\", \"dataId\": \"d1\"}");
        // Written as a whole response with code, msg, result and resMap, so the screen gets a
        // resMap next to an empty result.
        oa.write(JobsSupport.FRONT + "process/processProgressNew.reply.json",
                "{\"code\": 200, \"msg\": \"\", \"result\": [], \"resMap\": {\"approval\": 1}}");
        oa.front("process/compelete", "\"ok\"");
        AbsActivity host = FragmentHost.with(new WorkFra());
        // The route arguments match the detail reply: id e1, actType general and status 0.
        RouterHelper.INSTANCE.buildExamineDet(host, "e1", "general", 0);
        ExamineDetAct act = JobsSupport.next(ExamineDetAct.class);

        JobsSupport.shows(act, "请假申请");
        JobsSupport.click(act, "拒绝");
        View dialog = JobsSupport.dialog();
        // The reason is typed with an ASCII comma.
        JobsSupport.firstEdit(dialog).setText("时间冲突,改天");
        JobsSupport.click(dialog, "确定");
        JobsSupport.await("the decision", () -> !oa.posted("process/compelete").isEmpty());

        JsonObject var = oa.posted("process/compelete").get(0).getAsJsonObject("var");
        assertEquals("leaderPass,leaderBackReason,reject", var.get("keys").getAsString());
        // The posted reason has a full-width comma in place of the typed ASCII one, so the
        // comma-joined list still splits into three values, false, the reason and true, matching
        // the three keys by position.
        assertEquals("false,时间冲突，改天,true", var.get("values").getAsString());
        assertEquals("t1", oa.posted("process/compelete").get(0).get("taskId").getAsString());
        // No CC was picked, so the notice list is empty and no assignManagerId member is sent.
        assertEquals("[]", oa.posted("process/compelete").get(0).get("newNoticeList").getAsString());
        assertTrue(!oa.posted("process/compelete").get(0).has("assignManagerId"));
    }

    /** The catalogue lists the processes; one opens its form, and the form is submitted. */
    @Test
    public void startRequestFromCatalogueAndSubmit() throws IOException {
        // One optional text field already holding the value 无, so the form can be submitted
        // without typing.
        writeProcess("[{\"label\": \"备注\", \"name\": \"remark\", \"elType\": \"el-input\", \"opType\": 1, \"required\": false, \"value\": \"无\"}]");
        // The process appears both in the common list and under a type; shows and click act on the
        // label 请假 wherever it is found.
        oa.write("v1/boot/mob/front/process/list.json", "{\"commonProcess\": [{\"id\": \"p1\", \"name\": \"请假\", \"formId\": \"f1\"}],"
                + " \"processTypes\": [{\"name\": \"人事\", \"processes\": [{\"id\": \"p1\", \"name\": \"请假\", \"formId\": \"f1\"}]}]}");
        ProcessSortAct catalogue = JobsSupport.start(ProcessSortAct.class);
        JobsSupport.shows(catalogue, "请假");
        JobsSupport.click(catalogue, "请假");
        ExamineAct form = JobsSupport.next(ExamineAct.class);

        JobsSupport.shows(form, "备注");
        // The header's right text action submits the form.
        form.onTvRightClick();
        JobsSupport.await("the commit", () -> !oa.posted("genform/commit").isEmpty());

        JsonObject commit = oa.posted("genform/commit").get(0);
        assertEquals("p1", commit.get("processId").getAsString());
        // The field's preset value goes out unchanged as the first formData entry.
        assertEquals("无", commit.getAsJsonArray("formData").get(0).getAsJsonObject().get("value").getAsString());
    }

    /** A journal opened by its route shows its author and work content. */
    @Test
    public void journalDetailFromRouteShowsContent() throws IOException {
        // The journal reply for j1; the route below asks for the same id.
        oa.front("log/read", "{\"id\": \"j1\", \"type\": 1, \"userId\": \"8\", \"userName\": \"李四\","
                + " \"workContent\": \"完成接口联调\", \"createTime\": \"2026-12-14 18:00:00\"}");
        AbsActivity host = FragmentHost.with(new WorkFra());
        RouterHelper.INSTANCE.buildJournalDet(host, "j1", 1, -1);
        JournalDetAct act = JobsSupport.next(JournalDetAct.class);

        JobsSupport.shows(act, "完成接口联调");
        // The detail fetches the journal by posting its id to log/read.
        assertEquals("j1", oa.posted("log/read").get(0).get("id").getAsString());
    }

    /** Writing: the author edits a journal from its detail; saving posts its content and receivers. */
    @Test
    public void journalEditedFromDetailIsSaved() throws IOException {
        // The journal has one receiver, id 8, which the edit screen must keep and send as
        // acceptIds.
        oa.front("log/read", "{\"id\": \"j1\", \"type\": 1, \"userId\": \"7\", \"userName\": \"王敏\", \"createTime\": \"2026-12-14 18:00:00\","
                + " \"workContent\": \"完成接口联调\", \"userList\": [{\"id\": \"8\", \"name\": \"李四\"}]}");
        oa.front("log/save", "\"ok\"");
        JournalDetAct det = JobsSupport.start(JournalDetAct.class,
                new Intent(BaseApplication.app, JournalDetAct.class).putExtra("id", "j1").putExtra("type", 1));
        JobsSupport.shows(det, "完成接口联调");

        // The right icon opens a dialog; idling the main looper lets it show before
        // JobsSupport.dialog looks it up.
        det.onIvRightClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        JobsSupport.click(JobsSupport.dialog(), "修改");
        JournalAct edit = JobsSupport.next(JournalAct.class);
        JobsSupport.shows(edit, "完成接口联调");
        // Saving from the edit screen without changes must post the content that was loaded from
        // log/read.
        edit.onTvRightClick();
        JobsSupport.await("the save", () -> !oa.posted("log/save").isEmpty());

        JsonObject saved = oa.posted("log/save").get(0);
        assertEquals("完成接口联调", saved.get("workContent").getAsString());
        // Receiver ids are posted as one string, here the single id 8; type goes out as the string
        // 1.
        assertEquals("8", saved.get("acceptIds").getAsString());
        assertEquals("1", saved.get("type").getAsString());
    }

    /** The shared search (by its route) posts the term on the caller's code and keeps it as history. */
    @Test
    public void commonSearchPostsTheTermAndKeepsHistory() {
        // Collects what the search hands back; the lambda returns Unit because the route takes a
        // Kotlin function.
        List<String> got = new ArrayList<>();
        AbsActivity host = FragmentHost.with(new WorkFra());
        RouterHelper.INSTANCE.buildCommonSearch(host, 37, term -> {
            got.add(term);
            return kotlin.Unit.INSTANCE;
        });
        CommonSearchAct search = JobsSupport.next(CommonSearchAct.class);
        EditText field = JobsSupport.firstEdit(search.getWindow().getDecorView());
        field.setText("报销");
        // The search is triggered by the keyboard's search action, not by a button.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The term reaches the callback asynchronously, so the test polls until the list is
        // filled.
        JobsSupport.await("the term", () -> !got.isEmpty());
        assertEquals("报销", got.get(0));

        // A new instance opened directly with the same code still shows the earlier term, so the
        // history outlives the first search screen.
        CommonSearchAct again = JobsSupport.start(CommonSearchAct.class,
                new Intent(BaseApplication.app, CommonSearchAct.class).putExtra("code", 37));
        JobsSupport.shows(again, "报销");
    }

    /** Rule: a required field left empty stops the submit with its label, and nothing is posted. */
    @Test
    public void requiredFieldLeftEmptyBlocksSubmit() throws IOException {
        // One required text field with no value.
        writeProcess("[{\"label\": \"请假事由\", \"name\": \"reason\", \"elType\": \"el-input\", \"opType\": 1, \"required\": true}]");
        ExamineAct form = JobsSupport.start(ExamineAct.class,
                new Intent(BaseApplication.app, ExamineAct.class).putExtra("processId", "p1").putExtra("type", 0));
        JobsSupport.shows(form, "请假事由");

        form.onTvRightClick();
        // The check runs off the test thread; the test polls until some toast has been shown.
        JobsSupport.await("toast", () -> ShadowToast.getTextOfLatestToast() != null);

        // The message is the field's label followed by 不能为空.
        assertEquals("请假事由不能为空", ShadowToast.getTextOfLatestToast());
        // The failed check also stops the request: nothing reaches genform/commit.
        assertTrue(oa.posted("genform/commit").isEmpty());
    }

    /** A choice picked from its sheet hides the fields its rule names, and goes out as the option's JSON. */
    @Test
    public void choicePickHidesLinkedFieldAndIsSentAsOption() throws IOException {
        // A required radio field kind with options 事假 (value 1) and 病假 (value 2), and a required
        // text field record. optionRules hides record when kind is set to the option with value 1.
        writeProcess("[{\"label\": \"假别\", \"name\": \"kind\", \"elType\": \"el-radio\", \"opType\": 1, \"required\": true,"
                + " \"items\": {\"options\": [{\"label\": \"事假\", \"value\": \"1\"}, {\"label\": \"病假\", \"value\": \"2\"}]}},"
                + " {\"label\": \"病历号\", \"name\": \"record\", \"elType\": \"el-input\", \"opType\": 1, \"required\": true}],"
                + " \"optionRules\": [{\"groupid\": \"kind\", \"optinfo\": {\"label\": \"事假\", \"value\": \"1\"}, \"hideinfo\": [\"record\"]}]");
        ExamineAct form = JobsSupport.start(ExamineAct.class,
                new Intent(BaseApplication.app, ExamineAct.class).putExtra("processId", "p1").putExtra("type", 0));
        // record is visible before the pick.
        JobsSupport.shows(form, "病历号");

        JobsSupport.click(form, "假别");
        JobsSupport.click(JobsSupport.dialog(), "事假");
        JobsSupport.shows(form, "事假");
        // After the pick, record's label is gone from the visible texts.
        assertTrue(!JobsSupport.texts(form).contains("病历号"));
        // The submit goes through even though record is required and empty, so a hidden field is
        // left out of the required check.
        form.onTvRightClick();
        JobsSupport.await("the commit", () -> !oa.posted("genform/commit").isEmpty());

        JsonObject kind = oa.posted("genform/commit").get(0).getAsJsonArray("formData").get(0).getAsJsonObject();
        // The field's value is the picked option serialised as a JSON string, so it is parsed a
        // second time to read label and value.
        JsonObject option = com.google.gson.JsonParser.parseString(kind.get("value").getAsString()).getAsJsonObject();
        assertEquals("事假", option.get("label").getAsString());
        assertEquals("1", option.get("value").getAsString());
        // The option travels only in value, with no separate radio member.
        assertTrue(!kind.has("radio"));
    }

    /** Two rows of a detail-rows field come back to the form by the back key and go out with it. */
    @Test
    public void rowBoxRowsReturnToTheFormOnBack() throws IOException {
        // A detail-rows field whose rows each have a single text child, amount.
        writeProcess("[{\"label\": \"明细\", \"name\": \"rows\", \"elType\": \"el-rowbox\", \"opType\": 1, \"required\": false,"
                + " \"childrenList\": [{\"label\": \"金额\", \"name\": \"amount\", \"elType\": \"el-input\", \"opType\": 1, \"required\": false}]}]");
        ExamineAct form = JobsSupport.start(ExamineAct.class,
                new Intent(BaseApplication.app, ExamineAct.class).putExtra("processId", "p1").putExtra("type", 0));
        JobsSupport.shows(form, "明细");
        JobsSupport.click(form, "明细");
        com.oa.work.activity.RowBoxAct rows = JobsSupport.next(com.oa.work.activity.RowBoxAct.class);
        // One right-action click on the rows screen; the posted value below holds two rows.
        rows.onTvRightClick();

        // The rows return through the back key, not a save action; isFinishing shows the screen
        // closes.
        rows.onBackPressed();
        assertTrue(rows.isFinishing());
        // Idling the main looper delivers the result to the form before it is submitted.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        form.onTvRightClick();
        JobsSupport.await("the commit", () -> !oa.posted("genform/commit").isEmpty());
        String value = oa.posted("genform/commit").get(0).getAsJsonArray("formData").get(0).getAsJsonObject().get("value").getAsString();
        // The field's value is a JSON array string with one entry per row, here 2.
        assertEquals(2, com.google.gson.JsonParser.parseString(value).getAsJsonArray().size());
    }

    /** A role picked for the CC list shows in the form and goes out; the process's explanation shows. */
    @Test
    public void ccPickShowsInTheFormAndIsSent() throws IOException {
        // No fields, so only the process explanation and the CC list matter.
        writeProcess("[]");
        // Registered after writeProcess's own process/read reply and must win over it, or the
        // explanation would not show.
        oa.front("process/read", "{\"id\": \"p1\", \"name\": \"请假\", \"formId\": \"f1\", \"actType\": \"general\", \"processExplain\": \"请附病历\"}");
        // One role group holding a single role r1 named 财务.
        oa.write("v1/boot/commont/front/roleClassifi/list.json", "[{\"name\": \"职能\", \"listGroup\": [{\"id\": \"r1\", \"name\": \"财务\"}]}]");
        ExamineAct form = JobsSupport.start(ExamineAct.class,
                new Intent(BaseApplication.app, ExamineAct.class).putExtra("processId", "p1").putExtra("type", 0));
        JobsSupport.shows(form, "请附病历");

        // The add button opens a sheet whose 指定角色 entry opens RoleAct.
        JobsSupport.click(form, "添加");
        JobsSupport.click(JobsSupport.dialog(), "指定角色");
        com.oa.work.activity.RoleAct roles = JobsSupport.next(com.oa.work.activity.RoleAct.class);
        JobsSupport.shows(roles, "财务");
        JobsSupport.click(roles, "财务");
        // Picking the role closes the list and shows its name in the form.
        JobsSupport.shows(form, "财务");
        form.onTvRightClick();
        JobsSupport.await("the commit", () -> !oa.posted("genform/commit").isEmpty());
        // The role id r1 travels inside the newNoticeList string.
        assertTrue(oa.posted("genform/commit").get(0).get("newNoticeList").getAsString().contains("r1"));
    }

    /** The process p1 and its form; fields is the form's field list, optionally followed by its other members. */
    private void writeProcess(String fields) throws IOException {
        // Registers the replies every form screen requests: the process p1 with form f1, the
        // user's org, the candidates and the commit. The form reply wraps the caller's text as the
        // fields member.
        oa.front("process/read", "{\"id\": \"p1\", \"name\": \"请假\", \"formId\": \"f1\", \"actType\": \"general\"}");
        oa.front("addressBook/getUserOrgList", "[{\"orgId\": \"o1\", \"orgName\": \"研发部\"}]");
        oa.front("process/getCandidates", "{\"userList\": [{\"id\": \"9\", \"name\": \"赵六\"}]}");
        // Plain concatenation: a caller can end the array and add further members, as the
        // optionRules test does, as long as the whole stays valid JSON.
        oa.write("v1/boot/mob/front/genform/get.json", "{\"fields\": " + fields + "}");
        oa.front("genform/commit", "\"ok\"");
    }

    /** Rule: the app grid pages by eight, the last page taking the rest (17 apps: 8, 8, 1). */
    @Test
    public void appGridPagesByEight() {
        // The adapter is built directly with a host and a new WorkVM; no server reply is involved.
        FragmentHost host = FragmentHost.with(new WorkFra());
        com.oa.work.adapter.ApplicationItemAdapter grid =
                new com.oa.work.adapter.ApplicationItemAdapter(host, new com.oa.work.viewmodel.WorkVM());
        List<com.oa.work.model.WorkItemModel> apps = new ArrayList<>();
        // Seventeen apps named 应用0 to 应用16.
        for (int i = 0; i < 17; i++) {
            com.oa.work.model.WorkItemModel app = new com.oa.work.model.WorkItemModel();
            app.setName("应用" + i);
            apps.add(app);
        }

        grid.notifyApplication(apps);

        // 17 apps split into pages of 8 give 8, 8 and 1, so three pages.
        assertEquals(3, grid.getItemCount());
        assertEquals(8, grid.getDatas().get(1).size());
        // The seventeenth app, index 16, sits alone at the start of the third page (index 2).
        assertEquals("应用16", grid.getDatas().get(2).get(0).getName());
    }
}
