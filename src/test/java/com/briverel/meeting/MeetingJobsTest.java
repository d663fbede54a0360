/*
 * Runs the meeting screens against a JobsSupport server. Each test feeds the server canned replies
 * with front(path, json) and signs in before it starts. A test starts a screen, waits for its
 * texts, drives clicks and then reads, through posted, the bodies the screen sent to each path to
 * check the request fields. When a screen opens another activity, next picks that activity up.
 */
package com.briverel.meeting;

import android.content.Intent;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.meeting.activity.AddMeetingAct;
import com.briverel.meeting.activity.MeetingDetAct;
import com.google.gson.JsonObject;
import com.oa.JobsSupport;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.oa.JobsSupport.await;
import static com.oa.JobsSupport.click;
import static com.oa.JobsSupport.next;
import static com.oa.JobsSupport.shows;
import static com.oa.JobsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The meeting jobs, from their screens, against the OA backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MeetingJobsTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * A fresh server for every test, stopped in tearDown.
     */
    private JobsSupport oa;

    /**
     * A meeting detail with one member, shared by the edit and detail tests. Its content type and
     * member list show up again in what the edit screen saves.
     */
    private static final String MEETING = "{\"id\": \"m1\", \"title\": \"周例会\", \"address\": \"3楼会议室\", "
            + "\"startTime\": \"2024-05-06 09:00\", \"endTime\": \"2024-05-06 10:00\", \"userId\": \"7\", "
            + "\"contentType\": 2, \"content\": \"讨论需求\", \"acceptList\": [{\"id\": \"8\", \"name\": \"李四\"}]}";

    @Before
    public void setUp() throws Exception {
        oa = new JobsSupport(data.getRoot());
        JobsSupport.signIn();
    }

    @After
    public void tearDown() {
        oa.stop();
    }

    /** The list shows each meeting; a date filter asks again with its dates. */
    @Test
    public void meetingListIsFilteredByDate() throws Exception {
        oa.front("meeting/queryByCondi", "{\"records\": [{\"id\": \"m1\", \"title\": \"周例会\", \"address\": \"3楼会议室\", "
                + "\"startTime\": \"2024-05-06 09:00\", \"userName\": \"王敏\", \"userId\": \"8\"}]}");
        MeetingListAct list = JobsSupport.start(MeetingListAct.class);
        shows(list, "周例会");
        assertTrue(texts(list).contains("会议地点：3楼会议室"));
        assertTrue(texts(list).contains("开始时间：2024-05-06 09:00"));
        // The first query carries no startDate, because the list starts unfiltered.
        assertFalse(oa.posted("meeting/queryByCondi").get(0).has("startDate"));

        // The frozen test clock never ends the pull-down animation: none, then.
        PtrFrameLayout refresh = list.findViewById(R.id.vRefresh);
        refresh.setDurationToCloseHeader(0);
        refresh.setDurationToClose(0);
        // Opening the filter popup, setting its start time and pressing its OK button sends a
        // second query.
        list.findViewById(R.id.vIvScreen).performClick();
        list.getMMeetingScreenPopup().setStartTime("2024-5-1");
        list.getWindow().getDecorView().findViewById(R.id.vTvOk).performClick();
        await("the filtered list", () -> oa.posted("meeting/queryByCondi").size() == 2);
        // The second query carries the start time exactly as it was entered, without zero padding.
        assertEquals("2024-5-1", oa.posted("meeting/queryByCondi").get(1).get("startDate").getAsString());
        // The filter icon stays selected while a filter is applied.
        assertTrue(list.findViewById(R.id.vIvScreen).isSelected());
    }

    /** An edited meeting is saved with its members; a new one without a subject is not. */
    @Test
    public void editedMeetingIsSavedWithItsMembers() throws Exception {
        oa.front("meeting/detail", MEETING);
        // Without an id extra the screen opens empty and saving is refused with a toast. The
        // single save counted later shows this attempt posted nothing.
        AddMeetingAct empty = JobsSupport.start(AddMeetingAct.class);
        empty.onTvRightClick();
        assertEquals("请输入会议主题", ShadowToast.getTextOfLatestToast());

        // With an id extra the screen loads the detail and fills in its fields and members.
        AddMeetingAct edit = JobsSupport.start(AddMeetingAct.class,
                new Intent(BaseApplication.app, AddMeetingAct.class).putExtra("id", "m1"));
        shows(edit, "李四");
        edit.onTvRightClick();
        // Saving first opens a confirmation, and clicking its confirm button posts the save.
        shows(edit, "同时发送短信提醒");
        click(edit, "确定");
        // The screen finishes once the save has gone through.
        await("the save", edit::isFinishing);
        assertEquals(1, oa.posted("meeting/save").size());
        JsonObject saved = oa.posted("meeting/save").get(0);
        assertEquals("m1", saved.get("id").getAsString());
        assertEquals("周例会", saved.get("title").getAsString());
        // Members are sent as acceptIds, here the one member's id, and acceptList is not sent at
        // all.
        assertEquals("8", saved.get("acceptIds").getAsString());
        assertEquals(0, saved.get("pushMsg").getAsInt());
        assertEquals(2, saved.get("contentType").getAsInt());
        assertFalse(saved.has("acceptList"));
    }

    /** A meeting of the list opens its detail: time, place, members, content; its creator may edit. */
    @Test
    public void meetingDetailFromTheList() throws Exception {
        oa.front("meeting/queryByCondi", "{\"records\": [{\"id\": \"m1\", \"title\": \"周例会\", \"userId\": \"8\"}]}");
        oa.front("meeting/detail", MEETING);
        MeetingListAct list = JobsSupport.start(MeetingListAct.class);
        shows(list, "周例会");

        click(list, "周例会");
        // Clicking the row starts MeetingDetAct; next picks that start up and runs the activity.
        MeetingDetAct det = next(MeetingDetAct.class);
        shows(det, "讨论需求");
        // The detail request carries the tapped meeting's id.
        assertEquals("m1", oa.posted("meeting/detail").get(0).get("id").getAsString());
        // The start and end times are joined by a separator with two spaces on each side. If the
        // check fails, the message lists all of the screen's texts.
        assertTrue(texts(det).toString(), texts(det).contains("2024-05-06 09:00  至  2024-05-06 10:00"));
        assertTrue(texts(det).contains("3楼会议室"));
        assertTrue(texts(det).contains("李四"));
        assertTrue(texts(det).contains("修改"));
    }
    /** A full page (10 meetings) asks for the next page when the list's end shows, and appends it. */
    @Test
    public void fullPageLoadsTheNextOne() throws Exception {
        // Builds ten records, ids m1 to m10, as a single page.
        StringBuilder records = new StringBuilder("{\"records\": [");
        for (int i = 1; i <= 10; i++) {
            records.append(i > 1 ? ", " : "").append("{\"id\": \"m").append(i).append("\", \"title\": \"会议").append(i).append("\"}");
        }
        oa.front("meeting/queryByCondi", records.append("]}").toString());
        MeetingListAct list = JobsSupport.start(MeetingListAct.class);
        shows(list, "会议10");
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.vRvContent);
        // The row count after the first page, used as the base for the growth check below.
        int firstPage = rows.getAdapter().getItemCount();

        await("the next page", () -> {
            texts(list);
            return oa.posted("meeting/queryByCondi").size() >= 2;
        });
        // The second query asks for page 2.
        assertEquals(2, oa.posted("meeting/queryByCondi").get(1).get("page").getAsInt());
        // The same reply answers page 2, so ten more records come back. The check asks for at
        // least nine more rows than the first count.
        await("both pages", () -> rows.getAdapter().getItemCount() >= firstPage + 9);
    }
}
