/*
 * Loads approval tasks and process definitions, and sends approve, send-back or reject decisions,
 * publishing each result through LiveData fields that views observe. Each method builds a
 * CommonParams map from its arguments and the task's ExamineModel, posts it with postJ, and stores
 * the response in the ReqCallBack's OnSuccess. The pending and handled queries both write to
 * mExamineList, so the latest response to arrive replaces the other. Decisions encode workflow
 * variables as three parallel comma-joined strings (keys, values, types), so position n in one
 * string must match position n in the other two. checkNextNode returns its result through a
 * callback instead of LiveData.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.ExamineModel
import com.oa.work.model.ProcessModel
import com.oa.work.model.ProcessParentModel
import com.oa.work.model.ReportToModel
import com.briverel.base.https.Params
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.viewmodel.CommonViewModel
import com.briverel.common.utils.LoginHelper
import org.json.JSONArray

class ExamineListViewModel : CommonViewModel() {

    // 任务列表
    val mExamineList: MutableLiveData<List<ExamineModel>> by lazy { MutableLiveData() }

    // 流程信息
    val mProcessInfo: MutableLiveData<ProcessParentModel> by lazy { MutableLiveData<ProcessParentModel>() }

    // 获取当前公司 流程数据
    fun reqProcesslist() {

        // Only a successful response sets mProcessInfo; nothing here posts a value on failure.
        postJ("v1/boot/mob/front/process/list", CommonParams(),
                object : ReqCallBack<ProcessParentModel>() {

                    override fun OnSuccess(model: ProcessParentModel) {

                        mProcessInfo.value = model
                    }
                })
    }

    /**
     * 请求 审批列表
     * 查询 待处理
     */
    fun reqApproval(page: Int,
                    keyword: String?,
                    model: ProcessModel?,
                    searchType: Int
    ) {
        val p = CommonParams()
        p.put("page", page)
        // A null or empty keyword is left out of the request rather than sent blank.
        if (!keyword.isNullOrEmpty())
            p["keyword"] = keyword
        // A chosen process filters by both its type id and its own id.
        if (model != null) {
            p["processTypeId"] = model.typeId
            p["processId"] = model.id
        }

        postJ("v1/boot/act/list/taskNew", p, object : ReqCallBack<List<ExamineModel>>() {

            override fun OnSuccess(result: List<ExamineModel>?) {

                // With searchType 1 and no keyword, the list is set to null whatever the server
                // returned. For example, keyword "" with searchType 1 gives null, while keyword
                // "abc" gives the result.
                if (keyword.isNullOrEmpty() && searchType == 1) {
                    mExamineList.value = null
                } else {
                    mExamineList.value = result
                }

            }

        }.setIspaging())

    }

    /**
     * 请求 审批列表
     * 查询 已处理
     */
    fun reqApprovalOther(page: Int,
                         keyword: String?,
                         type: Int,
                         model: ProcessModel?,
                         searchType: Int
    ) {
        val p = CommonParams()
        p.put("page", page)
        // The type argument picks the searchType filter: 1 sends aduit, 2 sends notice and 3 sends
        // owner. Any other value sends no searchType at all.
        when (type) {
            1 -> {
                p.put("searchType", "aduit")
            }
            2 -> {
                p.put("searchType", "notice")
            }
            3 -> {
                p.put("searchType", "owner")
            }
        }
        if (!keyword.isNullOrEmpty()) p.put("keyword", keyword)
        if (model != null) {
            p["processTypeId"] = model.typeId
            p["processId"] = model.id
        }

        postJ("v1/boot/act/list/user/finishedNew", p, object : ReqCallBack<List<ExamineModel>>() {

            override fun OnSuccess(list: List<ExamineModel>?) {

                // Same clearing rule as reqApproval: no keyword with searchType 1 publishes null.
                if (keyword.isNullOrEmpty() && searchType == 1) {
                    mExamineList.value = null
                } else {
                    mExamineList.value = list
                }
            }

        }.setIspaging())
    }

    /**
     * Holds the server's string response from optionProcess.
     */
    val moptionProcessInfo by lazy { MutableLiveData<String>() }

    /**
     * 改变 流程 状态
     * type 0 同意 1 驳回 2 拒绝
     */
    fun optionProcess(model: ExamineModel,
                      type: Int,
                      reason: String?,
                      message: String?=null,
                      assignManagerId: String?=null,
                      nodeBackId: String? = null
    ) {

        val p = CommonParams()
        p.put("pId", model.processInstanceId)
        p.put("taskId", model.taskId)
        p.put("actType", model.actType)
        p.put("dataId", model.dataId)
        p.put("formId", model.uniqueId)
        // deptName is the logged-in user's orgName, or null when there is no user.
        p.put("deptName", LoginHelper.instance().user?.orgName)   // 填写组织名称

        if (!message.isNullOrEmpty())
            p["message"] = message
        if (!assignManagerId.isNullOrEmpty())
            p["assignManagerId"] = assignManagerId

        val params = Params()
        // Variable names come from the task definition key by replacing "Audit". For example,
        // "leaderAudit" gives pass key "leaderPass" and reason key "leaderBackReason". A key
        // without "Audit" is used unchanged for both.
        val taskKey = model.taskDefinitionKey
        when (type) {
            // 拒绝
            2 -> {
                val pKey = taskKey?.replace("Audit", "Pass")
                val bKey = taskKey?.replace("Audit", "BackReason")

                // Reject sends pass=false, the reason and reject=true. In types, B and S mark each
                // value as boolean or string, in the same order as keys.
                params.put("keys", "$pKey,$bKey,reject")
                // ASCII commas in the reason become full-width commas, so the reason stays one
                // entry in the comma-separated values.
                params.put("values", "false,${reason?.replace(",", "，")},true")
                params.put("types", "B,S,B")
            }
            //驳回
            1 -> {
                val pKey = taskKey?.replace("Audit", "Pass")
                val bKey = taskKey?.replace("Audit", "BackReason")
                // Send-back differs from reject only by reject=false. When nodeBackId is present,
                // it is added as a fourth, string-typed nodeBack variable.
                if (nodeBackId.isNullOrEmpty()) {
                    params.put("keys", "$pKey,$bKey,reject")
                    params.put("values", "false,${reason?.replace(",", "，")},false")
                    params.put("types", "B,S,B")
                } else {
                    params.put("keys", "$pKey,$bKey,reject,nodeBack")
                    params.put("values", "false,${reason?.replace(",", "，")},false,${nodeBackId}")
                    params.put("types", "B,S,B,S")
                }
            }

            // 同意
            0 -> {
                val pKey = taskKey?.replace("Audit", "Pass")
                val bKey = taskKey?.replace("Audit", "BackReason")

                // Approve sends only pass=true and the reason, with no reject flag. A type other
                // than 0, 1 or 2 leaves params empty, but the request is still posted.
                params.put("keys", "$pKey,$bKey")
                params.put("values", "true,${reason?.replace(",", "，")}")
                params.put("types", "B,S")
            }
        }

        // The workflow variables travel as a nested JSON object under "var".
        p.put("var", params.jsonObject)

        postJ("v1/boot/common/front/process/compelete", p, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String?) {
                moptionProcessInfo.value = list
            }
        })
    }

    /**
     * Holds the string response of the batch submission.
     */
    val moptionProcessList by lazy { MutableLiveData<String>() }

    /**
     * 批量 改变 流程 状态
     * type 0 同意 1 驳回 2 拒绝
     */
    fun optionProcessList(list: List<ExamineModel>?, type: Int, reason: String, message: String? = null) {
        // An ASCII comma in the reason would split it across the positional lists.
        val reason = reason.replace(",", "，")

        // Collects one JSON object per task, each built like optionProcess's request. Batch mode
        // has no assignManagerId or nodeBackId, so a send-back never carries nodeBack.
        val l = JSONArray()

        // A null list still posts, sending an empty array.
        list?.let {
            for (model in it) {

                val p = CommonParams()
                p.put("pId", model.processInstanceId)
                p.put("taskId", model.taskId)
                p.put("dataId", model.dataId)
                p.put("formId", model.uniqueId)
                p.put("actType", model.actType)
                p.put("deptName", LoginHelper.instance().user?.orgName)   // 填写组织名称

                if (!message.isNullOrEmpty())
                    p["message"] = message

                val px = Params()
                val taskKey = model.taskDefinitionKey
                when (type) {
                    // 拒绝
                    2 -> {
                        val pKey = taskKey?.replace("Audit", "Pass")
                        val bKey = taskKey?.replace("Audit", "BackReason")

                        px.put("keys", "$pKey,$bKey,reject")
                        px.put("values", "false,$reason,true")
                        px.put("types", "B,S,B")
                    }
                    //驳回
                    1 -> {
                        val pKey = taskKey?.replace("Audit", "Pass")
                        val bKey = taskKey?.replace("Audit", "BackReason")

                        px.put("keys", "$pKey,$bKey,reject")
                        px.put("values", "false,$reason,false")
                        px.put("types", "B,S,B")
                    }

                    // 同意
                    0 -> {
                        val pKey = taskKey?.replace("Audit", "Pass")
                        val bKey = taskKey?.replace("Audit", "BackReason")

                        px.put("keys", "$pKey,$bKey")
                        px.put("values", "true,$reason")
                        px.put("types", "B,S")
                    }
                }

                p.put("var", px.jsonObject)

                l.put(p.jsonObject)
            }
        }

        // All tasks go in one request, so the whole batch shares a single result string.
        postJ("v1/boot/common/front/process/batchCompelete", CommonParams(l, 0), object : ReqCallBack<String>() {
            override fun OnSuccess(list: String?) {
                moptionProcessList.value = list
            }
        })
    }

    /**
     * Fetches a ReportToModel list for the task's next node, with project fixed to "oa". The
     * callback runs only from OnSuccess and may receive null.
     */
    fun checkNextNode(model: ExamineModel, callback: (List<ReportToModel>?)->Unit) {

        val p = CommonParams()
        p["taskId"] = model.taskId
        p["pId"] = model.processInstanceId
        p["project"] = "oa"
        p["actType"] = model.actType


        postJ("v1/boot/common/front/process/checkNextNode", p, object : ReqCallBack<List<ReportToModel>>() {
            override fun OnSuccess(list: List<ReportToModel>?) {
                callback(list)
            }
        })
    }


}
