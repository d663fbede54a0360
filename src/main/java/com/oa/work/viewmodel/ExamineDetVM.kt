/*
 * Backs an approval detail screen. It sends requests through the base view model's post helpers
 * and publishes each parsed result, either to its own lazily created LiveData or to a lambda the
 * caller passes in. reqExamineDet zips three requests (process progress, form data and comments)
 * and gives each response its own callback. queryComment, addComment and removeComment later
 * reload or change the comments. optionProcess completes a task and encodes process variables as
 * three comma-separated strings of keys, values and types whose positions must line up. Only
 * OnSuccess overrides appear, so observers change only on a successful response.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData

import com.oa.work.model.CmtModel
import com.oa.work.model.ExamineDetModel
import com.oa.work.model.ExamineModel
import com.oa.work.model.FormInfoModel
import com.oa.work.model.ProcessDetModel
import com.oa.work.model.ProcessModel
import com.oa.work.model.ReportToModel
import com.briverel.base.https.Params
import com.briverel.base.https.ReqCallBack
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.viewmodel.CommonViewModel
import com.briverel.common.utils.LoginHelper

import io.reactivex.Observable

import okhttp3.ResponseBody

import org.json.JSONObject

class ExamineDetVM : CommonViewModel() {

    /**
     * These four are filled by the zipped callbacks of reqExamineDet, and mCmtList is also
     * refreshed by queryComment.
     */
    val mProcessDetlist by lazy { MutableLiveData<List<ProcessDetModel>>() }
    val mExamineDetInfo by lazy { MutableLiveData<ExamineDetModel>() }
    val mFormInfo by lazy { MutableLiveData<FormInfoModel>() }
    val mCmtList by lazy { MutableLiveData<List<CmtModel>>() }
    /**
     * A non-null model supplies every identifier, and then mProcessModel, id and processInstanceId
     * are ignored. Otherwise pId and pid come from processInstanceId, actType and formId from
     * mProcessModel, and the form data id from id. Null values are passed to put unchanged.
     */
    fun reqExamineDet(model: ExamineModel?,mProcessModel: ProcessModel? = null,id:String?=null,processInstanceId:String?=null) {

        //处理流程
        val params = CommonParams()
        if (model != null) {
            params.put("pId", model.processInstanceId)
            params.put("actType", model.actType)
        } else {
            params.put("pId", processInstanceId)
            params.put("actType", mProcessModel?.actType)
        }
        var signal: Observable<ResponseBody> = postJResponseBody("v1/boot/common/front/process/processProgressNew", params)

        val params1 = CommonParams()
        if (model != null) {
            params1.put("formId", model.uniqueId)
            params1.put("id", model.dataId)
        } else {
            params1.put("formId", mProcessModel?.formId)
            params1.put("id", id)
        }
        var signal2: Observable<ResponseBody> = postJResponseBody("v1/boot/mob/front/genform/get", params1)

        val params2 = CommonParams()
        params2.put("noPage", 1)
        if (model != null) {
            params2.put("pid", model.processInstanceId)
        } else {
            params2.put("pid", processInstanceId)
        }
        var signal3: Observable<ResponseBody> = postJResponseBody("v1/boot/common/front/queryComment", params2)

        // zipPost pairs each signal with the callback in the same position: the first callback
        // gets the progress list, the second the form and the third the comments.
        zipPost(signal, signal2,signal3,object : ReqCallBack<List<ProcessDetModel>>() {
            override fun OnSuccess(list: List<ProcessDetModel>?) {
                mProcessDetlist.value = list

            }

            // The first callback also gets raw JSON, and only when it holds resMap is that object
            // parsed into the detail model.
            override fun OnSuccessJson(josn: JSONObject?) {
                if(josn!=null){
                    if(josn.has("resMap")) {
                        var model1 = BaseUtils.fromJson(josn.optString("resMap"), ExamineDetModel::class.java)
                        // The key is copied from the caller's model, so it is null when the
                        // request was built without an ExamineModel.
                        model1.taskDefinitionKey = model?.taskDefinitionKey
                        mExamineDetInfo.value = model1
                    }
                }
            }

        }, object : ReqCallBack<FormInfoModel>() {
            override fun OnSuccess(model: FormInfoModel?) {
                mFormInfo.value = model
            }
        },object : ReqCallBack<List<CmtModel>>() {
            override fun OnSuccess(list: List<CmtModel>?) {
                mCmtList.value = list
            }
        }.setIspaging())

    }

    /**
     * Sends the same request as the third leg of reqExamineDet, which reloads only the comment
     * list, for example after a comment is added or removed.
     */
    fun queryComment(processId: String?) {
        val param = CommonParams()
        param.put("noPage", 1)
        param.put("pid", processId)
        postJ("v1/boot/common/front/queryComment",param, object : ReqCallBack<List<CmtModel>>() {
            override fun OnSuccess(list: List<CmtModel>?) {
                mCmtList.value = list
            }
        }.setIspaging())
    }

    /**
     * Receives the response string of optionProcess.
     */
    val moptionProcessInfo by lazy { MutableLiveData<String>() }

    /**
     * 审批流程处理
     * @param type 0 同意 1 退回 2 拒绝 3 撤销
     * @param nextCandidates 下个节点审批人
     */
    fun optionProcess(model: ExamineModel?, type: Int, reason: String?, nextCandidates: String?, message: String?, assignManagerId: String?=null, newNoticeStr:String?=null, nodeBackId:String?=null) {
        // Without a model there is no task to complete, so nothing is sent and no LiveData
        // changes.
        if (model == null) {
            return
        }

        val common = CommonParams()
        // Unlike the optional fields below, an empty string is still sent here, because only null
        // is skipped.
        if(newNoticeStr!=null){
            common.put("newNoticeList", newNoticeStr)
        }
        common.put("pId", model.processInstanceId)
        common.put("taskId", model.taskId)
        common.put("actType", model.actType)
        common.put("dataId", model.dataId)
        common.put("formId", model.uniqueId)
        if(!nextCandidates.isNullOrEmpty()){
            common.put("nextCandidates", nextCandidates)
        }
        if(!message.isNullOrEmpty()){
            common.put("message", message)
        }
        if(!assignManagerId.isNullOrEmpty()){
            common.put("assignManagerId", assignManagerId)
        }
        // Taken from the logged-in user and null when no user is set.
        common.put("deptName", LoginHelper.instance().user?.orgName)

        //默认的业务审批key
        val vars = Params()

        // Variable names come from replacing Audit in this key: "deptAudit" gives "deptPass" and
        // "deptBackReason". A key without Audit is used unchanged for both, and a null key yields
        // the text "null".
        val taskDefinitionKey = model.taskDefinitionKey
        // A comma in the reason would split the lists, so it is sent as a full-width comma.
        val reason = reason?.replace(",", "，")
        // The KDoc lists 0 to 3, and any other type leaves vars empty although the request is
        // still sent.
        when (type) {
            0 -> {

                val pass = taskDefinitionKey?.replace("Audit", "Pass")

                val backReason = taskDefinitionKey?.replace("Audit", "BackReason")

                vars.put("keys", "$pass,$backReason")

                // With reason "ok" this gives keys "xPass,xBackReason", values "true,ok" and types
                // "B,S", a Boolean and a string. A null reason becomes "null".
                vars.put("values", "true,$reason")
                vars.put("types", "B,S")
            }
            1 -> {
                val pass = taskDefinitionKey?.replace("Audit", "Pass")

                val backReason = taskDefinitionKey?.replace("Audit", "BackReason")

                // A return sets reject to false. When nodeBackId is given, a fourth string
                // variable nodeBack carries it.
                if(nodeBackId.isNullOrEmpty()) {
                    vars.put("keys", "$pass,$backReason,reject")
                    vars.put("values", "false,$reason,false")
                    vars.put("types", "B,S,B")
                }else{
                    vars.put("keys", "$pass,$backReason,reject,nodeBack")
                    vars.put("values", "false,$reason,false,$nodeBackId")
                    vars.put("types", "B,S,B,S")
                }
            }
            2 -> {

                var pass = taskDefinitionKey?.replace("Audit", "Pass")

                var backReason = taskDefinitionKey?.replace("Audit", "BackReason")

                vars.put("keys", "$pass,$backReason,reject")

                // Differs from a return only in reject being true.
                vars.put("values", "false,$reason,true")
                vars.put("types", "B,S,B")
            }
            3 -> {

                var pass = taskDefinitionKey?.replace("Audit", "Pass")
                var backReason = taskDefinitionKey?.replace("Audit", "BackReason")
                vars.put("keys", "$pass,$backReason,reject")
                // Withdrawal ignores reason and sends fixed text as the reason value.
                vars.put("values", "false,撤销,true")
                vars.put("types", "B,S,B")
            }
        }
        // The three parallel strings are nested under var in the request body.
        common.put("var", vars.jsonObject)
        postJ("v1/boot/common/front/process/compelete", common,object : ReqCallBack<String>() {
            override fun OnSuccess(list: String?) {
                moptionProcessInfo.value = list
            }
        })
    }
  val mProcessInfo by lazy { MutableLiveData<ProcessModel>() }
    /**
     * A null processId is sent as an empty string, and noCheck defaults to 0.
     */
    fun reqProcess(processId:String?,noCheck:Int=0) {
        val common = CommonParams()
        common.put("id",processId?:"")
        common.put("noCheck",noCheck)
        postJ("v1/boot/common/front/process/read", common,object :ReqCallBack<ProcessModel>(){
            override fun OnSuccess(model: ProcessModel?) {
                mProcessInfo.value = model
            }
        })
    }
    val mRemoveCommentInfo by lazy { MutableLiveData<CmtModel>() }
    /**
     * On success the passed CmtModel is published instead of the response, so the observer knows
     * which entry to drop.
     */
    fun removeComment(cmtModel: CmtModel?) {
        val common=CommonParams()
        common.put("id",cmtModel?.id)
        postJ("v1/boot/common/front/removeComment", common, object :ReqCallBack<String>(){
            override fun OnSuccess(list: String?) {
                mRemoveCommentInfo.value=cmtModel
            }
        })
    }
    val mExamineInfo by lazy { MutableLiveData<ExamineModel>() }
    /**
     * Null arguments become empty strings, and setHideUILoading is applied to this request only.
     */
    fun reqExaminInfo(processId:String?,actType:String?) {
        val common=CommonParams()
        common.put("id",processId?:"")
        common.put("actType",actType?:"")
        postJ("v1/boot/act/detailNew", common,object :ReqCallBack<ExamineModel>(){
            override fun OnSuccess(model: ExamineModel?) {
                mExamineInfo.value=model
            }
        }.setHideUILoading())
    }
    val mAddCommentInfo by lazy { MutableLiveData<String>() }
    /**
     * Observers get the raw response string, and the comment list is not reloaded here.
     */
    fun addComment(pid: String?, content: String) {
        val common=CommonParams()
        common.put("pid",pid)
        common.put("content",content)
        postJ("v1/boot/common/front/addComment", common,object :ReqCallBack<String>(){
            override fun OnSuccess(list: String?) {
                mAddCommentInfo.value=list
            }
        })

    }

    /**
     * The result goes to the callback instead of a LiveData, and project is always "oa".
     */
    fun checkNextNode(model: ExamineModel?,callback:(List<ReportToModel>?)->Unit) {
        val common=CommonParams()
        common.put("taskId",model?.taskId)
        common.put("pId",model?.processInstanceId)
        common.put("project","oa")
        common.put("actType",model?.actType)

        postJ("v1/boot/common/front/process/checkNextNode", common,object : ReqCallBack<List<ReportToModel>>(){
            override fun OnSuccess(list: List<ReportToModel>?) {
                callback(list)
            }
        })
    }

    /**
     * Combines fields of the selected progress node with the form identifiers of the approval, and
     * passes the returned contacts to the callback.
     */
    fun getGroupUserList(model: ExamineModel?,processDetModel: ProcessDetModel?,callback:(List<ContactModel>?)->Unit) {
        val common=CommonParams()
        common.put("deptNo",processDetModel?.deptNo)
        common.put("groupId",processDetModel?.groupId)
        common.put("fieldId",processDetModel?.fieldId)
        common.put("formId",model?.uniqueId)
        common.put("dataId",model?.dataId)
        postJ("v1/boot/common/front/process/getGroupUserList", common,object : ReqCallBack<List<ContactModel>>(){
            override fun OnSuccess(list: List<ContactModel>?) {
                callback(list)
            }
        })
    }

    //催办接口
    fun remindProcess(model: ExamineModel?, callback: () -> Unit) {
        // Only the process instance id is sent, and the callback gets no data and runs only on
        // success.
        val common = CommonParams()
        common.put("pId",model?.processInstanceId)
        postJ("v1/boot/common/front/process/remindProcess", common, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String?) {
                callback()
            }
        })
    }


}
