/*
 * Shows one screen that writes a new report or edits an existing one, depending on whether an "id"
 * extra was passed. The list is built from stacked adapters: content, images, files, receivers, a
 * prompt row and groups. On start the view model loads either the saved report (edit) or the last
 * record for the type (create), and observers fill the adapters. Receivers and groups picked on
 * other screens arrive through RxBus codes 13 and 29. Saving checks the content and recipients,
 * copies ids from the adapters into the top item and submits it; on success a refresh event is
 * posted and the screen closes.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.oa.work.R
import com.oa.work.adapter.FilesUploadAdapter
import com.oa.work.adapter.ImageUploadAdapter
import com.oa.work.adapter.JournalReceiveGroupAdapter
import com.oa.work.adapter.JournalReceiverAdapter
import com.oa.work.adapter.JournalTopAdapter
import com.oa.work.adapter.PromptAdapter
import com.oa.work.model.JournalModel
import com.oa.work.viewmodel.JournalViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.utils.FileSystemHelper
import com.briverel.common.widget.image.PictrueHelper
import kotlinx.android.synthetic.main.act_journal.*

class JournalAct : BaseActivity<JournalViewModel>() {

    // Adapters are lazy, so they read the lazy `type` and `id` extras declared further down only
    // when first used in initView.
    private val mJournalTopAdapter by lazy { JournalTopAdapter(type) }
    private val mImageUploadAdapter by lazy { ImageUploadAdapter(this) }
    private val mFilesUploadAdapter by lazy { FilesUploadAdapter(this) }
    // The flag is true only in create mode, when no id was passed.
    private val mJournalReceiverAdapter by lazy { JournalReceiverAdapter(this, id.isEmpty()) }
    // The prompt adapter gets mode 1 when editing and 0 when creating.
    private val mPromptAdapter by lazy { PromptAdapter(if (id.isNotEmpty()) 1 else 0) }
    private val mJournalReceiveGroupAdapter by lazy { JournalReceiveGroupAdapter(this, id.isEmpty()) }


    override fun getViewModel(): JournalViewModel = LViewModelProviders(JournalViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_journal

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)
        // Any type outside 1 to 4 leaves the header title unset.
        when (type) {
            1 -> mHeaderLayout?.setIvTitleTv("日报", "保存")
            2 -> mHeaderLayout?.setIvTitleTv("周报", "保存")
            3 -> mHeaderLayout?.setIvTitleTv("月报", "保存")
            4 -> mHeaderLayout?.setIvTitleTv("会议纪要", "保存")
        }
        // The order of addAdapter calls is the on-screen order, and setAdapter must come after the
        // last one.
        vRvContent.addAdapter(mJournalTopAdapter)
        vRvContent.addAdapter(DividerAdapter())
        vRvContent.addAdapter(mImageUploadAdapter)
        vRvContent.addAdapter(mFilesUploadAdapter)
        vRvContent.addAdapter(DividerAdapter())
        vRvContent.addAdapter(mJournalReceiverAdapter)
        vRvContent.addAdapter(mPromptAdapter)
        vRvContent.addAdapter(mJournalReceiveGroupAdapter)
        vRvContent.addAdapter(DividerAdapter(20f, R.color.white))
        vRvContent.setAdapter()

        // Removing a receiver hides the notification prompt row.
        mJournalReceiverAdapter.setOnDelete {
            mPromptAdapter.hideItem()
        }
        setUiLoadLayout()
        request()
        setRxBus()
    }

    private fun setRxBus() {
        //选择的接收人
        RxBus.instance().registerRxBus(this@JournalAct, 13) { it: List<com.briverel.common.ui.model.ContactModel> ->
            receiverList.clear()
            receiverList.add("接收人")
            receiverList.addAll(it)
            mJournalReceiverAdapter.notifyItemsByDiff(receiverList)
            // The prompt row is shown on any receiver selection, even an empty one.
            mPromptAdapter.showItem()
        }
        RxBus.instance().registerRxBus(this@JournalAct,29){ it: List<com.briverel.common.ui.model.GroupInfoModel> ->
            //接收群
            groupList.clear()
            groupList.add("接收群")
            groupList.addAll(it)
            mJournalReceiveGroupAdapter.notifyItemsByDiff(groupList)
        }
    }

    override fun request() {
        // With an id the saved report is loaded; without one, the last record of this type is
        // queried to prefill recipients.
        if (id.isNotEmpty())
            mViewModel?.reqJournalInfo(id)
        else
            mViewModel?.queryLogRecord(type)
    }

    override fun onTvRightClick() {
        // This relies on the top adapter already holding an item, which either load observer puts
        // there.
        val journalItem = mJournalTopAdapter.datas[0]
        //所有内容都为空
        if ((journalItem.workContent.isNullOrEmpty() && journalItem.remark.isNullOrEmpty() && journalItem.helpWork.isNullOrEmpty()
                        && journalItem.leaveWork.isNullOrEmpty() && journalItem.workSummary.isNullOrEmpty() && journalItem.nextWork.isNullOrEmpty() && journalItem.discussionTopic.isNullOrEmpty())) {
            ToastUtils.showToast("请至少填写一项内容")
            return
        }
        //附件ID
        journalItem.imgIds = (mImageUploadAdapter.getImgIds()) ?: null
        journalItem.fileIds = (mFilesUploadAdapter.getIds()) ?: null
        //接收人群
        journalItem.acceptIds = (mJournalReceiverAdapter.getIds()) ?: null
        journalItem.acceptGroups = (mJournalReceiveGroupAdapter.getIds()) ?: null
        journalItem.isSendMsg = (mPromptAdapter.isSend)

        // At least one receiver or one group is required.
        if (journalItem.acceptIds.isNullOrEmpty() && journalItem.acceptGroups.isNullOrEmpty()) {
            ToastUtils.showToast("接收人和接收群不能同时为空")
            return
        }
        // show() is called before submitting; the success observer then closes the screen with
        // finish().
        show()
        mViewModel?.optionJournal(journalItem, type)
    }

    override fun setObserve() {
        observe(mViewModel?.mLogRecordInfo) {
            // In create mode the content starts as a blank JournalModel, and only the recipients
            // come from the last record.
            mJournalTopAdapter.notifyItem(JournalModel())
            //接收人
            mJournalReceiverAdapter.notifyItems(it?.userList)
            //隐藏通知样式
            if (it?.userList.isNullOrEmpty())
                mPromptAdapter.hideItem()
            else mPromptAdapter.showItem()
            //群名称
            mJournalReceiveGroupAdapter.notifyItems(it?.groupList)
        }
        observe(mViewModel?.moptionJournal) {
            // The report label used in the toast; any type other than 1 to 3 falls back to the
            // meeting-notes label.
            val tyle = when (type) {
                1 -> "日报"
                2 -> "周报"
                3 -> "月报"
                else -> "会议纪要"
            }
            //刷新工作日报列表
            RxBus.instance().post(15,1)
            if (id.isEmpty())
                ToastUtils.showToast("发表${tyle} 成功")
            else{
                RxBus.instance().post(15,1)
                ToastUtils.showToast("修改${tyle} 成功")
            }
            finish()

        }
        observe(mViewModel?.mJournalInfo) {
            // The adapter is cleared first so the loaded journal becomes item 0, which
            // onTvRightClick reads.
            mJournalTopAdapter.clear()
            //内容
            mJournalTopAdapter.notifyItem(it.journal)
            //附件
            mImageUploadAdapter.notifyDatas(it.imgList)
            mFilesUploadAdapter.notifyDatas(it.fileList)
            //接收人
            mJournalReceiverAdapter.notifyItems(it?.userList)
            //隐藏通知样式
            if (it?.userList.isNullOrEmpty())
                mPromptAdapter.hideItem()
            else mPromptAdapter.showItem()
            //群名称
            mJournalReceiveGroupAdapter.notifyItems(it?.groupList)
        }
    }

    //1/日报 2/周报 3/月报 4/会议纪要
    private val type by lazy { intent.getIntExtra("type", 1) }
    // A missing id becomes "", so isEmpty() means create mode everywhere in this class.
    private val id by lazy { intent.getStringExtra("id") ?: "" }
    private val receiverList by lazy { mutableListOf<Any>() }
    private val groupList by lazy { mutableListOf<Any>() }

    companion object {
        fun start(act: AbsActivity, type: Int, id: String? = null) {
            val intent = Intent(act, JournalAct::class.java)
            intent.putExtra("type", type)
            // A null id is stored as "" so the extra always exists.
            intent.putExtra("id", id ?: "")
            act.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 选取图片返回
        PictrueHelper.instance().onActivityResult(requestCode, resultCode, data)?.let {
            if (it.isNotEmpty()) mImageUploadAdapter.upFile(it.map { media -> media.realPath })
        }
        //选取文件返回
        FileSystemHelper.instance().callBackList(this, requestCode, data, 10000L)?.let {
            // Picked files are posted on RxBus code 100 rather than passed straight to the files
            // adapter.
            if (it.isNotEmpty()) RxBus.instance().post(100, it)
        }
    }
}
