/*
 * Loads and submits approval-workflow data: each build method assembles request parameters for one
 * endpoint and returns a ZipModel whose callback writes the parsed response into that method's own
 * LiveData. The req and start methods pass several of these to a single zipRequest call, so one
 * screen receives candidates, form, process and progress data together. submit and editSubmit null
 * out display-only fields on FormModel entries, serialize the list to a JSON array and post it.
 * submit sends its outcome either to LiveData or to RxBus events 90 and 89, depending on the
 * prepare argument and on isFreeBranch, which callers set before submitting.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData

import com.google.gson.reflect.TypeToken
import com.oa.work.model.ExamineDetModel
import com.oa.work.model.FormInfoModel
import com.oa.work.model.FormModel
import com.oa.work.model.OptionRulesModel
import com.oa.work.model.ProcessDetModel
import com.oa.work.model.ProcessModel
import com.oa.work.model.ReportToModel
import com.briverel.base.https.ReqCallBack
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.CandidatesModel
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.UserOrgModel
import com.briverel.common.ui.viewmodel.BaseViewModel
import com.briverel.common.ui.viewmodel.ZipModel
import com.briverel.common.utils.LoginHelper

import org.json.JSONArray
import org.json.JSONObject

class ExamineVM : BaseViewModel() {

    /**
     * Read only inside submit's callbacks: on a normal commit it also posts RxBus event 90, and on
     * code 13000 it sends the report-to list as event 89 instead of into mReportToList.
     */
    var isFreeBranch = false//是否是自由分支 是的话通过RxBus发送结果
    val processInfo by lazy { MutableLiveData<ProcessModel>() }
    val userOrgListInfo by lazy { MutableLiveData<List<UserOrgModel>>() }

    /**
     * Only type 2 adds noCheck=1, so any other type sends just the id. The loading indicator is
     * suppressed for this request.
     */
    fun getProcessRead(id: String? = null, type: Int): ZipModel<ProcessModel> {
        val postParams = CommonParams()
        postParams.put("id", id)
        if (type == 2) {
            postParams.put("noCheck", 1)
        }
        return buildRequestJ("v1/boot/common/front/process/read", postParams,
                object : ReqCallBack<ProcessModel>() {
                    override fun OnSuccess(model: ProcessModel?) {
                        processInfo.value = model
                    }
                }.setHideUILoading()
        )
    }

    fun getUserOrgList(): ZipModel<List<UserOrgModel>> {
        val postParams = CommonParams()
        return buildRequestJ("v1/boot/common/front/addressBook/getUserOrgList", postParams,
                object : ReqCallBack<List<UserOrgModel>>() {
                    override fun OnSuccess(model: List<UserOrgModel>?) {
                        userOrgListInfo.value = model
                    }
                }.setHideUILoading()
        )
    }

    //同时请求归属部门列表和流程信息
    fun reqProcessReadAndUserOrgList(id: String? = null, type: Int) {
        zipRequest(getUserOrgList(), getProcessRead(id, type))
    }

    val mCandidatesInfo by lazy { MutableLiveData<CandidatesModel>() }
    //生成事务人员
    fun buildGetCandidates(processId: String? = null, orgId: String? = LoginHelper.instance().user?.orgId): ZipModel<CandidatesModel> {
        // orgId defaults to the logged-in user's orgId, evaluated on each call; an explicit null
        // overrides that default. Unlike the two requests above, this one keeps the default
        // loading behaviour.
        val postParams = CommonParams().put("id", processId).put("orgId", orgId)
        return buildRequestJ("v1/boot/common/front/process/getCandidates", postParams,
                object : ReqCallBack<CandidatesModel>() {
                    override fun OnSuccess(model: CandidatesModel?) {
                        mCandidatesInfo.value = model
                    }
                }
        )
    }

    val mFormInfo by lazy { MutableLiveData<FormInfoModel>() }
    //生成表单
    fun buildGenform(formId: String?, id: String? = null): ZipModel<FormInfoModel> {
        val postParams = CommonParams().put("formId", formId)
        // The id is sent only when it is non-empty, whereas buildGenformRestart always puts it.
        // Both methods write mFormInfo, so the observer cannot tell which endpoint produced the
        // value.
        if (!id.isNullOrEmpty()) postParams.put("id", id)
        return buildRequestJ("v1/boot/mob/front/genform/get", postParams,
                object : ReqCallBack<FormInfoModel>() {
                    override fun OnSuccess(model: FormInfoModel?) {
                        mFormInfo.value = model
                    }
                }
        )
    }

    //重新发起时生成表单
    fun buildGenformRestart(formId: String?, id: String? = null): ZipModel<FormInfoModel> {
        val postParams = CommonParams().put("formId", formId).put("id", id)
        return buildRequestJ("v1/boot/common/front/genform/restart", postParams,
                object : ReqCallBack<FormInfoModel>() {
                    override fun OnSuccess(model: FormInfoModel?) {
                        mFormInfo.value = model
                    }
                }
        )
    }

    //审批
    fun startProcessInfo(formId: String?, processId: String?, id: String? = null) {
        zipRequest(buildGetCandidates(processId), buildGenform(formId, id))
    }

    /** 流程进度 */
    val mExamineDetInfo by lazy { MutableLiveData<ExamineDetModel>() }

    /**
     * OnSuccess ignores the typed list. The result comes from the raw JSON instead: only its
     * resMap field is parsed, as an ExamineDetModel, and when resMap is absent mExamineDetInfo
     * keeps its previous value.
     */
    fun buildProcessProgress(processInstanceId: String?, actType: String? = null): ZipModel<List<ProcessDetModel>> {
        val postParams = CommonParams().put("pId", processInstanceId).put("actType", actType)
        return buildRequestJ("v1/boot/common/front/process/processProgressNew", postParams,
                object : ReqCallBack<List<ProcessDetModel>>() {
                    override fun OnSuccess(model: List<ProcessDetModel>?) {}

                    override fun OnSuccessJson(json: JSONObject?) {
                        json?.let {
                            if (it.has("resMap")) {
                                val resMap = BaseUtils.fromJson(it.optString("resMap"), ExamineDetModel::class.java)
                                mExamineDetInfo.value = resMap
                            }
                        }
                    }
                }
        )
    }

    /**
     * Combines three requests. uniqueId is passed on as the form's formId, and the process model's
     * id and actType feed the candidate and progress requests.
     */
    fun reqExamineInfo(mProcessModel: ProcessModel?, processInstanceId: String?, uniqueId: String? = null, id: String? = null) {
        zipRequest(buildGetCandidates(mProcessModel?.id),
                buildProcessProgress(processInstanceId, mProcessModel?.actType),
                buildGenform(uniqueId, id))
    }

    fun reqRestartExamineInfo(mProcessModel: ProcessModel?, uniqueId: String? = null, id: String? = null) {
        zipRequest(buildGetCandidates(mProcessModel?.id), buildGenformRestart(uniqueId, id))
    }

    val mSubmitInfo by lazy { MutableLiveData<String>() }
    private val reportToModelType by lazy {
        // A TypeToken keeps the generic List<ReportToModel> type so that the 13000 failure body
        // can be parsed into typed elements. It is built once per view model.
        object : TypeToken<List<ReportToModel>>() {}.type
    }
    val mReportToList by lazy { MutableLiveData<List<ReportToModel>>() }

    /**
     * 提交
     * @param formData 表单数据
     * @param optionRules 分支条件
     */
    fun submit(mProcessModel: ProcessModel?, formData: List<Any>, nextCandidates: String?, newNoticeStr: String?, imgIds: String?, fileIds: String?, optionRules: List<OptionRulesModel>?, assignManagerId: String? = null, prepare: Int? = 0, orgId: String? = null) {
        val user = LoginHelper.instance().getUser()
        val postParams = CommonParams()
                .put("userId", user.id)
                .put("actType", mProcessModel?.actType)
                .put("name", user.name)
                .put("orgId", orgId)
        if (!nextCandidates.isNullOrEmpty()) {
            postParams.put("nextCandidates", nextCandidates)
        }
        postParams.put("newNoticeList", newNoticeStr ?: "")
                .put("deptNo", user.orgId)
                .put("deptName", user.orgName)
        // parentDeptName is taken from the comma-separated orgNames: "A,B,C" splits into 3 names
        // and gives names[1] = "B", the second-to-last; a single "A" gives "A"; a null orgNames
        // leaves the key out.
        val names = user.orgNames?.split(",") ?: listOf()
        if (names.size == 1) postParams.put("parentDeptName", names[0])
        else if (names.size > 1) postParams.put("parentDeptName", names[names.size - 2])
        postParams.put("processId", mProcessModel?.id)
                .put("processName", mProcessModel?.name)
                .put("processTypeId", mProcessModel?.typeId)
                .put("processTypeName", mProcessModel?.typeName)
                .put("imgIds", imgIds)
                .put("fileIds", fileIds)
                .put("uniqueId", mProcessModel?.formId)
        if (assignManagerId != null) {
            postParams.put("assignManagerId", assignManagerId)
        }
        postParams.put("prepare", prepare)
        // This mutates the caller's FormModel objects in place, so these fields stay null after
        // submit returns. Entries that are not FormModel are serialized unchanged.
        formData.forEach {
            if (it is FormModel) {
                it.checkList = null
                it.radio = null
                it.addr = null
                it.files = null
                it.title = null
                it.child = null
                it.valueChildrenList = null
                it.chartList = null
            }
        }
        // formData is sent as a JSONArray rather than as a JSON string.
        postParams.put("formData", JSONArray(BaseUtils.toJson(formData)))
        // optionRules is omitted entirely when it is null or empty.
        if (!optionRules.isNullOrEmpty()) {
            postParams.put("optionRules", JSONArray(BaseUtils.toJson(optionRules)))
        }
        postJ("v1/boot/common/front/genform/commit", postParams,
                object : ReqCallBack<String>() {
                    override fun OnSuccess(str: String?) {
                        // prepare defaults to 0. With 0 the response goes to mSubmitInfo; with
                        // null or any other value, e.g. 1, it goes to mCandidateStr and no RxBus
                        // event is posted.
                        if (prepare == null || prepare != 0) {
                            mCandidateStr.value = str
                        } else {
                            if (isFreeBranch) {
                                // Event 90 carries the payload 1, and mSubmitInfo is still set
                                // afterwards, so both observers fire.
                                RxBus.instance().post(90, 1)
                            }
                            mSubmitInfo.value = str
                        }
                    }

                    override fun onFailedJson(code: Int, json: JSONObject?) {
                        // Only code 13000 is handled here; any other failure code leaves all
                        // LiveData untouched. The result field is parsed into a ReportToModel
                        // list.
                        if (code == 13000) {
                            val result = json?.optString("result") ?: ""
                            val mReportToList: List<ReportToModel>? = BaseUtils.fromJson(result, reportToModelType)
                            if (isFreeBranch) {
                                RxBus.instance().post(89, mReportToList)
                            } else this@ExamineVM.mReportToList.value = mReportToList
                        }
                    }
                }
        )
    }

    /**
     * Declared after submit but created lazily. It is written only when submit is called with a
     * prepare value other than 0.
     */
    val mCandidateStr by lazy { MutableLiveData<String>() }

    val mEditSubmitInfo by lazy { MutableLiveData<String>() }
    //编辑并保存
    fun editSubmit(formData: List<Any>, id: String?, uniqueId: String? = null) {
        val user = LoginHelper.instance().getUser()
        val postParams = CommonParams()
                .put("userId", user.id)
                .put("id", id)
                .put("formId", uniqueId)
        // Applies the same in-place stripping as submit before serialization, and this also alters
        // the caller's objects.
        formData.forEach {
            if (it is FormModel) {
                it.checkList = null
                it.radio = null
                it.addr = null
                it.files = null
                it.title = null
                it.child = null
                it.valueChildrenList = null
                it.chartList = null
            }
        }
        postParams.put("formData", JSONArray(BaseUtils.toJson(formData)))
        // Posts to saveData. The success string goes only to mEditSubmitInfo, with no prepare or
        // isFreeBranch routing and no failure handling.
        postJ("v1/boot/common/front/genform/saveData", postParams,
                object : ReqCallBack<String>() {
                    override fun OnSuccess(list: String?) {
                        mEditSubmitInfo.value = list
                    }
                })
    }
}
