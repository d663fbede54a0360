/*
 * Robolectric tests that drive the schedule screens (month calendar, new schedule, my schedules,
 * schedule detail) and check both what they show and the JSON they post. Each test gives
 * JobsSupport reply bodies for backend paths, starts an activity, clicks through it, then reads
 * the posted request bodies back in the order they were sent. JobsSupport is built over a fresh
 * folder and the user is signed in before every test, and it is stopped after every test.
 */
package com.oa.schedule;

import android.widget.EditText;

import com.briverel.base.base.application.BaseApplication;
import com.google.gson.JsonObject;
import com.oa.schedule.activity.CreateScheduleAct;
import com.oa.schedule.activity.ScheduleDealAct;
import com.oa.schedule.activity.ScheduleDetAct;
import com.oa.schedule.model.ScheduleModel;
import com.oa.JobsSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.oa.JobsSupport.await;
import static com.oa.JobsSupport.click;
import static com.oa.JobsSupport.dialog;
import static com.oa.JobsSupport.next;
import static com.oa.JobsSupport.shows;
import static com.oa.JobsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule jobs, from their screens, against the OA backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleJobsTest {
    /**
     * JUnit creates a new folder for each test and removes it afterwards, so reply files written
     * in one test never reach another.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private JobsSupport oa;
    /**
     * Built once per test in the default time zone, e.g. "2024-05-06", which matches the date keys
     * of the calendar reply.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        oa = new JobsSupport(data.getRoot());
        JobsSupport.signIn();
    }

    @After
    public void tearDown() {
        oa.stop();
    }

    /** The calendar month marks the days with schedules and lists today's. */
    @Test
    public void calendarListsTodaysSchedules() throws Exception {
        // The calendar reply maps each date to its schedules; the test expects urgencyDegree 2 to
        // show as "重要" and the hours to join as "09:00-10:00".
        oa.front("calendarSchedule/list", "{\"calendar\": {\"" + today + "\": [{\"id\": \"s1\", \"userId\": \"7\", "
                + "\"content\": \"周会\", \"urgencyDegree\": 2, \"startTime\": \"" + today + "\", \"endTime\": \"" + today + "\", "
                + "\"startHm\": \"09:00\", \"endHm\": \"10:00\"}]}}");

        ScheduleAct act = JobsSupport.start(ScheduleAct.class);

        shows(act, "周会");
        // The screen's texts are the failure message, so a miss shows what was actually drawn.
        assertTrue(texts(act).toString(), texts(act).contains("09:00-10:00"));
        assertTrue(texts(act).contains("重要"));
    }

    /** A new schedule from the calendar's add button is saved, and the calendar reloads. */
    @Test
    public void createdScheduleIsSavedAndTheCalendarReloads() throws Exception {
        oa.front("calendarSchedule/list", "{\"calendar\": {}}");
        ScheduleAct calendar = JobsSupport.start(ScheduleAct.class);
        // Waits for the first month load, so that a later count of 2 can only come from a reload.
        await("the month", () -> oa.posted("calendarSchedule/list").size() == 1);

        calendar.findViewById(R.id.vIvAddSchedule).performClick();
        CreateScheduleAct create = next(CreateScheduleAct.class);
        ((EditText) create.findViewById(R.id.vEtInput)).setText("  需求评审 ");
        create.onTvRightClick();

        await("the save", () -> create.isFinishing());
        JsonObject saved = oa.posted("calendarSchedule/save").get(0);
        assertEquals("需求评审", saved.get("content").getAsString());
        // One hour ahead (3600_000 ms), so just before midnight, e.g. at 23:30, the expected start
        // date is tomorrow's.
        String nextHour = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3600_000));
        assertEquals(nextHour, saved.get("startTime").getAsString());
        assertEquals("1", saved.get("remindSet").getAsString());
        await("the reload", () -> oa.posted("calendarSchedule/list").size() == 2);
    }

    /** My unfinished schedules; one's detail, deleted, leaves the list. */
    @Test
    public void myScheduleDetailAndDelete() throws Exception {
        // Urgency 3 is expected to read "紧急", and remindSet "3" on the detail is expected to read
        // "5分钟前".
        oa.front("calendarSchedule/getList", "{\"records\": [{\"id\": \"s1\", \"content\": \"周会\", \"urgencyDegree\": 3, "
                + "\"startTime\": \"2024-05-06\", \"endTime\": \"2024-05-06\", \"startHm\": \"09:00\", \"endHm\": \"10:00\"}]}");
        oa.front("calendarSchedule/detail", "{\"id\": \"s1\", \"content\": \"周会\", \"urgencyDegree\": 3, \"remindSet\": \"3\", "
                + "\"startTime\": \"2024-05-06\", \"endTime\": \"2024-05-06\", \"startHm\": \"09:00\", \"endHm\": \"10:00\"}");
        // This ties a save post to removing the entry from the getList records, so that the final
        // check can see the item leave the list.
        oa.write("writes.json", "{\"" + JobsSupport.FRONT + "calendarSchedule/save\": {\"to\": \""
                + JobsSupport.FRONT + "calendarSchedule/getList\", \"at\": \"records\", \"op\": \"remove\"}}");

        ScheduleDealAct mine = JobsSupport.start(ScheduleDealAct.class);
        shows(mine, "周会");
        assertTrue(texts(mine).contains("2024/05/06  09:00"));
        assertTrue(texts(mine).contains("紧急"));

        click(mine, "周会");
        ScheduleDetAct det = next(ScheduleDetAct.class);
        shows(det, "周会");
        assertTrue(texts(det).toString(), texts(det).contains("开始：5月6日 周一 09:00"));
        assertTrue(texts(det).contains("5分钟前"));

        // A delete the server refuses keeps the schedule on the page, and an edit of it isn't a delete.
        oa.write(JobsSupport.FRONT + "calendarSchedule/save.reply.json", "{\"code\": 500, \"msg\": \"删除失败\"}");
        pick(det, "删除日程");
        await("the refusal", () -> "删除失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(det).contains("该日程已删除"));
        pick(det, "修改日程");
        // The edit screen gets the model as the "model" extra; a null deleteTag shows that the
        // refused delete left no mark on it.
        ScheduleModel edited = shadowOf(det).getNextStartedActivity().getParcelableExtra("model");
        assertNull(edited.getDeleteTag());
        new java.io.File(oa.folder, JobsSupport.FRONT + "calendarSchedule/save.reply.json").delete();

        pick(det, "删除日程");
        await("the delete", () -> det.isFinishing());
        // Index 1, because the refused delete was the first save post.
        JsonObject deleted = oa.posted("calendarSchedule/save").get(1);
        assertEquals("s1", deleted.get("id").getAsString());
        assertEquals(1, deleted.get("deleteTag").getAsInt());
        // The list activity is still alive behind the detail, so this waits for it to refresh.
        await("the list without it", () -> !texts(mine).contains("周会"));
    }

    /**
     * Opens the detail's right-hand menu, waits until the latest dialog is showing, then clicks
     * the entry with the given text.
     */
    private static void pick(ScheduleDetAct det, String item) {
        det.onIvRightClick();
        await("the menu", () -> {
            android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return menu != null && menu.isShowing();
        });
        click(dialog(), item);
    }

    /** A schedule over three days reads, day by day, from its start to midnight, all day, then up to its end. */
    @Test
    public void threeDayViewSplitsASpanningSchedule() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] days = new String[3];
        // Three consecutive dates, one day (86_400_000 ms) apart; every day's key repeats the same
        // schedule, running from days[0] 09:00 to days[2] 18:00.
        for (int i = 0; i < 3; i++) days[i] = f.format(new Date(System.currentTimeMillis() + i * 86_400_000L));
        StringBuilder calendar = new StringBuilder("{\"calendar\": {");
        for (int i = 0; i < 3; i++) {
            calendar.append(i > 0 ? ", " : "").append("\"").append(days[i]).append("\": [{\"id\": \"s1\", \"userId\": \"7\", ")
                    .append("\"content\": \"出差\", \"startTime\": \"").append(days[0]).append("\", \"endTime\": \"")
                    .append(days[2]).append("\", \"startHm\": \"09:00\", \"endHm\": \"18:00\"}]");
        }
        oa.front("calendarSchedule/list", calendar.append("}}").toString());
        ScheduleAct act = JobsSupport.start(ScheduleAct.class);
        // In the one-day view the first day is cut off at midnight.
        shows(act, "09:00-24:00");

        // In the three-day view the middle day is expected to read "全天" and the last
        // "00:00-18:00".
        click(act, "三天");
        shows(act, "全天");
        assertTrue(texts(act).contains("00:00-18:00"));
        // The second list request is expected to cover the whole three-day range.
        JsonObject asked = oa.posted("calendarSchedule/list").get(1);
        assertEquals(days[0], asked.get("startTime").getAsString());
        assertEquals(days[2], asked.get("endTime").getAsString());
    }
}
