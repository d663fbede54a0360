/*
 * Drives a screen for starting, restarting or editing an approval request: it stacks the process
 * explanation, employer-organization picker, form, approver list and carbon-copy list as adapters
 * in one recycler view, and loads their data through ExamineVM. request() fetches the process; the
 * processInfo observer stores mProcessModel and, based on type and id, asks the view model for
 * form and candidate data, whose LiveData observers then fill the adapters. Picking an
 * organization or receiving RxBus events from other screens changes the approvers and carbon
 * copies. submit() checks required, mobile and ID fields before handing everything to the view
 * model. isFreeBranch, set when the candidate response lists no approvers, changes the submit mode
 * and hides the approver sections; CandidateAct.newNoticeList is shared static state that
 * onDestroy clears.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.adapter.ApproverAdapter
import com.oa.work.adapter.CCListParentAdapter
import com.oa.work.adapter.CCTitleAdapter
import com.oa.work.adapter.ProcessExplainAdapter
import com.oa.work.adapter.form.FormAdapter
import com.oa.work.adapter.form.UserOrgAdapter
import com.oa.work.model.FormModel
import com.oa.work.model.OptionsModel
import com.oa.work.model.ProcessModel
import com.oa.work.model.ReportToModel
import com.oa.work.model.RoleModel
import com.oa.work.viewmodel.ExamineVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.FileSystemHelper
import com.briverel.common.utils.gson
import com.briverel.common.widget.dialog.BottomItemDialog
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.image.PictrueHelper
import com.briverel.common.widget.recyclerview.adapter.MultiType
import kotlinx.android.synthetic.main.act_examine.*
import org.json.JSONObject

class ExamineAct : BaseActivity<ExamineVM>() {

    /**
     * Assigned only by the processInfo observer, so the read in initView after request() notifies
     * the explanation only if the process is already present.
     */
    private var mProcessModel: ProcessModel? = null
    private val mProcessExplainAdapter by lazy { ProcessExplainAdapter() }
    private val mUserOrgAdapter by lazy { UserOrgAdapter(this) }
    private val mFromAdapter by lazy { FormAdapter(this) }

    override fun getViewModel(): ExamineVM = LViewModelProviders(ExamineVM::class.java)

    override fun getLayoutId(): Int = R.layout.act_examine

    /**
     * A missing processId becomes an empty string, while id stays nullable; observers treat a
     * non-empty id as restarting an existing request rather than starting a new one.
     */
    private val processId by lazy { intent.getStringExtra("processId") ?: "" }
    private val id by lazy { intent.getStringExtra("id") }

    /** 2:单据编辑 */
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * Only read when type is 2, where it is passed to reqExamineInfo.
     */
    private val processInstanceId by lazy { intent.getStringExtra("processInstanceId") }

    /**
     * In edit mode this doubles as the carbon-copy title's formId and is passed to editSubmit.
     */
    private val uniqueId by lazy { intent.getStringExtra("uniqueId") }

    private val mApprovedTitleAdapter by lazy { TitleAdapter("审批人") }
    private val mCandidateAdapter by lazy { ApproverAdapter(this) }

    /**
     * Both carbon-copy adapters get false only in edit mode (type 2), so the list cannot be
     * modified there.
     */
    private val mCCListTitleAdapter by lazy { CCTitleAdapter(this, type != 2) }
    private val mCCListAdapter by lazy { CCListParentAdapter(this).setModify(type != 2) }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)

        // 流程说明
        vRvContent.addAdapter(mProcessExplainAdapter)
        // 用人单位部门登记
        vRvContent.addAdapter(mUserOrgAdapter)
        // Selecting an organization writes its department and company names into the matching
        // sub-fields of the first "el-person" form item, then refreshes the form and reloads
        // candidates for that organization.
        mUserOrgAdapter.setItemClick { userOrg ->
            val datas = mFromAdapter.datas
            val data = datas.filterIsInstance(FormModel::class.java).firstOrNull {
                it.typeName == "el-person"
            }
            // Only the first row of chartList is updated; an empty or null chartList leaves the
            // sub-fields untouched.
            data?.chartList?.takeIf { it.isNotEmpty() }?.let { list ->
                list[0].find {
                    it.elType == "el-persondept"
                }?.let {
                    it.value = userOrg.orgName
                }
                list[0].find {
                    it.elType == "el-personcom"
                }?.let {
                    it.value = userOrg.companyName
                }
            }
            // The item's value is re-serialized from chartList so the stored JSON includes the
            // department and company just written.
            if(data != null) {
                data.value = BaseUtils.toJson(data.chartList)
            }
            mFromAdapter.setUserOrgModel(userOrg)
            mFromAdapter.updateItem( data )
            // 获取审批人和抄送人
            mViewModel?.buildGetCandidates(mProcessModel?.id, userOrg.orgId)?.post()
        }
        // 表单
        vRvContent.addAdapter(mFromAdapter)

        // 分割线
        vRvContent.addAdapter(DividerAdapter())
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))

        // 审批人
        vRvContent.addAdapter(mApprovedTitleAdapter)
        vRvContent.addAdapter(mCandidateAdapter)

        // 分割线
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))

        // 抄送人
        vRvContent.addAdapter(mCCListTitleAdapter)
        vRvContent.addAdapter(mCCListAdapter)

        // Display order follows the addAdapter calls above, so setAdapter must come after all of
        // them.
        vRvContent.setAdapter()

        setUiLoadLayout()
        request()

        // 默认显示审批人
        mApprovedTitleAdapter.setTitle("审批人")

        setRxBus()
        mProcessModel?.let {
            mProcessExplainAdapter.notifyText(it.processExplain)
        }
    }

    override fun request() {
        // Types 0 and 1 fetch the process and the organization list in one view-model call; any
        // other type, including edit mode, fetches only the process.
        if (type in 0..1) {
            mViewModel?.reqProcessReadAndUserOrgList(processId, type)
        } else {
            mViewModel?.getProcessRead(processId, type)?.post()
        }
    }

    override fun onFailed(code: Int) {
        super.onFailed(code)
        // Failure code 13000 keeps the default failure handling; any other code swaps in the
        // "process does not exist" layout.
        if (code != 13000) {
            setUiLoadSelfLayout(R.layout.layout_delete, "该流程不存在")
        }
    }

    /** 是否是自由分支 */
    private var isFreeBranch = false

    /**
     * A free branch submits with prepare 1, otherwise with prepare 0, matching the values
     * documented on submit.
     */
    override fun onTvRightClick() {
        if (isFreeBranch) {
            submit(1)
        } else {
            submit(0)
        }
    }

    /** 校验必填项 */
    private fun isCheckable(item: FormModel): Boolean {
        // A required field is enforced only when it is visible and its opType is neither 2 nor 3.
        return item.isHide != 1 && item.opType != 3 && item.opType != 2
    }

    /**
     * Element types whose required value is kept in the first child rather than in the item
     * itself.
     */
    val tagList: List<String> by lazy {
        listOf(
            "el-twodept"
        )
    }

    /**
     * Returns true for a visible, checkable field marked isFilled whose value is missing. For
     * tagList types the value is the first child's; "el-oldnew" needs exactly four children and
     * counts as empty when child 0 or child 2 is empty, for example children ["30", x, "", y]
     * gives true.
     */
    private fun isEmptyRequired(item: MultiType): Boolean {
        if (item !is FormModel) return false
        return when {
            tagList.contains(item.elType) -> {
                if (item.childrenList.isNullOrEmpty() || item.isFilled != true) {
                    false
                } else {
                    item.childrenList?.get(0)?.value.isNullOrEmpty() && isCheckable(item)
                }
            }
            item.elType == "el-oldnew" -> {
                if (item.isFilled != true) {
                    false
                } else {
                    val children = item.childrenList
                    // An "el-oldnew" item without exactly four children is never reported as
                    // empty.
                    if (children == null || children.size != 4) {
                        false
                    } else {
                        val age = children.getOrNull(0)?.value
                        val length = children.getOrNull(2)?.value
                        if (age.isNullOrEmpty() || length.isNullOrEmpty()) {
                            isCheckable(item)
                        } else {
                            false
                        }
                    }
                }
            }
            else -> {
                item.isFilled == true && item.value.isNullOrEmpty() && isCheckable(item)
            }
        }
    }

    /**
     * prepare 0:正常提交流程, 1:自由分支流程
     */
    private fun submit(prepare: Int, assignManagerId: String? = null, param: ApproveParam? = null) {
        val formItem = mFromAdapter.datas
        // Finds the first missing required field in form order; only that one is reported to the
        // user.
        val mail = formItem.firstOrNull { isEmptyRequired(it) }
        // For tagList types the message names the first child's label instead of the item's.
        if (mail is FormModel && tagList.contains(mail.elType) && !mail.childrenList.isNullOrEmpty()) {
            ToastUtils.showToast("${mail.childrenList?.getOrNull(0)?.label ?: ""}不能为空")
            return
        }
        if (mail is FormModel && mail.elType == "el-oldnew") {
            val children = mail.childrenList
            if (children == null || children.size != 4) {
                ToastUtils.showToast("${mail.label ?: ""}不能为空")
                return
            }
            // takeUnless yields null for an empty value, so the elvis branch shows that child's
            // label and aborts the submit.
            children.getOrNull(0)?.value.takeUnless { it.isNullOrEmpty() } ?: let {
                ToastUtils.showToast("${children[0]?.label ?: ""}不能为空")
                return
            }
            children.getOrNull(2)?.value.takeUnless { it.isNullOrEmpty() } ?: let {
                ToastUtils.showToast("${children[2]?.label ?: ""}不能为空")
                return
            }
        }
        // Any other missing field is reported under its own label.
        if (mail is FormModel) {
            ToastUtils.showToast("${mail.label ?: ""}不能为空")
            return
        }

        /** 校验手机号格式 */
        mFromAdapter.datas.firstOrNull {
            it is FormModel
                    && it.elType == "el-mobile"
                    && it.isFilled == true
                    && it.value?.length != 11
                    && it.isHide != 1
        }?.let {
            ToastUtils.showToast("${(it as? FormModel)?.label ?: ""}格式不对")
            return
        }

        /** 校验身份证格式 */
        mFromAdapter.datas.firstOrNull {
            it is FormModel
                    && it.elType == "el-id"
                    && it.isFilled == true
                    && it.value?.length != 18
                    && it.isHide != 1
        }?.let {
            ToastUtils.showToast("${(it as? FormModel)?.label ?: ""}格式不对")
            return
        }

        // 抄送人
        val carbonCopyStr = mCCListAdapter.getData()

        // When submit comes from RxBus event 88, the carbon copies and candidates in ApproveParam
        // replace the ones shown in the adapters.
        val carbonCopy = if(param == null) {
            BaseUtils.toJson(carbonCopyStr)
        } else {
            param.newNoticeStr
        }

        val candidates = if(param == null) {
            mCandidateAdapter.getData()
        } else {
            param.nextCandidates
        }

        // Null when no organization has been selected.
        val jobId = mUserOrgAdapter.selected?.orgId

        // Shows loading before either call; edit mode saves through editSubmit and never sends
        // candidates or carbon copies.
        show()
        if (type == 2) {
            mViewModel?.editSubmit(mFromAdapter.datas, id, uniqueId)
            return
        }
        mViewModel?.submit(
            mProcessModel,
            mFromAdapter.datas, candidates, carbonCopy, "", "",
            mFromAdapter.mFormInfoModel?.optionRules, assignManagerId, prepare, jobId
        )
    }

    /**
     * Each observer reacts to one view-model result, so the order of UI changes follows the order
     * in which responses arrive.
     */
    override fun setObserve() {
        observe(mViewModel?.processInfo) {
            mProcessModel = it
            mHeaderLayout?.setIvTitleTv(it?.name ?: "", "提交")
            // Outside edit mode the carbon-copy title uses the process's formId whether or not id
            // is set.
            when (type) {
                2 -> {
                    mCCListTitleAdapter.formId = uniqueId
                }
                else -> {
                    if (id.isNullOrEmpty()) {
                        mCCListTitleAdapter.formId = mProcessModel?.formId
                    } else {
                        mCCListTitleAdapter.formId = mProcessModel?.formId
                    }
                }
            }
            mProcessExplainAdapter.notifyText(it?.processExplain)

            // Edit mode loads the existing instance, a non-empty id restarts a previous request,
            // and otherwise a new one is started from the process's formId and id.
            when (type) {
                2 -> {
                    mViewModel?.reqExamineInfo(it, processInstanceId, uniqueId, id)
                }
                else -> {
                    when {
                        !id.isNullOrEmpty() -> {
                            mViewModel?.reqRestartExamineInfo(it, uniqueId, id)
                        }
                        else -> {
                            mViewModel?.startProcessInfo(it?.formId, it?.id)
                        }
                    }
                    // Approvers bundled with the process are preselected by setting isSelected to
                    // 1.
                    if (!it?.userList.isNullOrEmpty()) {
                        it?.userList?.forEach { it.isSelected = 1 }
                        mCandidateAdapter.notifyUser(it?.userList)
                    }
                    if (!it?.newNoticeList.isNullOrEmpty()) {
                        mCCListAdapter.clear()
                        mCCListAdapter.notifyCandidateData(it?.newNoticeList)
                        // Stored statically so CandidateAct can read the current carbon copies;
                        // onDestroy resets it.
                        CandidateAct.newNoticeList = it?.newNoticeList
                    }
                }
            }
        }
        observe(mViewModel?.mCandidatesInfo) {
            // Free branch means the candidate response has no approvers and the screen is not in
            // edit mode, for example an empty userList with type 0 gives true.
            isFreeBranch = it?.userList.isNullOrEmpty() && type != 2
            // 审批人
            if (id.isNullOrEmpty()) {
                if (!it?.userList.isNullOrEmpty()) {
                    mCandidateAdapter.setModify_2(false)
                    it?.userList?.forEach { user -> user.isSelected = 1 }
                    mCandidateAdapter.notifyUser(it?.userList)
                }
            }
            if (!it?.hints.isNullOrEmpty()) {
                PromptDialog(this).setContent(it?.hints).isSingle().setRight("确定").show()
            }
            // Edit mode hides both the approver and the carbon-copy sections whatever the response
            // holds.
            if (type == 2) {
                mApprovedTitleAdapter.hide()
                mCandidateAdapter.notifyClear()
                mCCListTitleAdapter.hideItem()
                mCCListAdapter.notifyClear()
            } else {
                hideApproved()
            }
        }
        observe(mViewModel?.mExamineDetInfo) {
            // 抄送人
            if (id.isNullOrEmpty()) {
                // Carbon copies from the request details are applied only when starting a new
                // request.
                if (!it?.newNoticeList.isNullOrEmpty()) {
                    mCCListAdapter.clear()
                    mCCListAdapter.notifyCandidateData(it?.newNoticeList)
                    CandidateAct.newNoticeList = it?.newNoticeList
                }
            }
        }

        // Hidden fields are derived from option rules. For each field named as a rule group, its
        // value is parsed as an OptionsModel, and the rule with the same group and option value
        // adds its hideinfo names; field "g1" with value "A" and a rule for g1/A that hides [x, y]
        // hides x and y.
        observe(mViewModel?.mFormInfo) {
            mFromAdapter.setData(it)
            val optionRules = it?.optionRules
            val groupIds = optionRules?.map { it.groupid }?.distinct()
            val hide = ArrayList<String>()
            it?.fields?.filter {
                groupIds?.contains(it.name) == true
            }?.forEach {
                val optionModel = BaseUtils.fromJson(it.value, OptionsModel::class.java) ?: return@forEach
                val optionRule = optionRules?.find { rule ->
                    rule.groupid == it.name && rule.optinfo?.value == optionModel.value
                } ?: return@forEach
                val names = optionRule.hideinfo ?: return@forEach
                hide.addAll(names)
            }
            // isFilled is true only for opType 1 with a required flag, read from the first child
            // for tagList types and from child 0 for "el-oldnew" with exactly four children; other
            // "el-oldnew" items keep their previous isFilled.
            it?.fields?.forEach {
                when {
                    tagList.contains(it.elType) -> {
                        val list = it.childrenList
                        if (!list.isNullOrEmpty()) {
                            it.isFilled = if (it.opType == 1) {
                                list.getOrNull(0)?.required == true
                            } else {
                                false
                            }
                        }
                    }
                    it.elType == "el-oldnew" -> {
                        val children = it.childrenList
                        if (children != null && children.size == 4) {
                            it.isFilled = if (it.opType == 1) {
                                children.getOrNull(0)?.required == true
                            } else {
                                false
                            }
                        }
                    }
                    else -> {
                        it.isFilled = if (it.opType == 1) {
                            it.required == true
                        } else {
                            false
                        }
                    }
                }

                // Row boxes keep whatever isHide they already had.
                if (it.elType == "el-rowbox") return@forEach
                if (hide.contains(it.name)) {
                    it.isHide = 1
                } else {
                    it.isHide = 0
                }
            }
            // Clearing first ensures the new field list replaces rather than appends.
            mFromAdapter.clear()
            mFromAdapter.notifyItems(it?.fields)
        }
        observe(mViewModel?.mSubmitInfo) {
            // Notifies listeners on codes 40 and 38 with value 1 before closing; edit saves post
            // 40 with 0 instead.
            RxBus.instance().post(40, 1)
            RxBus.instance().post(38, 1)
            ToastUtils.showToast("发起成功")
            finish()
        }
        // Lets the user pick a direct superior and submits again with prepare 0 and that
        // superior's id as assignManagerId; ignored in free branch.
        observe(mViewModel?.mReportToList) {
            if (isFreeBranch) return@observe
            BottomItemDialog<ReportToModel>()
                .setTitle("请选择直属上级")
                .setDatas(it)
                .setonItemClickListener { v, layoutPosition, data ->
                    if (data != null) submit(0, data.id)
                }
                .show(supportFragmentManager, "11")
        }
        // The "candidates" array in this JSON is parsed into CandidateModel items, and a parse
        // failure yields null instead of throwing; the list, the "hints" text and the formId then
        // open CandidateAct.
        observe(mViewModel?.mCandidateStr) {
            if (it.isNullOrEmpty()) return@observe
            val jsonObject = JSONObject(it)
            val candidates = jsonObject.optString("candidates")
            val data = if (!candidates.isNullOrEmpty()) {
                // This local type shadows the activity's type field only within this branch.
                val type = object : TypeToken<List<CandidateModel>>() {}.type
                runCatching {
                    gson.fromJson<List<CandidateModel>>(candidates, type)
                }.getOrNull()
            } else null
            CandidateAct.start(
                this,
                data,
                jsonObject.optString("hints"),
                mCCListTitleAdapter.formId
            )
        }

        // Preselects the first organization whose type is 1, or none if no entry matches, before
        // diffing in the new list.
        observe(mViewModel?.userOrgListInfo) {
            if (it.isNullOrEmpty()) return@observe
            mUserOrgAdapter.run {
                selected = it.find { it.type == 1 }
                notifyItemByDiff(it.toMutableList())
            }
        }
        observe(mViewModel?.mEditSubmitInfo) {
            RxBus.instance().post(40, 0)
            ToastUtils.showToast("保存成功")
            finish()
        }
    }

    /**
     * Media picked via PictrueHelper is forwarded on RxBus code 62 and files from FileSystemHelper
     * on code 66, so form items can receive them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val medias = PictrueHelper.instance().onActivityResult(requestCode, resultCode, data)
        if (!medias.isNullOrEmpty()) RxBus.instance().post(62, medias)
        val list = FileSystemHelper.instance().callBackList(this, requestCode, data, 10000L)
        if (list != null) RxBus.instance().post(66, list)
    }

    /**
     * Does nothing unless in free branch; then the view model is told, approver and carbon-copy
     * sections are cleared and hidden, and the header button text becomes "下一步".
     */
    private fun hideApproved() {
        if (isFreeBranch) {
            mViewModel?.isFreeBranch = isFreeBranch
            mApprovedTitleAdapter.hide()
            mCandidateAdapter.notifyClear()

            mCCListTitleAdapter.hideItem()
            mCCListAdapter.notifyClear()
            mHeaderLayout?.setTvRight("下一步")
        }
    }

    /**
     * Event 88 resubmits with the approvers and carbon copies it carries; the picker events below
     * are all ignored while in free branch.
     */
    private fun setRxBus() {
        // 条件审批人
        RxBus.instance().registerRxBus<ApproveParam>(this, 88) { submit(0, it?.assignManagerId, it) }

        // 同事单选
        RxBus.instance().registerRxBus<MutableList<ContactModel>>(this, 13) {
            if (isFreeBranch) return@registerRxBus
            mCCListAdapter.notifyCCData(it)
        }

        // 角色单选
        RxBus.instance().registerRxBus<RoleModel>(this, 36) {
            if (isFreeBranch) return@registerRxBus
            mCCListAdapter.notifyRoleData(it)
        }

        // 添加人
        RxBus.instance().registerRxBus<CandidateModel>(this, 96) {
            if (isFreeBranch) return@registerRxBus
            // A candidate that isFormAgain reports as already present is not added again.
            if (!mCCListAdapter.isFormAgain(it)) {
                mCCListAdapter.notifyCandidateData(listOf(it))
            }
        }

        // 审批人 - 主管
        RxBus.instance().registerRxBus<ContactModel>(this, 18) {
            if (isFreeBranch) return@registerRxBus
            // Blocked only when getDatas() already holds more than 8 entries; otherwise the new
            // candidate is written at curPosition under parentModel.
            if (mCandidateAdapter.getDatas().size > 8) {
                ToastUtils.showToast("审批人不能超过8个")
            } else {
                val candidateModel = CandidateModel()
                // A contact without a type becomes a candidate of type 1.
                candidateModel.type = it.type ?: 1
                candidateModel.name = it.name
                candidateModel.value = it.id
                candidateModel.icon = it.icon
                candidateModel.parentId = mCandidateAdapter.parentModel?.value
                mCandidateAdapter.notifyItem(mCandidateAdapter.curPosition, candidateModel)
            }
        }

        // 审批人 - 添加人数组
        RxBus.instance().registerRxBus<MutableList<ContactModel>>(this, 91) {
            if (isFreeBranch) return@registerRxBus
            if (mCandidateAdapter.getDatas().size > 8) {
                ToastUtils.showToast("审批人不能超过8个")
            } else {
                val cadidateModel = CandidateModel()
                // Several contacts become one type-4 candidate with comma-joined names and ids,
                // for example contacts A(1) and B(2) give name "A,B" and value "1,2".
                cadidateModel.type = 4
                cadidateModel.name = TextUtils.join(",", it.map { it.name })
                cadidateModel.value = TextUtils.join(",", it.map { it.id })
                cadidateModel.parentId = mCandidateAdapter.parentModel?.value
                mCandidateAdapter.notifyItem(mCandidateAdapter.curPosition, cadidateModel)
            }
        }
    }

    companion object {
        /**
         * Extra keys here must match the ones read by the lazy properties; type 2 opens edit mode
         * and a non-empty id opens a restart.
         */
        fun start(
            act: AbsActivity,
            processId: String?,
            type: Int,
            id: String? = null,
            processInstanceId: String? = null,
            uniqueId: String? = null
        ) {
            act.startActivity(
                Intent(act, ExamineAct::class.java).apply {
                    putExtra("processId", processId)
                    putExtra("type", type)
                    putExtra("id", id)
                    putExtra("processInstanceId", processInstanceId)
                    putExtra("uniqueId", uniqueId)
                }
            )
        }
    }

    override fun onDestroy() {
        // Clears the static carbon-copy list before destruction so a later screen does not see
        // this screen's list.
        CandidateAct.newNoticeList = null
        super.onDestroy()
    }

}
