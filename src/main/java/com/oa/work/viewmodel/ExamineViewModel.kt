/*
 * Loads the data for approval and form screens and submits filled-in forms, publishing each server
 * result in its own LiveData field for the UI to observe. reqExamine and getForm build several
 * POST requests and join them with zipPost, and each callback fills one LiveData. submit and
 * editSubmit set several nested FormModel fields to null, serialize the form list into a JSONArray
 * and post it. submit routes its results by prepare and isFreeBranch, and sends some of them as
 * RxBus events instead of LiveData. isFreeBranch is only read inside submit's callbacks, so it
 * must be set before submit is called.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.oa.work.model.CmtModel
import com.oa.work.model.ExamineDetModel
import com.oa.work.model.FormInfoModel
import com.oa.work.model.FormModel
import com.oa.work.model.OptionRulesModel
import com.oa.work.model.ProcessDetModel
import com.oa.work.model.ProcessModel
import com.oa.work.model.ReportToModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.CandidatesModel
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type

class ExamineViewModel : BaseViewModel() {

    /**
     * Read only in submit's callbacks: when true, a successful prepare=0 commit also posts RxBus
     * event 90, and a 13000 failure posts the receiver list as event 89 instead of setting
     * mReportToList.
     */
    var isFreeBranch = false         //是否是自由分支

    val mProcessDetlist: MutableLiveData<List<ProcessDetModel>> by lazy {
        MutableLiveData<List<ProcessDetModel>>()
    }
    val mCandidates: MutableLiveData<CandidatesModel> by lazy {
        MutableLiveData<CandidatesModel>()
    }
    val mExamineDetInfo: MutableLiveData<ExamineDetModel> by lazy {
        MutableLiveData<ExamineDetModel>()
    }
    val mCmtList: MutableLiveData<List<CmtModel>> by lazy {
        MutableLiveData<List<CmtModel>>()
    }
    val mProcessInfo: MutableLiveData<ProcessModel> by lazy {
        MutableLiveData<ProcessModel>()
    }
    val mFormInfo: MutableLiveData<FormInfoModel> by lazy {
        MutableLiveData<FormInfoModel>()
    }
    val mSubmitInfo: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    /**
     * A TypeToken keeps the generic List<ReportToModel> type, so the 13000 failure branch in
     * submit can parse a typed list despite erasure.
     */
    private val reportToModelType: Type by lazy {
        object : TypeToken<List<ReportToModel>>() {}.type
    }

    val mReportToList: MutableLiveData<List<ReportToModel>> by lazy {
        MutableLiveData<List<ReportToModel>>()
    }

    val mCandidateStr: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val mEditSubmitInfo: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    /**
     * 审核详情
     * type=2 不做校验(noCheck)；type=1 表单走 restart 接口
     */
    fun reqExamine(mProcessModel: ProcessModel? = null, type: Int, id: String? = null, processInstanceId: String? = null, uniqueId: String? = null) {
        // Reads the process by mProcessModel.id; type 2 adds noCheck=1 to skip checking.
        val option = CommonParams()
        option.put("id", mProcessModel?.id)
        if (type == 2) {
            option.put("noCheck", 1)
        }
        val api1 = postJResponseBody("v1/boot/common/front/process/read", option)

        val option2 = CommonParams()
        option2.put("id", mProcessModel?.id)
        option2.put("orgId", LoginHelper.instance().user?.orgId)
        val api2 = postJResponseBody("v1/boot/common/front/process/getCandidates", option2)

        // Progress is queried by processInstanceId as pId, not by the process model's id.
        val option5 = CommonParams()
        option5.put("pId", processInstanceId)
        option5.put("actType", mProcessModel?.actType)
        val api5 = postJResponseBody("v1/boot/common/front/process/processProgressNew", option5)

        // Type 2 takes formId from uniqueId instead of mProcessModel.formId; id is sent the same
        // way in both branches.
        val option8 = CommonParams()
        if (type == 2) {
            option8.put("formId", uniqueId)
            option8.put("id", id)
        } else {
            option8.put("formId", mProcessModel?.formId)
            option8.put("id", id)
        }
        // Type 1 uses the restart endpoint and any other type uses genform/get, e.g. type 2 calls
        // genform/get with formId=uniqueId.
        val api8 = postJResponseBody(if (type == 1) "v1/boot/common/front/genform/restart" else "v1/boot/mob/front/genform/get", option8)

        val option9 = CommonParams()
        option9.put("noPage", 1)
        option9.put("pid", processInstanceId)
        val api9 = postJResponseBody("v1/boot/common/front/queryComment", option9)

        // The callbacks follow the order of the requests and their types match it: progress,
        // candidates, read (ProcessModel), form, comments. Reordering one list without the other
        // would hand a response to a callback of the wrong type.
        zipPost(api5, api2, api1, api8, api9,
                //进度
                object : ReqCallBack<List<ProcessDetModel>>() {
                    override fun OnSuccess(t: List<ProcessDetModel>) {
                        mProcessDetlist.value=t
                    }

                    // The progress response also carries the approval detail under resMap, parsed
                    // here into mExamineDetInfo; if resMap is absent, the previous value is kept.
                    override fun OnSuccessJson(json: JSONObject?) {
                        //审核
                        json?.apply {
                            if (has("resMap")) {
                                val model = BaseUtils.fromJson(optString("resMap"), ExamineDetModel::class.java)
                                mExamineDetInfo.value=model
                            }
                        }
                    }
                }
                ,
                object : ReqCallBack<CandidatesModel>() {
                    override fun OnSuccess(t: CandidatesModel) {
                        mCandidates.value=t
                    }
                },
                object : ReqCallBack<ProcessModel>() {
                    override fun OnSuccess(t: ProcessModel) {
                        mProcessInfo.value=t
                    }
                },
                object : ReqCallBack<FormInfoModel>() {
                    override fun OnSuccess(t: FormInfoModel) {
                        mFormInfo.value=t
                    }
                },
                object : ReqCallBack<List<CmtModel>>() {
                    override fun OnSuccess(t: List<CmtModel>) {
                        mCmtList.value=t
                    }
                }.setIspaging()
        )
    }

    /**
     * 填单详情
     */
    fun getForm(model: ProcessModel?, id: String? = null) {
        // Same read and candidates requests as reqExamine, but with no progress or comments, and
        // the read response goes straight to mExamineDetInfo.
        val option = CommonParams()
        option.put("id", model?.id)
        val api1 = postJResponseBody("v1/boot/common/front/process/read", option)

        val option2 = CommonParams()
        option2.put("id", model?.id)
        option2.put("orgId", LoginHelper.instance().user?.orgId)
        val api2 = postJResponseBody("v1/boot/common/front/process/getCandidates", option2)

        val option8 = CommonParams()
        option8.put("formId", model?.formId)
        // A null or empty id is left out of the request instead of being sent.
        if (!id.isNullOrEmpty()) {
            option8.put("id", id)
        }
        val api8 = postJResponseBody("v1/boot/mob/front/genform/get", option8)


        // The callback order matches api1, api2, api8; changing one order without the other breaks
        // the type pairing.
        zipPost(api1, api2, api8,
                object : ReqCallBack<ExamineDetModel>() {
                    override fun OnSuccess(t: ExamineDetModel) {
                        mExamineDetInfo.value=t
                    }
                }
                ,
                object : ReqCallBack<CandidatesModel>() {
                    override fun OnSuccess(t: CandidatesModel) {
                        mCandidates.value=t
                    }
                },
                object : ReqCallBack<FormInfoModel>() {
                    override fun OnSuccess(t: FormInfoModel) {
                        mFormInfo.value=t
                    }
                })
    }

    /**
     * 提交
     * nextCandidates:下一阶段的审批人
     * prepare: 为0时结果发到mSubmitInfo，否则发到mCandidateStr
     */
    fun submit(mProcessModel: ProcessModel?, formData: List<Any>, nextCandidates: String?, newNoticeStr: String?, imgIds: String?, fileIds: String?, optionRules: List<OptionRulesModel>?, assignManagerId: String? = null, prepare: Int? = 0) {
        val user = LoginHelper.instance().user
        val par = CommonParams(0)
        par.put("userId", user.id).put("actType", mProcessModel?.actType)
                .put("name", user.name)
        // nextCandidates is only sent when it is non-null and non-empty.
        if (nextCandidates != null && nextCandidates.isNotEmpty()) {
            par.put("nextCandidates", nextCandidates)
        }
        // A null notice string is sent as an empty string, so the key is always present.
        par.put("newNoticeList", newNoticeStr ?: "")
                .put("deptNo", user.orgId)
                .put("deptName", user.orgName)
        // parentDeptName comes from the comma-separated orgNames: one entry is sent as is, and
        // with more entries the second to last is used, e.g. "A,B,C" sends "B". A null orgNames
        // gives an empty list, and the key is left out.
        val orgNames = user.orgNames?.split(",") ?: arrayListOf()
        if (orgNames.size == 1) {
            //父机构只有一个时，传父机构
            par.put("parentDeptName", orgNames[0])
        } else if (orgNames.size > 1) {
            par.put("parentDeptName", orgNames[orgNames.size - 2])
        }
        par.put("processId", mProcessModel?.id)
                .put("processName", mProcessModel?.name)
                .put("processTypeId", mProcessModel?.typeId)
                .put("processTypeName", mProcessModel?.typeName)
                .put("imgIds", imgIds)
                .put("fileIds", fileIds)
                .put("uniqueId", mProcessModel?.formId)
        if (assignManagerId != null) {
            par.put("assignManagerId", assignManagerId)
        }
        // prepare is sent to the server and also decides which LiveData receives the success
        // result.
        par.put("prepare", prepare)

        // This mutates the caller's FormModel objects in place, so the nulled fields are gone from
        // the caller's list afterwards. Entries that are not FormModel are serialized unchanged.
        for (m in formData) {
            when (m) {
                is FormModel -> {
                    m.checkList = null
                    m.radio = null
                    m.addr = null
                    m.files = null
                    m.title = null
                    m.child = null
                    m.valueChildrenList = null
                    m.chartList = null
                }
            }
        }
        val json = BaseUtils.toJson(formData)
        // Wrapping the serialized text in a JSONArray makes formData a nested array in the request
        // instead of a quoted string.
        par.put("formData", JSONArray(json))
        // optionRules is only added when the list is non-null and non-empty.
        if (optionRules != null && optionRules.isNotEmpty()) {
            val js = BaseUtils.toJson(optionRules)
            par.put("optionRules", JSONArray(js))
        }
        postJ("v1/boot/common/front/genform/commit", par, object : ReqCallBack<String>() {
            override fun OnSuccess(t: String) {
                // Only prepare == 0 counts as a real submit; a null or any other value goes to
                // mCandidateStr. For example, prepare=1 delivers the returned string as candidate
                // data.
                if (prepare != null && prepare == 0) {
                    if (isFreeBranch) {
                        //自由分支
                        RxBus.instance().post(90, 1)
                    }
                    mSubmitInfo.value=t
                } else {
                    mCandidateStr.value=t
                }
            }

            override fun onFailedJson(code: Int, json: JSONObject?) {
                // Only code 13000 is handled here; its result field holds a JSON list of
                // receivers, and other failure codes fall through with no LiveData update.
                if (code == 13000) {
                    //返回接收人列表
                    val result = json?.optString("result") ?: ""
                    val list = BaseUtils.fromJson(result, reportToModelType) as List<ReportToModel>?
                    if (isFreeBranch) {
                        // In free-branch mode the receiver list is only sent on the bus and
                        // mReportToList is not updated.
                        RxBus.instance().post(89, list)
                    } else {
                        mReportToList.value=list
                    }
                }
            }
        })
    }

    /**
     * 编辑修改提交
     */
    fun editSubmit(formData: List<Any>, id: String?, uniqueId: String? = null) {
        // Edit flow: the record is identified by id and formId, it posts to saveData, and there is
        // no prepare or free-branch routing.
        val user = LoginHelper.instance().user
        val par = CommonParams(0)
        par.put("userId", user.id)
        par.put("id", id)
        par.put("formId", uniqueId)
        // Clears the same FormModel fields as submit, with the same in-place effect on the
        // caller's list.
        for (m in formData) {
            when (m) {
                is FormModel -> {
                    m.checkList = null
                    m.radio = null
                    m.addr = null
                    m.files = null
                    m.title = null
                    m.child = null
                    m.valueChildrenList = null
                    m.chartList = null
                }
            }
        }
        val json = BaseUtils.toJson(formData)
        par.put("formData", JSONArray(json))
        postJ("v1/boot/common/front/genform/saveData", par, object : ReqCallBack<String>() {
            override fun OnSuccess(t: String) {
                // Every successful save publishes the server's string to mEditSubmitInfo.
                mEditSubmitInfo.value=t
            }
        })
    }
}
