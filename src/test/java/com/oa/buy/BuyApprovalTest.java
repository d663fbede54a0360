/*
 * Exercises the purchase view models and the supplier assessment screen against a JobsSupport
 * server whose data lives in a fresh temporary folder per test. Replies are written under the
 * folder's buy/ prefix before each call, and the view model's LiveData is awaited. The request
 * bodies that the server recorded under the same prefix are then checked field by field.
 */
package com.oa.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.briverel.base.base.application.BaseApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oa.JobsSupport;
import com.oa.buy.activity.CustomTableAct;
import com.oa.buy.model.BuyExamineInfoModel;
import com.oa.buy.viewmodel.BuyExamineDetBatchVM;
import com.oa.buy.viewmodel.BuyExamineDetVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Purchase approvals against the OA server stand-in: the purchase view models post to the BUY
 * base URL (oa.buy.url, here the stand-in's "buy/" folder).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BuyApprovalTest {
    /**
     * TemporaryFolder gives each test its own empty folder and deletes it afterwards, so written
     * replies never carry over between tests.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private JobsSupport oa;

    @Before
    public void startServer() throws IOException {
        // The folder already exists here, because the rule wraps the @Before methods.
        oa = new JobsSupport(data.getRoot());
    }

    @After
    public void stopServer() {
        oa.stop();
    }

    /** The detail joins the process progress and its resMap, and a decision completes the task. */
    @Test
    public void detailJoinsProgressAndApprovalCompletesTheTask() throws IOException {
        oa.write("buy/v1/boot/act/detailNew.json", "{\"id\": \"b1\", \"processTypeId\": \"22\", \"processInstanceId\": \"p1\","
                + " \"taskId\": \"t1\", \"taskDefinitionKey\": \"purchaseAudit\", \"processStatus\": 0}");
        // The progress reply carries resMap next to result. The detail must take approval and
        // noticeList from resMap and the process list from result.
        oa.write("buy/v1/boot/common/front/process/processProgress.reply.json", "{\"code\": 200, \"msg\": \"\","
                + " \"result\": [{\"name\": \"张三\", \"orgName\": \"采购部\"}],"
                + " \"resMap\": {\"approval\": 1, \"noticeList\": [{\"name\": \"李四\"}]}}");
        oa.write("buy/v1/boot/common/front/process/complete.json", "\"ok\"");
        BuyExamineDetVM vm = new BuyExamineDetVM();

        vm.reqDetail("b1", null);
        JobsSupport.await("the detail", () -> vm.getMBuyExamineInfo().getValue() != null);
        BuyExamineInfoModel detail = vm.getMBuyExamineInfo().getValue();
        assertEquals("22", detail.getProcessTypeId());
        assertEquals(Integer.valueOf(1), detail.getApproval());
        assertEquals("张三", detail.getProcessList().get(0).getName());
        assertEquals("李四", detail.getNoticeList().get(0).getName());
        // The detail request names the actType general. The progress request uses the detail's
        // processInstanceId, p1, as pId, so it can only go out after the detail has arrived.
        assertEquals("general", last("v1/boot/act/detailNew").get("actType").getAsString());
        assertEquals("p1", last("v1/boot/common/front/process/processProgress").get("pId").getAsString());

        // Decision 2 on task definition key purchaseAudit: the keys take the purchase prefix, pass
        // is false, the typed reason is kept, and reject is true.
        vm.optionProcess(detail, 2, "价格过高");
        JobsSupport.await("the decision", () -> vm.getMOptionProcessInfo().getValue() != null);
        // The decision LiveData holds the completed task's id, which is t1 from the detail.
        assertEquals("t1", vm.getMOptionProcessInfo().getValue());
        JsonObject var = last("v1/boot/common/front/process/complete").getAsJsonObject("var");
        assertEquals("purchasePass,purchaseBackReason,reject", var.get("keys").getAsString());
        assertEquals("false,价格过高,true", var.get("values").getAsString());
    }

    /** Batch review asks for the business ids of the purchase tasks still to do. */
    @Test
    public void batchReviewLoadsTheUndoneBusinessIds() throws IOException {
        oa.write("buy/v1/boot/act/list/undoTaskBusinessIds.json", "[\"b1\", \"b2\", \"b3\"]");
        BuyExamineDetBatchVM vm = new BuyExamineDetBatchVM();

        vm.reqBusinessIds();
        JobsSupport.await("the business ids", () -> vm.getMBusinessIds().getValue() != null);

        assertEquals(Arrays.asList("b1", "b2", "b3"), vm.getMBusinessIds().getValue());
        assertEquals("buy", last("v1/boot/act/list/undoTaskBusinessIds").get("project").getAsString());
    }

    /** The batch drill-down loads the batch, then the logistics tasks of its order. */
    @Test
    public void batchListLoadsTheBatchAndTheTasksOfItsOrder() throws IOException {
        oa.write("buy/v1/boot/common/supplier/order/getDetailByBatchId.json", "{\"orderNo\": \"PO-7\"}");
        oa.write("buy/v1/boot/act/list/taskNew.json", "{\"records\": [{\"id\": \"b9\", \"taskId\": \"t9\"}]}");
        BuyExamineDetVM vm = new BuyExamineDetVM();

        // One call chains two requests: the orderNo PO-7 from the batch reply becomes the filter
        // of the task list request.
        vm.getDetailByBatchId("batch-1");
        JobsSupport.await("the tasks", () -> vm.getMExamineList().getValue() != null);

        assertEquals("PO-7", vm.getMBatchDetModelInfo().getValue().getOrderNo());
        assertEquals("t9", vm.getMExamineList().getValue().get(0).getTaskId());
        assertEquals("batch-1", last("v1/boot/common/supplier/order/getDetailByBatchId").get("batchId").getAsString());
        JsonObject asked = last("v1/boot/act/list/taskNew");
        assertEquals("PO-7", asked.get("orderNo").getAsString());
        // processTypeId 22 is written nowhere in this test, so the view model adds it to the task
        // list request on its own.
        assertEquals("22", asked.get("processTypeId").getAsString());
    }

    /** Custom table: the supplier assessment screen asks for the graded items of its assessment. */
    @Test
    public void assessmentTableAsksForTheGradedItems() throws IOException {
        oa.write("buy/v1/boot/common/supplier/supAssess/gradeDetail.json", "{\"assessList\": ["
                + "{\"name\": \"交付\", \"assessSetList\": [{\"subentry\": \"准时率\", \"content\": \"按期到货\", \"value\": \"18\"}]}]}");
        // The id extra becomes the assessId of the request checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomTableAct.class)
                .putExtra("type", 0).putExtra("id", "as-5");
        Robolectric.buildActivity(CustomTableAct.class, intent).setup();
        // Waits on the raw posted list rather than calling last, because last fails on an empty
        // list while the request is still pending.
        JobsSupport.await("the assessment request", () -> !oa.server.posted("buy/v1/boot/common/supplier/supAssess/gradeDetail").isEmpty());

        JsonObject asked = last("v1/boot/common/supplier/supAssess/gradeDetail");
        assertEquals("as-5", asked.get("assessId").getAsString());
        // status 3 is not in the intent, so the screen sets it itself.
        assertEquals(3, asked.get("status").getAsInt());
    }

    /** Revoking ignores the typed reason: the task variables always say 撤销. */
    @Test
    public void revokeSendsTheFixedReason() throws IOException {
        oa.write("buy/v1/boot/common/front/process/complete.json", "\"ok\"");
        BuyExamineDetVM vm = new BuyExamineDetVM();

        // Decision 3 with key deptAudit: the keys take the dept prefix, and the typed 不要了 is
        // replaced by 撤销.
        vm.optionProcess("p1", "t1", "deptAudit", 3, "不要了");
        JobsSupport.await("the decision", () -> vm.getMOptionProcessInfo().getValue() != null);

        JsonObject var = last("v1/boot/common/front/process/complete").getAsJsonObject("var");
        assertEquals("deptPass,deptBackReason,reject", var.get("keys").getAsString());
        assertEquals("false,撤销,true", var.get("values").getAsString());
    }

    private JsonObject last(String path) {
        // Returns the newest body posted to the path under buy/; with nothing posted, get(-1)
        // throws IndexOutOfBoundsException.
        List<JsonElement> posts = oa.server.posted("buy/" + path);
        return posts.get(posts.size() - 1).getAsJsonObject();
    }
}
