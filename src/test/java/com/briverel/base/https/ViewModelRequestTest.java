/*
 * Robolectric tests that drive view models' network calls against a local server built by
 * JobsSupport. Each test writes reply files with oa.write, starts a request, waits until the view
 * model's action events show the request has ended, and then checks the LiveData values, toasts
 * and the bodies the server recorded as posted. A successful request posts actions 1 then 3; a
 * refused or failed one posts 2 then 3, with the details sent through the callback LiveData.
 */
package com.briverel.base.https;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.base.viewmodel.BaseActionEvent;
import com.briverel.base.base.viewmodel.BaseViewModel;
import com.briverel.common.ui.model.CommonParams;
import com.briverel.common.ui.model.GroupInfoModel;
import com.briverel.common.ui.viewmodel.ZipModel;
import com.google.gson.JsonElement;
import com.oa.JobsSupport;
import com.oa.message.viewmodel.JoinGroupViewModel;
import com.oa.schedule.model.ScheduleModel;
import com.oa.schedule.viewmodel.CreateScheduleViewModel;
import com.oa.schedule.viewmodel.ScheduleDealVM;
import com.oa.work.viewmodel.PublicityVM;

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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** View models request the OA backend (its stand-in, on a free port) through the HTTP layer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ViewModelRequestTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private JobsSupport oa;

    @Before
    public void startServer() throws IOException {
        // JobsSupport is given the temporary folder, so reply files written in one test are gone
        // by the next.
        oa = new JobsSupport(data.getRoot());
    }

    @After
    public void stopServer() {
        oa.stop();
    }

    /** The result of a reply reaches the view model's data, and the view hears loaded then completed. */
    @Test
    public void loadsScheduleDetail() throws IOException {
        // A plain .json file holds only the reply's result. The failure test instead writes a
        // .reply.json file that gives the whole reply, code and message included.
        oa.write("v1/boot/common/front/calendarSchedule/detail.json",
                "{\"id\": \"7\", \"content\": \"周会\", \"startTime\": \"2024-05-06 09:00\"}");
        CreateScheduleViewModel vm = new CreateScheduleViewModel();
        List<Integer> actions = record(vm.getActionLiveData());

        vm.reqScheduleDet("7");
        // Action 3 ends every request, so once it is seen the data and the actions list are final.
        JobsSupport.await("the request", () -> actions.contains(3));

        ScheduleModel model = vm.getMScheduleModelInfo().getValue();
        assertEquals("周会", model.getContent());
        assertEquals("2024-05-06 09:00", model.getStartTime());
        // The request posted a JSON body whose id is the argument passed to reqScheduleDet.
        assertEquals("7", oa.server.posted("v1/boot/common/front/calendarSchedule/detail").get(0)
                .getAsJsonObject().get("id").getAsString());
        assertEquals(Arrays.asList(1, 3), actions);
    }

    /** A failure code is toasted with the reply's message and reaches the view as action 5 with the code. */
    @Test
    public void failureCodeIsToastedAndReported() throws IOException {
        oa.write("v1/boot/common/font/publicity/classify/limit/tab.reply.json",
                "{\"code\": 500, \"msg\": \"没有查看权限\"}");
        PublicityVM vm = new PublicityVM();
        List<Integer> actions = record(vm.getActionLiveData());
        List<BaseActionEvent> failures = new ArrayList<>();
        vm.getCallBackLiveData().observeForever(failures::add);

        vm.getClassifyLimitTab();
        JobsSupport.await("the request", () -> actions.contains(3));

        assertEquals("没有查看权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, failures.size());
        assertEquals(5, failures.get(0).getAction());
        assertEquals(500, failures.get(0).getCode());
        assertEquals(Arrays.asList(2, 3), actions);
        // A failed request leaves the list unset rather than empty.
        assertEquals(null, vm.getClassifyList().getValue());
    }

    /** When the server cannot be reached the view hears a network error (action 4). */
    @Test
    public void unreachableServerIsANetworkError() {
        // Only the server is stopped, before the view model is made, so the connection itself
        // fails instead of the server sending an error reply.
        oa.server.stop();
        PublicityVM vm = new PublicityVM();
        List<Integer> actions = record(vm.getActionLiveData());
        // The callback events are recorded by action number, so the single network error appears
        // as 4.
        List<Integer> errors = record(vm.getCallBackLiveData());

        vm.getClassifyLimitTab();
        JobsSupport.await("the request", () -> actions.contains(3));

        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(4), errors);
        // A network error still goes through 2 then 3; only the callback tells it apart from a
        // code failure.
        assertEquals(Arrays.asList(2, 3), actions);
    }

    /** A paging reply gives its rows from result.records, or from result[key] when the callback names a key. */
    @Test
    public void pagingRepliesAreUnwrapped() throws IOException {
        oa.write("v1/boot/common/front/calendarSchedule/getList.json",
                "{\"records\": [{\"id\": \"1\", \"content\": \"周会\"}, {\"id\": \"2\", \"content\": \"评审\"}], \"total\": 2}");
        // The schedule reply uses the records key, while this one keys its rows under groups, the
        // key JoinGroupViewModel's callback names.
        oa.write("im/web/query/getGroupInfoByGroupIds.json",
                "{\"groups\": [{\"groupId\": \"42\", \"groupName\": \"项目组\", \"sum\": 5}]}");
        ScheduleDealVM schedules = new ScheduleDealVM();
        JoinGroupViewModel groups = new JoinGroupViewModel();

        schedules.getScheduleList(0, 1);
        groups.reqGroupStatus(42);
        // Both requests run at the same time; the wait ends only when both lists have been set.
        JobsSupport.await("both lists", () -> schedules.getMScheduleList().getValue() != null && groups.getMGroupList().getValue() != null);

        List<ScheduleModel> rows = schedules.getMScheduleList().getValue();
        assertEquals(2, rows.size());
        assertEquals("评审", rows.get(1).getContent());
        GroupInfoModel group = groups.getMGroupList().getValue().get(0);
        assertEquals("项目组", group.getGroupName());
        assertEquals(Integer.valueOf(5), group.getSum());
        JsonElement posted = oa.server.posted("im/web/query/getGroupInfoByGroupIds").get(0);
        // reqGroupStatus sends its single id as the first element of a groupIds array.
        assertEquals(42, posted.getAsJsonObject().getAsJsonArray("groupIds").get(0).getAsInt());
    }

    /** Two zipped requests each hand their reply to their own callback, once both have answered. */
    @Test
    public void zipsTwoRequests() throws IOException {
        oa.write("v1/boot/common/front/planTask/getUnfinishCount.json", "{\"planTask\": 3, \"calendarSchedule\": 1}");
        // This result is an array, delivered to a String callback as JSON text.
        oa.write("v1/boot/common/front/news/queryUnReadNoticeList.json", "[{\"title\": \"放假通知\"}]");
        com.briverel.common.ui.viewmodel.BaseViewModel vm = new com.briverel.common.ui.viewmodel.BaseViewModel();
        List<Integer> actions = record(vm.getActionLiveData());
        List<Object> results = new ArrayList<>();
        ReqCallBack<Map<String, Integer>> counts = new ReqCallBack<Map<String, Integer>>() {
            @Override
            public void OnSuccess(Map<String, Integer> map) {
                results.add(map.get("planTask"));
            }
        };
        ReqCallBack<String> notices = new ReqCallBack<String>() {
            @Override
            public void OnSuccess(String text) {
                results.add(text);
            }
        };

        // Each ZipModel pairs a request with its callback and the view model, and zipRequest runs
        // the pair together.
        vm.zipRequest(
                new ZipModel<>(vm.postJResponseBody("v1/boot/common/front/planTask/getUnfinishCount", new CommonParams()), counts, vm),
                new ZipModel<>(vm.postJResponseBody("v1/boot/common/front/news/queryUnReadNoticeList", new CommonParams()), notices, vm));
        JobsSupport.await("the request", () -> actions.contains(3));

        // The map's planTask value 3 comes first, then the array as compact text, without the
        // spaces of the file that was written.
        assertEquals(Arrays.asList(3, "[{\"title\":\"放假通知\"}]"), results);
        // The pair produces one 1 and one 3, not one of each per request.
        assertEquals(Arrays.asList(1, 3), actions);
    }

    /**
     * observeForever needs no lifecycle owner, so every event is recorded; only its action number
     * is kept.
     */
    private static List<Integer> record(LiveData<BaseActionEvent> live) {
        List<Integer> actions = new ArrayList<>();
        live.observeForever(e -> actions.add(e.getAction()));
        return actions;
    }
}
