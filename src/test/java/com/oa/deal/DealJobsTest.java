/*
 * Runs the to-do screens through Robolectric with seeded replies: the dashboard counts of tab 2,
 * plan tasks and reminder settings. Each test checks both the shown text and the posted bodies.
 * Replies go in before a screen opens, and posts are read from oa.posted after awaiting them,
 * because requests complete off the main thread.
 */
package com.oa.deal;

import android.widget.EditText;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.oas.AppRoutes;
import com.google.gson.JsonObject;
import com.oa.FragmentHost;
import com.oa.JobsSupport;
import com.oa.deal.activity.BuildPlanTaskAct;
import com.oa.deal.activity.PlanTaskAct;
import com.oa.deal.activity.SetMsgRemindAct;
import com.oa.schedule.activity.ScheduleDealAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.oa.JobsSupport.await;
import static com.oa.JobsSupport.click;
import static com.oa.JobsSupport.next;
import static com.oa.JobsSupport.row;
import static com.oa.JobsSupport.shows;
import static com.oa.JobsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The to-do jobs, from tab 2's fragment, against the OA backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DealJobsTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private JobsSupport oa;

    @Before
    public void setUp() throws Exception {
        oa = new JobsSupport(data.getRoot());
        JobsSupport.signIn();
        AppRoutes.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        oa.stop();
    }

    /** Each tile shows its count, and a tile opens its list (schedules through the route). */
    @Test
    public void dashboardCountsAndOpensTheSchedules() throws Exception {
        // Both apps are returned, but the CRM tile must not show on the dashboard.
        oa.front("application/getApplicationList", "[{\"id\": 1, \"name\": \"采销\"}, {\"id\": 2, \"name\": \"CRM\"}]");
        // Counts come from two sources: plan tasks and schedules from this reply, the OA and
        // purchase approvals from getAllUndoNum under v1/boot.
        oa.front("planTask/getUnfinishCount", "{\"calendarSchedule\": 2, \"planTask\": 1}");
        oa.write("v1/boot/act/task/getAllUndoNum.json", "{\"oa\": 3, \"buy\": 4}");
        oa.front("calendarSchedule/getList", "{\"records\": []}");

        FragmentHost host = FragmentHost.with(new DealFra());
        shows(host, "待审批(采购)");
        List<String> texts = texts(host);
        // Each count is the text right after its tile label. The counts 1 to 4 are all different,
        // so each indexOf points at one tile. The message prints the whole text list when an index
        // is off.
        assertEquals(texts.toString(), texts.indexOf("计划任务") + 1, texts.indexOf("1"));
        assertEquals(texts.indexOf("我的日程") + 1, texts.indexOf("2"));
        assertEquals(texts.indexOf("待审批(OA)") + 1, texts.indexOf("3"));
        assertEquals(texts.indexOf("待审批(采购)") + 1, texts.indexOf("4"));
        assertFalse(texts.contains("CRM"));

        // The schedules tile opens ScheduleDealAct through the route; calendarSchedule/getList is
        // seeded empty for it.
        click(host, "我的日程");
        next(ScheduleDealAct.class);
    }

    /** Plan tasks are listed; ticking one finishes it; a new one is saved and the list reloads. */
    @Test
    public void planTasksAreFinishedAndCreated() throws Exception {
        oa.front("planTask/getPlanTaskList", "{\"records\": [{\"idStr\": \"p1\", \"content\": \"写周报\"}, "
                + "{\"idStr\": \"p2\", \"content\": \"整理合同\"}]}");
        PlanTaskAct list = JobsSupport.start(PlanTaskAct.class);
        shows(list, "整理合同");
        // The list asks for status 1.
        assertEquals(1, oa.posted("planTask/getPlanTaskList").get(0).get("status").getAsInt());

        // Ticking a row posts operate with the task id and type 1, then drops the row from the
        // list.
        row(list, "写周报").findViewById(R.id.vCbSelected).performClick();
        await("the operation", () -> !oa.posted("planTask/operate").isEmpty());
        JsonObject op = oa.posted("planTask/operate").get(0);
        assertEquals("p1", op.get("id").getAsString());
        assertEquals(1, op.get("type").getAsInt());
        await("the row gone", () -> !texts(list).contains("写周报"));

        list.findViewById(R.id.vIvAdd).performClick();
        BuildPlanTaskAct build = next(BuildPlanTaskAct.class);
        ((EditText) build.findViewById(R.id.vEtContent)).setText(" 约客户 ");
        // vTvQuitGroup is the save button on this screen. The screen finishes after saving, and
        // the list then reloads with a second request.
        build.findViewById(R.id.vTvQuitGroup).performClick();
        await("the save", build::isFinishing);
        assertEquals("约客户", oa.posted("planTask/save").get(0).get("content").getAsString());
        await("the reload", () -> oa.posted("planTask/getPlanTaskList").size() == 2);
    }

    /** The saved reminder settings are shown and saved back as they stand. */
    @Test
    public void reminderSettingsAreShownAndSaved() throws Exception {
        // The dictionary maps keys to time labels, so the stored time 14 shows as 14:00.
        oa.front("dictionary/selectByCode", "[{\"key\": \"9\", \"value\": \"09:00\"}, {\"key\": \"14\", \"value\": \"14:00\"}]");
        oa.front("application/getApplicationList", "[]");
        oa.front("remind/detail", "{\"status\": 1, \"type\": 2, \"time\": \"14\", \"systemType\": \"0\"}");

        SetMsgRemindAct act = JobsSupport.start(SetMsgRemindAct.class);
        shows(act, "14:00");
        assertTrue(texts(act).contains("定时通知"));
        assertTrue(texts(act).contains("待审批(OA)"));

        // Calls the right title action directly to save the settings.
        act.onTvRightClick();
        await("the save", () -> !oa.posted("remind/save").isEmpty());
        JsonObject saved = oa.posted("remind/save").get(0);
        // Every saved field equals the detail reply, because nothing was changed on screen.
        assertEquals(1, saved.get("status").getAsInt());
        assertEquals(2, saved.get("type").getAsInt());
        assertEquals("14", saved.get("time").getAsString());
        assertEquals("0", saved.get("systemType").getAsString());
    }
}
