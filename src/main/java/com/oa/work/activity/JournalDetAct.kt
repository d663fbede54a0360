/*
 * Shows one journal entry (daily, weekly or monthly report, or meeting minutes) loaded by id, and
 * lets the user edit or delete it and add, delete or copy comments. initView stacks the section
 * adapters into vRvContent and calls request. setObserve then fills every adapter from the loaded
 * info. Deleting the journal or adding or deleting a comment goes through the view model, and its
 * result either closes the screen or reloads the entry. After a comment change, RxBus event 15 is
 * posted, and this screen also reloads whenever event 15 arrives.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.lxj.xpopup.XPopup
import com.oa.work.R
import com.oa.work.adapter.CmtLastAdapter
import com.oa.work.adapter.FilesUploadAdapter
import com.oa.work.adapter.ImageAdapter
import com.oa.work.adapter.JournalCmtAdapter
import com.oa.work.adapter.JournalDetHeaderAdapter
import com.oa.work.adapter.JournalDetTopAdapter
import com.oa.work.adapter.JournalReceiverDetAdapter
import com.oa.work.model.CmtModel
import com.oa.work.model.JournalInfoModel
import com.oa.work.viewmodel.JournalDetViewModel
import com.oa.work.widget.CommentPopup
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.dialog.PromptDialog
import kotlinx.android.synthetic.main.act_journal_det.*

/**
 * 日志（月报、周报、日报、会议纪要）详情
 */
class JournalDetAct : BaseActivity<JournalDetViewModel>() {
    private val id by lazy { intent.getStringExtra("id") }
    // Defaults to 1 when the extra is absent. It picks the label in typeName, the top adapter's
    // layout and the type passed on delete, edit and view-all.
    private val type by lazy { intent.getIntExtra("type", 1) }
    // -1 means no group filter; start never sets this extra, so only other launchers enable the
    // group check in the journal observer.
    private val groupId by lazy { intent.getIntExtra("groupId", -1) }

    private val mJournalDetTopAdapter by lazy { JournalDetTopAdapter(type) }
    private val mJournalDetHeaderAdapter by lazy { JournalDetHeaderAdapter(this@JournalDetAct) }
    private val mImagedapter by lazy { ImageAdapter(this@JournalDetAct) }
    private val mFilesUploadAdapter by lazy { FilesUploadAdapter(this@JournalDetAct, false) }
    private val mJournalReceiverDetAdapter by lazy { JournalReceiverDetAdapter(this@JournalDetAct) }


    private val mJournalCmtAdapter by lazy { JournalCmtAdapter() }
    // This and mCmtBottomAdapter are the same adapter class built with 1 and 2; both open the same
    // comment popup through sendCmt.
    private val mCmtLastAdapter by lazy { CmtLastAdapter(1) }
    private val mCmtBottomAdapter by lazy { CmtLastAdapter(2) }

    // Stays false until the first journal load, so the settings menu shows only the view-all item
    // before then.
    private var isMine=false

    // Null until loaded. The delete prompt and the view-all action fall back to defaults while it
    // is null.
    private var curInfo: JournalInfoModel? = null

    override fun getViewModel(): JournalDetViewModel = LViewModelProviders(JournalDetViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_journal_det

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("")
        mHeaderLayout?.setIvRight(R.drawable.ic_settings,28,28)
        // Adapters are shown in the order they are added: header, body, images, files, divider,
        // receivers, white spacer, divider, comment title, comments, then the two comment entry
        // rows.
        vRvContent.addAdapter(mJournalDetHeaderAdapter)
        vRvContent.addAdapter(mJournalDetTopAdapter)
        vRvContent.addAdapter(mImagedapter)
        vRvContent.addAdapter(mFilesUploadAdapter)
        vRvContent.addAdapter(DividerAdapter())
        vRvContent.addAdapter(mJournalReceiverDetAdapter)
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent.addAdapter(DividerAdapter())
        vRvContent.addAdapter(TitleAdapter("评论"))
        vRvContent.addAdapter(mJournalCmtAdapter)

        vRvContent.addAdapter(mCmtLastAdapter)
        vRvContent.addAdapter(mCmtBottomAdapter)
        vRvContent.setAdapter()

        setUiLoadLayout()
        request()

        val act = this
        // Items that are not a CmtModel are ignored. The comment's author gets delete and copy,
        // and everyone else gets copy only.
        mJournalCmtAdapter.setOnItemLongClickListener { view, position, item ->
            var cmtModel: CmtModel? = null
            (item as? CmtModel)?.let { cmtModel = it }
            cmtModel?.let {
                val items = if (cmtModel!!.userId== LoginHelper.instance().id) arrayOf("删除","复制") else arrayOf( "复制")
                BottomDialog()
                    .setDatas(*items)
                    .setonItemClickListener { view, position, item ->
                        when (item.toString()) {
                            "删除" -> {
                                PromptDialog(act)
                                    .setContent("确定要删除该评论吗？")
                                    .setLeft("取消")
                                    .setRight("确定")
                                    .setRightListener {
                                        show()
                                        // Passes no text and the comment's id with 1; the result
                                        // arrives in mAddOrDeleteCmtInfo, which reloads the entry.
                                        mViewModel?.addOrDeleteCmt(id, null, cmtModel!!.id, 1)
                                    }
                                    .show()
                            }
                            "复制" ->{
                                BaseUtils.copyText(cmtModel!!.content)

                            }
                        }
                    }.show(act.supportFragmentManager, "12")
            }
        }

        // 评论
        mCmtLastAdapter.setOnCmt { sendCmt(0) }
        mCmtBottomAdapter.setOnCmt { sendCmt(1) }

        setRxBus()
    }


    // The popup opens the keyboard and is destroyed on dismiss. Submitting shows loading and adds
    // a comment with no comment id.
    private fun sendCmt(position: Int) {
        XPopup.Builder(this@JournalDetAct).autoOpenSoftInput(true)
        .isViewMode(true)
        .isDestroyOnDismiss(true)
        .asCustom(CommentPopup(this@JournalDetAct)
            .setComment { text ->
                show()
                mViewModel?.addOrDeleteCmt(id, text, null)
            }
        ).show()
    }

    override fun onIvRightClick() {
        // The owner gets edit and delete. Anyone else gets a single item, which falls to the else
        // branch below and opens that user's list of this type.
        val items = if(isMine)  arrayOf( "修改","删除") else arrayOf("查看他的所有${typeName}")
        BottomDialog().
            setDatas(*items)
            .setonItemClickListener { view, position, item ->
                when (item.toString()) {
                    "修改" -> JournalAct.start(this@JournalDetAct, type,id)
                    "删除" -> {
                        // The label here comes from curInfo.type, not the type extra; if the info
                        // is missing it uses 1, so it reads 日报. For example, type 3 gives 月报.
                        PromptDialog(this@JournalDetAct)
                            .setContent("确定要删除该${when (curInfo?.type ?: 1) {
                                2 -> "周报"
                                3 -> "月报"
                                1 -> "日报"
                                else -> "会议纪要"
                            }}吗")
                            .setLeft("取消")
                            .setRight("确定")
                            .setRightListener {
                                show()
                                // On success the mDeleteInfo observer toasts and finishes the
                                // activity.
                                mViewModel?.deleteJournal(id,type)
                            }
                            .show()
                    }
                    else ->ViewAllJournalAct.start(this@JournalDetAct,curInfo?.userName?:"",type )

                }
            }.show(supportFragmentManager, System.currentTimeMillis().toString())
    }

    // Also rerun after each comment change and each RxBus event 15.
    override fun request() {
        mViewModel?.reqJournalInfo(id)
    }

    // Any failure code is shown as the deleted-entry layout.
    override fun onFailed(code: Int) {
        setUiLoadSelfLayout(R.layout.layout_delete, "该日志已被删除")
    }

    override fun setObserve() {
        observe(mViewModel?.mDeleteInfo) {
            ToastUtils.showToast("删除成功")
            finish()

        }
        observe(mViewModel?.mAddOrDeleteCmtInfo) { 
            request()
            // Only a result of 0 is announced as a new comment; any other value is announced as a
            // deletion.
            if (it==0) ToastUtils.showToast("评论成功")
            else ToastUtils.showToast("删除成功")
            // Event 15 tells listeners, this screen included, to reload.
            RxBus.instance().post(15, 1)
        }
        observe(mViewModel?.mJournalInfo) {
            if (groupId!=-1){
                // The ids are compared as strings. For example, groupId 7 against groups "3" and
                // "5" shows the deleted layout. A null groupList gives null, not false, so the
                // entry is shown.
                if ( it.groupList?.map {
                        it.groupId }?.contains(groupId.toString())==false){
                    setUiLoadSelfLayout(R.layout.layout_delete, "该日志已被删除")
                    return@observe
                }
            }
            // Each adapter is cleared before it is refilled, so reloads replace the rows instead
            // of appending to them.
            mJournalReceiverDetAdapter.clear()
            mJournalReceiverDetAdapter.notifyItem(it)
            curInfo = it
            // The title becomes the author's name followed by the type label, and the menu depends
            // on isMine from here on.
            mHeaderLayout?.setIvTitle( it.userName+typeName)
            isMine = it.userId== LoginHelper.instance().id
            mJournalDetHeaderAdapter.clear()
            mJournalDetHeaderAdapter.notifyItem(it)

            mJournalDetTopAdapter.clear()
            mJournalDetTopAdapter.notifyItem(it.journal)

            mImagedapter.clear()
            mImagedapter.notifyDatas(it.imgList)

            mFilesUploadAdapter.clear()
            mFilesUploadAdapter.notifyDatas(it.fileList)

            mJournalCmtAdapter.clear()
            mJournalCmtAdapter.notifyItems(it.commentList)
        }
    }



    // Derived from the type extra only: 1 daily, 2 weekly, 3 monthly, and any other value meeting
    // minutes.
    val typeName by lazy {
        when(type){
            1->"日报"
            2->"周报"
            3->"月报"
            else->"会议纪要"
        }
    }
    private fun setRxBus() {
        val act=this
        // The registration is tied to this activity, and each event 15 triggers a fresh load.
        RxBus.instance().registerRxBus(this@JournalDetAct,  15){
            act.request()
        }
    }

    companion object {
        /**
         * Only id and type are passed, so groupId stays -1 and the group check is skipped.
         */
        fun start(act: AbsActivity,id:String,type:Int) {
            act.startActivity(
                Intent(act, JournalDetAct::class.java)
                    .putExtra("id", id)
                    .putExtra("type", type)
            )
        }
    }
}
