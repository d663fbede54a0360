/*
 * Shows one approval process in detail and lets the user act on it according to the screen type
 * passed in the Intent. request() asks the view model for the process summary; the mExamineInfo
 * observer stores it as mExamineModel and then asks for the detail, which fills the header, the
 * notice-person list and the option buttons. LiveData observers fill the form fields, the approval
 * steps and the comments. Option buttons, dialogs and RxBus events feed actions back into the view
 * model, and successful actions close the screen. The mutable fields mExamineModel and editType
 * are shared between the click handlers and the observers.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.oa.work.R
import com.oa.work.adapter.CmtLastAdapter
import com.oa.work.adapter.ExamineDetHeaderAdapter
import com.oa.work.adapter.ExamineOptionAdapter
import com.oa.work.adapter.ExaminePersonAdapter
import com.oa.work.adapter.FilesUploadAdapter
import com.oa.work.adapter.ImageAdapter
import com.oa.work.adapter.JournalCmtAdapter
import com.oa.work.adapter.ProcessDetAdapter
import com.oa.work.adapter.form.ChartItemAdapter
import com.oa.work.adapter.form.FormProcessNumberAdapter
import com.oa.work.adapter.form.UploadFileAdapter
import com.oa.work.adapter.form.UploadPicAdapter
import com.oa.work.adapter.formDet.BakLabelAdapter
import com.oa.work.adapter.formDet.CustomerTextAdapter
import com.oa.work.adapter.formDet.CustomerTextChildrenAdapter
import com.oa.work.adapter.formDet.OldNewDetAdapter
import com.oa.work.adapter.formDet.RowBoxDetAdapter
import com.oa.work.adapter.formDet.TwoDeptDetAdapter
import com.oa.work.model.CmtModel
import com.oa.work.model.ExamineModel
import com.oa.work.model.FormModel
import com.oa.work.model.OptionsModel
import com.oa.work.model.ProcessDetModel
import com.oa.work.model.ReportToModel
import com.oa.work.model.RoleModel
import com.oa.work.viewmodel.ExamineDetVM
import com.oa.work.widget.CommentPopup
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter
import com.briverel.common.ui.model.BackNodeModel
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.ui.viewmodel.CommonViewModel
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.dialog.BottomItemDialog
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.recyclerview.adapter.MultiType
import com.briverel.common.widget.recyclerview.adapter.MultiTypeAdapter
import kotlinx.android.synthetic.main.act_examine_det.*
import java.lang.reflect.Type
import kotlin.jvm.internal.Ref
import zcim.lib.imservice.entity.SuperEntity

/**
 * One scrolling RecyclerView (vRvContent) is built from many section adapters, and a second one
 * (vRvOption) holds the action buttons.
 */
class ExamineDetAct : BaseActivity<ExamineDetVM>() {
    override fun getViewModel(): ExamineDetVM = LViewModelProviders(ExamineDetVM::class.java) as ExamineDetVM

    override fun getLayoutId(): Int = R.layout.act_examine_det
    /**
     * Null until the mExamineInfo observer runs; every action reads it with ?. so an early click
     * passes null ids to the view model.
     */
    var mExamineModel: ExamineModel? = null
    /**
     * Screen mode from the "type" extra, 0 when absent; values 0 to 4 choose the title, the action
     * buttons, whether comments and editing are allowed, and whether the option bar is shown.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * Falls back to "general" when the extra is missing or stored as null; it is sent with
     * processId to reqExaminInfo.
     */
    private val actType: String by lazy { intent.getStringExtra("actType") ?: "general" }
    private val processId: String? by lazy { intent.getStringExtra("processId") }
    private val mExamineDetHeaderAdapter: ExamineDetHeaderAdapter by lazy { ExamineDetHeaderAdapter() }
    private val mFormProcessNumberAdapter: FormProcessNumberAdapter by lazy { FormProcessNumberAdapter() }
    /**
     * Dispatches each form field to an item adapter by element-type string; the strings are
     * registered in registerAdapter before vRvContent.setAdapter() binds the list.
     */
    private val mFormDetAdapter: MultiTypeAdapter<MultiType> by lazy { MultiTypeAdapter<MultiType>() }
    private val mProcessDetTitleAdapter: TitleAdapter by lazy { TitleAdapter("审批流程") }
    /**
     * Public, and its index is the insert position for the contacts delivered on RxBus codes 18
     * and 91.
     */
    val mProcessDetAdapter: ProcessDetAdapter by lazy { ProcessDetAdapter(this) }
    private val mImagedapter: ImageAdapter by lazy { ImageAdapter(this) }
    private val mFilesUploadAdapter: FilesUploadAdapter by lazy { FilesUploadAdapter(this, false) }
    private val mExamineOptionAdapter: ExamineOptionAdapter by lazy { ExamineOptionAdapter() }
    /**
     * Holds the notice recipients; its getContent() is sent with reject and type-0 revoke
     * requests.
     */
    val mExaminePersonAdapter: ExaminePersonAdapter by lazy { ExaminePersonAdapter(this) }
    /**
     * Toggled after every change to the person list: shown only when that list has more than one
     * entry.
     */
    private val mWhiteDividerAdapter: DividerAdapter by lazy { DividerAdapter(10f, R.color.white) }
    private val mGrayDividerAdapter: DividerAdapter by lazy { DividerAdapter() }
    private val mJournalCmtAdapter: JournalCmtAdapter by lazy { JournalCmtAdapter() }
    private val mCmtLastAdapter: CmtLastAdapter by lazy { CmtLastAdapter() }
    val nodeCandidateList: MutableList<CandidateModel> by lazy { ArrayList<CandidateModel>() }
    override fun initView(savedInstanceState: Bundle?) {
        // Any type outside 0 to 4 gives an empty title.
        val ivTitle = when (type) {
            0 -> "待审批详情"
            1 -> "已审批详情"
            2 -> "抄送我详情"
            3 -> "已发起详情"
            4 -> "详情"
            else -> ""
        }
        RxClick.click(vTvEdit) {
            onTvRightClick()
        }
        // Share builds a message entity of msgType 14 from the current process, serializes it to
        // JSON inside a CollectModel of msgType 48, and hands it to RouterHelper.buildRepeat.
        RxClick.click(vTvShare) {
            val entity = SuperEntity().apply {
                msgType = 14
                title = mExamineModel?.processName
                content = "您有一条流程分享！"
                starter = mExamineDetHeaderAdapter.content
                startTime = "发起时间：" + mExamineModel?.createTime
                taskId = mExamineModel?.taskId
                dataId = mExamineModel?.dataId
                formId = mExamineModel?.uniqueId
                url = "#/waitdetail"
                project = "oa"
                type = 5
                id = mExamineModel?.id
            }
            val model = CollectModel().apply {
                msgType = 48
                content = BaseUtils.toJson(entity)
            }
            RouterHelper.buildRepeat(this, model)
        }
        // The order of addAdapter calls is the on-screen order: header, spacer, "申请详情" title,
        // process number, form fields, dividers, approval-step title and steps, notice persons,
        // "评论" title, comments, and the comment footer.
        mHeaderLayout?.setIvTitle(ivTitle)
        vRvContent.addAdapter(mExamineDetHeaderAdapter)
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent.addAdapter(TitleAdapter("申请详情"))
        vRvContent.addAdapter(mFormProcessNumberAdapter)
        registerAdapter()
        vRvContent.addAdapter(mFormDetAdapter)
        vRvContent.addAdapter(DividerAdapter())
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent.addAdapter(mProcessDetTitleAdapter)
        vRvContent.addAdapter(mProcessDetAdapter)
        // Tapping a step header calls show() and requests that step's group users, with a
        // ProcessGroupUserPicker built for this screen.
        mProcessDetAdapter.setHeaderClick {
            show()
            mViewModel?.getGroupUserList(mExamineModel, it, ProcessGroupUserPicker(this))
        }
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent.addAdapter(DividerAdapter())
        vRvContent.addAdapter(mExaminePersonAdapter)
        vRvContent.addAdapter(mWhiteDividerAdapter)
        vRvContent.addAdapter(mGrayDividerAdapter)
        vRvContent.addAdapter(TitleAdapter("评论"))
        vRvContent.addAdapter(mJournalCmtAdapter)
        vRvContent.addAdapter(mCmtLastAdapter)
        vRvContent.setAdapter()


        vRvOption.addAdapter(mExamineOptionAdapter)
        vRvOption.setAdapter()

        // The comment footer does nothing on the plain detail screen (type 4).
        mCmtLastAdapter.setOnCmt {
            if (type == 4) return@setOnCmt
            sendCmt(0)
        }

        // Actions are chosen by the clicked ItemModel's content text; a label not listed here does
        // nothing.
        mExamineOptionAdapter.setOnItemClickListener { _, _, t ->
            (t as? ItemModel)?.apply {
                when (content) {
                    "同意", "修改" -> {
                        // A fresh empty holder is made for each click and passed with the clicked
                        // item to ExaminerPickerListener for the next-node check.
                        val ref = Ref.ObjectRef<ReportToModel?>()
                        show()
                        mViewModel?.checkNextNode(mExamineModel, ExaminerPickerListener(this@ExamineDetAct, this, ref))
                    }
                    "拒绝" -> {
                        // Reject sends operation code 2 with the typed reason and the
                        // notice-person content.
                        InputDialog(this@ExamineDetAct)
                            .setTitle("拒绝后，流程将结束")
                            .setContentHint("请输入拒绝理由")
                            .isCanEmpty()
                            .setLeft("取消")
                            .setRight("确定")
                            .setRightListener {
                                show()
                                val personContent = mExaminePersonAdapter.getContent()
                                mViewModel?.optionProcess(mExamineModel, 2, it, null, null, null, personContent)
                            }
                            .show()
                    }
                    "评论" -> {
                        sendCmt(1)
                    }
                    "撤销" -> {
                        // Revoke on a pending-approval screen (type 0) takes the same code-2 path
                        // as reject, with a reason and notice persons; on other screens it asks
                        // for confirmation and sends code 3 with the fixed text "撤销".
                        if (type == 0) {
                            InputDialog(this@ExamineDetAct)
                                .setTitle("撤销后，流程将结束")
                                .setContentHint("请输入撤销理由")
                                .isCanEmpty()
                                .setLeft("取消")
                                .setRight("确定")
                                .setRightListener {
                                    show()
                                    val personContent = mExaminePersonAdapter.getContent()
                                    mViewModel?.optionProcess(mExamineModel, 2, it, null, null, null, personContent)
                                }
                                .show()
                        } else {
                            PromptDialog(this@ExamineDetAct).setContent("确定撤销此审批？")
                                .setLeft("取消").setRight("确定")
                                .setRightListener {
                                    show()
                                    mViewModel?.optionProcess(mExamineModel, 3, "撤销", null, null)
                                }.show()
                        }
                    }
                    "催办" -> {
                        // The prompt names the first step whose status is "审批中" or "办理中"; if none
                        // matches, the name is null, while the remind request itself does not use
                        // this step.
                        val model = mProcessDetAdapter.datas?.find { it.status == "审批中" || it.status == "办理中" }
                        PromptDialog(this@ExamineDetAct)
                            .setContent("您将给当前审批人${model?.name}发送一条催办短信，是否继续？")
                            .setLeft("取消").setRight("继续")
                            .setRightListener {
                                show()
                                mViewModel?.remindProcess(mExamineModel, BusyToastAction)
                            }.show()
                    }
                    "退回" -> {
                        // Return runs the shared startBack flow with a listener built for this
                        // screen.
                        startBack(this@ExamineDetAct, mViewModel, mExamineModel?.processInstanceId, mExamineModel?.taskId, OptionProcessListener(this@ExamineDetAct))
                    }
                    "再次提交" -> {
                        // Resubmit sets editType 1 before reqProcess, so the mProcessInfo observer
                        // opens ExamineAct in mode 1 when the form is unchanged and in mode 0
                        // otherwise.
                        editType = 1
                        show()
                        mViewModel.reqProcess(mExamineModel?.processId)
                    }
                }
            }
        }

        mJournalCmtAdapter.setOnItemLongClickListener { _, _, t ->
            (t as? CmtModel)?.apply {
                // Delete is offered only for comments whose createBy equals the logged-in user's
                // id; copy is always offered.
                val ss = if (createBy == LoginHelper.instance().id) arrayOf("删除","复制") else arrayOf("复制")
                BottomDialog().setDatas(ss)
                    .setonItemClickListener { _, _, s ->
                        when (s.toString()) {
                            "删除" -> {
                                PromptDialog(this@ExamineDetAct).setContent("确定要删除该评论吗？")
                                    .setLeft("取消").setRight("确定")
                                    .setRightListener {
                                        show()
                                        mViewModel?.removeComment(this)
                                    }.show()
                            }
                            "复制" -> {
                                BaseUtils.copyText(this.content)
                            }
                        }
                    }.show(supportFragmentManager, "12")
            }
        }
        // Loading starts only after every adapter and listener is wired, so the first results have
        // a place to land.
        setUiLoadLayout()
        request()
        setRxBus()
    }

    /**
     * 1 means resubmit and 2 means edit; it is written just before each reqProcess call and read
     * by the mProcessInfo observer.
     */
    var editType = 1
    /**
     * Gson type for an el-rowbox value: the outer list is the rows and each inner list is one
     * row's fields.
     */
    private val modelType: Type by lazy { object : TypeToken<List<List<FormModel>>>() {}.type }

    override fun request() {
        // The result arrives in mExamineInfo, which starts the chain that loads the detail.
        mViewModel?.reqExaminInfo(processId, actType)
    }

    /**
     * Edit sets editType 2, so the process result opens ExamineAct in mode 2 with the current data
     * and instance ids.
     */
    override fun onTvRightClick() {
        editType = 2
        show()
        mViewModel.reqProcess(mExamineModel?.processId, 1)
    }

    /*  Opens the comment input popup */
    private fun sendCmt(sendType: Int) {
        // On submit the popup calls addComment with the process instance id; success reaches
        // mAddCommentInfo, which reloads the comment list.
        val builder = XPopup.Builder(this)
            .autoOpenSoftInput(true)
            .isViewMode(true)
            .isDestroyOnDismiss(true)
            .asCustom(CommentPopup(this).setComment {
                show()
                mViewModel?.addComment(mExamineModel?.processInstanceId, it)
            })
        (builder as CommentPopup).show()
    }

    private fun registerAdapter() {
        // All these plain-value element types share one CustomerTextAdapter; types with their own
        // layout are registered one by one below.
        mFormDetAdapter.register(
            arrayOf(
                "el-cascader",
                "el-switch",
                "el-timerange",
                "el-timerange",
                "el-timepicker",
                "el-datepicker",
                "el-daterange",
                "el-checkbox",
                "el-select",
                "el-radio",
                "el-onename",
                "el-onedept",
                "el-province",
                "el-textarea",
                "el-input",
                "el-number",
                "el-productcls",
                "el-deptcode",
                "el-id",
                "el-mobile",
                "el-name",
                "el-dept",
                "el-baseplace",
                "el-mainsend",
                "el-agent"
            ), CustomerTextAdapter()
        )
        mFormDetAdapter.register("el-baklabel", BakLabelAdapter())
        mFormDetAdapter.register("el-uploadpic", UploadPicAdapter(this, null, false))
        mFormDetAdapter.register("el-twodept", TwoDeptDetAdapter())
        mFormDetAdapter.register("el-oldnew", OldNewDetAdapter())
        mFormDetAdapter.register("el-uploadfile", UploadFileAdapter(this, null, false))
        mFormDetAdapter.register("el-rowbox", RowBoxDetAdapter())
        mFormDetAdapter.register("el-rowbox-table", ChartItemAdapter(this, 1))
        // Person and money fields share CustomerTextChildrenAdapter.
        mFormDetAdapter.register(
            arrayOf("el-person", "el-money"),
            CustomerTextChildrenAdapter(this)
        )
    }

    override fun setObserve() {
        observe(mViewModel?.mRemoveCommentInfo) {
            // The removed comment is dropped from the list in place, with no reload.
            mJournalCmtAdapter.notifyRemove(it)
            ToastUtils.showToast("删除成功")
        }
        observe(mViewModel?.mAddCommentInfo) {
            ToastUtils.showToast("评论成功")
            // After an add, the whole comment list is queried again; mCmtList then clears and
            // refills the adapter.
            mViewModel?.queryComment(mExamineModel?.processInstanceId)
        }
        observe(mViewModel?.mCmtList) {
            mJournalCmtAdapter.clear()
            mJournalCmtAdapter.notifyItems(it)
        }
        // mExamineModel is stored before reqExamineDet, so the detail observer can read
        // processStatus and the other handlers have ids.
        observe(mViewModel?.mExamineInfo) {
            mExamineDetHeaderAdapter.setExaminModel(it)
            mFormProcessNumberAdapter.setContent(it?.processNo ?: "")
            mExamineModel = it
            mViewModel?.reqExamineDet(mExamineModel)
        }
        // Null results are ignored, and status 2 only shows "该流程已停用". Otherwise editType 2 opens
        // mode 2; a process whose formId equals the current uniqueId opens mode 1 with the
        // existing data; any other form opens mode 0 with just the process id.
        observe(mViewModel?.mProcessInfo) {
            if (it == null) return@observe
            if(it.status == 2){ToastUtils.showToast("该流程已停用");return@observe}
            val formId = mExamineModel?.uniqueId
            if (editType == 2) {
                ExamineAct.start(this@ExamineDetAct, it.id, 2, mExamineModel?.dataId, mExamineModel?.processInstanceId, mExamineModel?.uniqueId)
            } else if (formId == it.formId) {
                ExamineAct.start(this@ExamineDetAct, it.id, 1, mExamineModel?.dataId, mExamineModel?.processInstanceId, mExamineModel?.uniqueId)
            } else
                ExamineAct.start(this, it.id, 0)
        }
        // Any successful approve, reject, revoke or return shows a toast, closes this screen and
        // posts code 38 with value 1 on RxBus.
        observe(mViewModel?.moptionProcessInfo) {
            ToastUtils.showToast("操作成功")
            finish()
            RxBus.instance().post(38, 1)
        }
        observe(mViewModel?.mExamineDetInfo) {
            // b is true only when nextFreeNode and approval are both 1; for example, nextFreeNode
            // 1 with approval 0 gives false.
            val nextFreeNode = it?.nextFreeNode == 1
            val b = if (nextFreeNode) it?.approval == 1 else false
            mProcessDetAdapter.notifyNextFreeNode(b)
            mExamineDetHeaderAdapter.clear()
            mExamineDetHeaderAdapter.notifyItem(it)
            mImagedapter.clear()
            mImagedapter.notifyDatas(it?.imgList)
            mFilesUploadAdapter.clear()
            mFilesUploadAdapter.notifyDatas(it?.fileList)
            // Adding notice persons is enabled only for type 0 with processStatus 0 and an
            // approval other than 0 (a null approval also counts); every other case resets the
            // list with adding disabled.
            when (type) {
                0 -> {
                    if (mExamineModel?.processStatus == 0) {
                        if (it?.approval != 0) {
                            mExaminePersonAdapter.clear()
                            mExaminePersonAdapter.setAdd(true)
                            mExaminePersonAdapter.notifyItemTitle(it?.noticeList2)
                        } else {
                            mExaminePersonAdapter.clear()
                            mExaminePersonAdapter.setAdd(false)
                            mExaminePersonAdapter.notifyItemTitle(it?.noticeList2)
                        }
                    } else {
                        mExaminePersonAdapter.clear()
                        mExaminePersonAdapter.setAdd(false)
                        mExaminePersonAdapter.notifyItemTitle(it?.noticeList2)
                    }
                }
                else -> {
                    mExaminePersonAdapter.clear()
                    mExaminePersonAdapter.setAdd(false)
                    mExaminePersonAdapter.notifyItemTitle(it?.noticeList2)
                }
            }

            // Button set: for type 0 with status 0, approval 0 gives notifyFour; otherwise optType
            // 1 gives notifyFive, taskDefinitionKey "promoterAudit" gives notifyOneOther, and
            // anything else gives notifyOne. Status 1 to 4 gives notifyFour, and other statuses
            // leave the bar unchanged.
            when (type) {
                0 -> {
                    when (mExamineModel?.processStatus) {
                        0 -> {
                            if (it?.approval == 0) {
                                mExamineOptionAdapter.notifyFour()
                            } else {
                                if(it?.optType == 1) mExamineOptionAdapter.notifyFive()
                                else if(it?.taskDefinitionKey == "promoterAudit") mExamineOptionAdapter.notifyOneOther()
                                else mExamineOptionAdapter.notifyOne()
                            }
                        }
                        in 1..4 -> mExamineOptionAdapter.notifyFour()
                    }
                }
                1, 2 -> mExamineOptionAdapter.notifyFour()
                // For the started-by-me screen, status 1 or 4 gives notifyFour, 2 or 3 gives
                // notifyThree, and any other value, null included, gives notifyTwo.
                3 -> {
                    when (mExamineModel?.processStatus) {
                        1, 4 -> mExamineOptionAdapter.notifyFour()
                        2, 3 -> mExamineOptionAdapter.notifyThree()
                        else -> mExamineOptionAdapter.notifyTwo()
                    }
                }
                4 -> {
                    // The plain detail screen hides the option bar; any type above 4 leaves it
                    // unchanged.
                    BaseUtils.setVisible(vRvOption, -1)
                }
            }
            if (mExaminePersonAdapter.datas.size > 1) mWhiteDividerAdapter.show()
            else mWhiteDividerAdapter.hide()
        }
        // Approval steps are replaced as a whole, never merged.
        observe(mViewModel?.mProcessDetlist) {
            mProcessDetAdapter.clear()
            mProcessDetAdapter.notifyItems(it)
        }
        observe(mViewModel?.mFormInfo) { f ->
            BaseUtils.setVisible(vTvShare, 1)
            val optionRules = f?.optionRules
            // The distinct groupid values are the controlling fields; for example, rules with
            // groupid "a", "a", "b" give ["a", "b"].
            val hideNames = optionRules?.map { it.groupid }?.distinct()
            val fields = f?.fields?.filter { hideNames?.contains(it.name) == true }
            // Names of the fields hidden by the currently selected options
            val hides = arrayListOf<String>()
            // A controlling field whose value does not parse as OptionsModel hides nothing.
            fields?.forEach { field ->
                val optionsModel: OptionsModel = BaseUtils.fromJson(field.value, OptionsModel::class.java) ?: return@forEach
                // The rule is looked up by controlling field and option value, taking the first
                // match.
                val rulesModel = optionRules?.find { ule -> ule.groupid == field.name && ule.optinfo?.value == optionsModel.value }
                rulesModel?.hideinfo?.apply {
                    hides.addAll(this)
                }
            }
            // The edit button appears only on the pending-approval screen and only when some field
            // has opType 1.
            if (type == 0) {
                val field = f?.fields?.find { field -> field.opType == 1 }
                field?.apply {
                    BaseUtils.setVisible(vTvEdit, 1)
                }
            }
            // The form list is rebuilt from scratch on every emission.
            mFormDetAdapter.clear()
            f?.fields?.forEach { field ->
                mFormDetAdapter.add(field)
                // An el-rowbox field whose opType is not 3 is followed by one generated header per
                // row, labelled with a 1-based index, and then that row's fields marked child = 1.
                // For example, label "明细" with two rows gives "明细(1)", row-one fields, "明细(2)",
                // row-two fields.
                if (field.typeName == "el-rowbox" && field.opType != 3) {
                    // If the value does not parse, only the rowbox field itself stays in the list.
                    val cusModel = BaseUtils.fromJson(field.value, modelType) as? List<List<FormModel>> ?: return@forEach
                    cusModel.forEachIndexed { index, list ->
                        val formModel = FormModel().apply {
                            elType = "el-rowbox"
                            title = 1
                            label = field.label + "(${index + 1})"
                        }
                        mFormDetAdapter.add(formModel)
                        list.forEach { formModel1 -> formModel1.child = 1 }
                        mFormDetAdapter.addAll(list)
                    }
                }
                else {
                    // The hide flag is rewritten to 1 or 0 each time, so a field shown by a new
                    // option loses an old hide flag.
                    if (hides.contains(field.name)) field.hide = 1
                    else field.hide = 0
                }
            }
            // One full refresh after all adds, rather than one notify per field.
            mFormDetAdapter.notifyDataSetChanged()
        }


    }

    private fun setRxBus() {
        // Code 40: a null or non-zero value closes the screen; 0 calls show() and reloads the
        // whole page.
        RxBus.instance().registerRxBus(this, 40) { code: Int? ->
            if (code == null || code != 0)
                finish()
            else {
                show()
                request()
            }
        }
        // Code 13: incoming contacts whose id already appears as the value of a listed
        // ContactModel are skipped; new ones are marked selected and given value = id.
        RxBus.instance().registerRxBus(this, 13) { list: List<ContactModel>? ->
            val v = mExaminePersonAdapter.datas.filterIsInstance<ContactModel>().map { m -> m.value }
            list?.forEach { contactModel ->
                if (!v.contains(contactModel.id)) {
                    contactModel.isSelected = 1
                    contactModel.value = contactModel.id
                    mExaminePersonAdapter.add(contactModel)
                }
            }
            mExaminePersonAdapter.notifyDataSetChanged()
            if (mExaminePersonAdapter.datas.size > 1) mWhiteDividerAdapter.show()
            else mWhiteDividerAdapter.hide()
        }
        // Code 36: a role becomes a type-3 contact unless a contact with the same value is already
        // listed.
        RxBus.instance().registerRxBus(this, 36) { role: RoleModel ->
            val find = mExaminePersonAdapter.datas.find { model -> model is ContactModel && model.value == role.id }
            if (find != null) return@registerRxBus
            val contactModel = ContactModel()
            contactModel.type = 3
            contactModel.name = role.name
            contactModel.id = role.id
            contactModel.value = role.id
            contactModel.isSelected = 1
            mExaminePersonAdapter.notifyItem(contactModel)
            if (mExaminePersonAdapter.datas.size > 1) mWhiteDividerAdapter.show()
            else mWhiteDividerAdapter.hide()
        }
        // Code 18: one contact is inserted as a type-1 added step at the adapter's current index.
        RxBus.instance().registerRxBus(this, 18) { contact: ContactModel? ->
            val model = ProcessDetModel().apply {
                name = contact?.name
                id = contact?.id
                icon = contact?.icon
                type = 1
                isAdd = 1

            }
            mProcessDetAdapter.notifyItem(mProcessDetAdapter.index, model)
        }
        // Code 91: several contacts become one type-4 added step whose id and name are
        // comma-joined; for example, ids ["u1", "u2"] give "u1,u2", and an empty list gives empty
        // strings.
        RxBus.instance().registerRxBus(this, 91) { list: List<ContactModel> ->
            val map = list.map { it.id }
            val map1 = list.map { it.name }
            val model = ProcessDetModel().apply {
                id = TextUtils.join(",", map)
                name = TextUtils.join(",", map1)
                icon = null
                type = 4
                isAdd = 1
            }
            mProcessDetAdapter.notifyItem(mProcessDetAdapter.index, model)
        }
    }

    override fun isUseHeader(): Boolean = false

    companion object {
        /**
         * Callers pass the three values read lazily by this screen; a null actType becomes
         * "general".
         */
        fun start(act: AbsActivity, processId:String?, actType: String?, type: Int) {
            val intent = Intent(act, ExamineDetAct::class.java)
            intent.putExtra("actType", actType)
            intent.putExtra("processId", processId)
            intent.putExtra("type", type)
            act.startActivity(intent)
        }
        /**
         * Offers "上一节点" and "指定节点". The first asks for a reason and calls exit(reason, null); the
         * second loads the back-node list, lets the user pick a node, asks for a reason and calls
         * exit(reason, nodeId). A null second argument therefore means the previous node.
         */
        fun startBack(act:AbsActivity,viewModel: CommonViewModel?, pId: String?, taskId: String?, exit:(String, String?) -> Unit
        ) {
            BottomDialog().setTitle("退回").setDatas(listOf("上一节点","指定节点"))
                .setonItemClickListener { _, i, _ ->
                    when(i) {
                        0 -> {
                            InputDialog(act).setTitle("退回后，流程返回上一步").setContentHint("请输入退回原因")
                                .setLeft("取消").setRight("确定")
                                .isCanEmpty()
                                .setRightListener {
                                    exit(it,null)
                                }.show()
                        }
                        1 -> {
                            // show() is called before the node-list request; the picker opens only
                            // inside the callback, once the list has arrived.
                            act.show()
                            viewModel?.getBackNodeList(pId, taskId) {
                                BottomItemDialog<BackNodeModel>()
                                    .setTitle("指定节点").setDatas(it)
                                    .setonItemClickListener { _, _, t ->
                                        t?.apply {
                                            InputDialog(act).setTitle("退回指定节点").setNode(t.name)
                                                .setContentHint("请输入退回原因").setLeft("取消").setRight("确定")
                                                .isCanEmpty()
                                                .setRightListener {content -> exit(content,t.id)
                                                }.show()
                                        }
                                    }.show(act.supportFragmentManager, "sh")
                            }
                        }
                    }
                }.show(act.supportFragmentManager,"sh")
        }
    }
}
