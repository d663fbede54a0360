/*
 * Shows one knowledge-base file's details and offers actions that depend on the caller's access
 * status for it. The file id comes from the launching intent, and initView triggers request, which
 * asks the view model for details. setObserve then fills the header fields and relabels and shows
 * the action buttons. Button taps are dispatched by their current label text, so the labels set in
 * setObserve and setStateSuc must match the cases in onClick exactly. Download, share, preview,
 * apply and cancel each hand off to a helper, dialog or other screen.
 */
package com.oa.know.activity

import android.content.Intent
import android.os.Bundle
import com.lxj.xpopup.XPopup
import com.oa.know.R
import com.oa.know.model.KnowledgeDetModel
import com.oa.know.viewmodel.KnowledgeLimitVM
import com.oa.know.widget.WifiPopup
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.permission.XXPermissions
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.db.knowledge.DownloaderManager
import com.briverel.common.helper.db.knowledge.KnowledgeXModel
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.utils.KnowledgeUtil
import com.briverel.common.utils.NetworkUtils
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.dialog.PromptDialog
import kotlinx.android.synthetic.main.act_knowledge_limit.*
import zcim.lib.imservice.entity.SuperEntity

class KnowledgeLimitAct : BaseActivity<KnowledgeLimitVM>() {

    companion object {
        /**
         * Starts this screen with the file id as the "id" extra; a null id is passed through as
         * is.
         */
        fun start(context: AbsActivity, id: String?) {
            val intent = Intent(context, KnowledgeLimitAct::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun getViewModel(): KnowledgeLimitVM {
        return LViewModelProviders(KnowledgeLimitVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_knowledge_limit
    }

    /**
     * Read once from the intent on first use; every request, share, download and apply call reuses
     * this same value.
     */
    private val id: String? by lazy { intent.getStringExtra("id") }

    /**
     * All three buttons route their taps to onClick with their visible text, because their meaning
     * changes with the access status. The loading layout is set up before the first request.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("知识库文件")
        RxClick.click(vTvOption) {
            onClick(vTvOption.text.toString())
        }
        RxClick.click(vTvOptionTwo) {
            onClick(vTvOptionTwo.text.toString())
        }
        RxClick.click(vTvDown) {
            onClick(vTvDown.text.toString())
        }

        setUiLoadLayout()

        request()
    }

    /**
     * Each branch matches a label that setObserve or setStateSuc may assign. Any other text,
     * including an empty label, falls through and does nothing.
     */
    private fun onClick(view: String?) {
        when (view) {
            "下载" -> {
                //存储权限
                XXPermissions.requestStorage(this) { isAllGranted, denied ->
                    if (isAllGranted) {
                        //未记录过选择且不在wifi下时先弹窗提示
                        var lastStatus = CacheHelper.getVal().getString("wifi_down", "")
                        if ((!lastStatus.isNullOrEmpty())
                                || NetworkUtils.isWifiConnected(this@KnowledgeLimitAct)) {
                            toDown()
                        } else {
                            (XPopup.Builder(this@KnowledgeLimitAct)
                                    .asCustom(WifiPopup(this)) as WifiPopup)
                                    .setOKClick {
                                        toDown()
                                    }
                                    .show()
                        }
                    }
                }
            }
            "分享" -> {
                //转发、CollectModel
                val superEntity = SuperEntity()
                // The share payload copies name, size text and type from the last loaded detail
                // model. If details have not loaded yet, these fields stay null.
                superEntity.msgType=17
                superEntity.id=id
                superEntity.title="知识库助手"
                superEntity.content=mKnowledgeDetModel?.file?.name
                superEntity.sizeStr=mKnowledgeDetModel?.file?.sizeStr
                superEntity.fileType=mKnowledgeDetModel?.file?.type

                // The entity is serialized to JSON and wrapped in a CollectModel, which the
                // router's repeat builder receives for forwarding.
                val mCollectModel = CollectModel()
                mCollectModel.msgType=48
                mCollectModel.content=BaseUtils.toJson(superEntity)
                RouterHelper.buildRepeat(this, mCollectModel) //转发

            }
            "查看" -> {
                KnowledgeFilePreviewAct.start(this, id)
            }
            "再次申请", "申请访问" -> {
                // Both the reapply label and the first-time apply label open the same input
                // dialog. isCanEmpty is set on it, and the entered text is sent as the reason.
                InputDialog(this)
                        .setTitle("申请访问")
                        .setContentHint("请输入申请访问理由")
                        .isCanEmpty()
                        .setLeft("取消")
                        .setRight("确定")
                        .setRightListener { name ->
                            show()
                            // On success the id is posted on RxBus under code 108, a toast is
                            // shown and the screen closes. Closing means the status is not
                            // refreshed here.
                            mViewModel?.knowledgeApplyAccessSave(id, name) {
                                RxBus.instance().post(108, id)
                                ToastUtils.showToast("已提交申请")
                                finish()
                            }
                        }.show()
            }
            "取消访问" -> {
                PromptDialog(this).setContent("确定取消访问？").setLeft("取消").setRight("确定")
                        .setRightListener {
                            show()
                            // Mirrors the apply flow: after the cancel succeeds, the same code 108
                            // event is posted with the id before the screen finishes.
                            mViewModel?.cancel(id) {
                                RxBus.instance().post(108, id)
                                ToastUtils.showToast("取消成功")
                                finish()
                            }
                        }.show()
            }
        }

    }

     /**
      * Builds a download record from the current detail model's file fields plus this screen's id,
      * and hands it to DownloaderManager.
      */
     internal  fun toDown() {
        //下载
        val mKnowledgeXModel = KnowledgeXModel()
                mKnowledgeXModel.setSizeStr(mKnowledgeDetModel?.file?.sizeStr)
                mKnowledgeXModel.setSize(mKnowledgeDetModel?.file?.size)
                mKnowledgeXModel.fileFormat = mKnowledgeDetModel?.file?.type
                mKnowledgeXModel.name = mKnowledgeDetModel?.file?.name
                mKnowledgeXModel.url = mKnowledgeDetModel?.file?.url
                mKnowledgeXModel.id = id
                // The download-list screen is opened 200 ms later through a view post rather than
                // immediately.
                DownloaderManager.get().startAll(mKnowledgeXModel)
                //延迟处理
                vTvOption.postDelayed(Runnable { DownloaderAct.start(this) }, 200)
    }

    /**
     * Holds the latest model emitted by kDetInfo, including null. Share and download read from it,
     * not from the views.
     */
    private var mKnowledgeDetModel: KnowledgeDetModel? = null

    override fun request() {
        mViewModel?.getKnowledgeDet(id)
    }

    /**
     * Any failure from the base flow swaps the content for the deleted-file layout, whatever the
     * code.
     */
    override fun onFailed(code: Int) {
        super.onFailed(code)
        setUiLoadSelfLayout(R.layout.layout_delete, "文件已被删除")
    }

    /**
     * Every emission first resets all action buttons and the reason panel. This way a status
     * change never leaves buttons from a previous state visible.
     */
    override fun setObserve() {
        observe(mViewModel?.kDetInfo) {
            mKnowledgeDetModel = it
            it?.let {
                vIvIcon.setImageResource(
                    KnowledgeUtil.getIconByEndWith(it.file?.type)
                )
                vTvName.text = it.file?.name
                vTvDate.text = it.file?.uploadTime
                vTvSize.text = it.file?.sizeStr

                //全部清空一下
                BaseUtils.setVisible(vTvOption, -1)
                BaseUtils.setVisible(vTvOptionTwo, -1)
                BaseUtils.setVisible(vTvDown, -1)
                BaseUtils.setVisible(vStatus, -1)

                // A null applyStatus is treated as 0. For 0, the result then depends on
                // enableOperate: true shows the approved actions with the public-file text, while
                // false or null shows the apply button. Statuses outside 0–4 leave only the reset
                // views and header fields.
                when (it.applyStatus ?: 0) {
                    0 -> {
                        if (it.enableOperate == true) {
                            setStateSuc(it)
                            vTvStatus.text = "公开文件"
                        } else {//未授权状态
                            vTvStatus.text = "暂无权限访问"
                            BaseUtils.setTvColor(vTvStatus, R.color.cl_FF0000)

                            BaseUtils.setVisible(vTvOption, 1)
                            vTvOption.text = "申请访问"
                        }
                    }
                    // Pending state: only the second button is used, relabelled for cancelling,
                    // and the submitted reason is shown with the panel unselected.
                    1 -> {
                        vTvStatus.text = "申请访问审核中"
                        BaseUtils.setTvColor(vTvStatus, R.color.cl_7B8290)

                        BaseUtils.setVisible(vTvOptionTwo, 1)
                        vTvOptionTwo.text = "取消访问"

                        BaseUtils.setVisible(vStatus, 1)
                        vStvTitle.setText("申请理由：")
                        vStvReason.setText(it.reason ?: "")
                        // Selection state is cleared here so the panel's selected styling from the
                        // rejected branch does not carry over.
                        vStvTitle.isSelected = false
                        vStvReason.isSelected = false
                    }
                    3 -> {
                        setStateSuc(it)
                    }
                    4 -> {//4驳回
                        vTvStatus.text = "已驳回"
                        BaseUtils.setTvColor(vTvStatus, R.color.cl_FF0000)

                        BaseUtils.setVisible(vTvOption, 1)
                        vTvOption.text = "再次申请"

                        BaseUtils.setVisible(vStatus, 1)
                        vStvTitle.setText("驳回理由：")
                        vStvReason.setText(it.opinion)
                        // The rejected state selects the panel and both texts, unlike the pending
                        // branch, and shows the reviewer's opinion as the reason.
                        vStatus.isSelected = true
                        vStvTitle.isSelected = true
                        vStvReason.isSelected = true
                    }
                    2 -> {
                        vTvStatus.text = "暂无权限访问"
                        BaseUtils.setTvColor(vTvStatus, R.color.cl_FF0000)

                        BaseUtils.setVisible(vTvOption, 1)
                        vTvOption.text = "申请访问"
                    }
                }

            }
        }
    }

    /**
     * 成功包含授权
     */
    private fun setStateSuc(it: KnowledgeDetModel? = null) {
        // Shared by status 3 and by status 0 with enableOperate true. The caller in the 0 case
        // then overwrites the status text set here.
        it?.let {
            if (it.expiredTime.isNullOrEmpty()) {
                vTvStatus.text = "已通过"
            } else {
                vTvStatus.text = "已通过，访问有效期至" + it.expiredTime + " "
            }
            BaseUtils.setTvColor(vTvStatus, R.color.cl_00AC96)

            //可播放，  download/read/share，  他们的位置是固定的
            if (it.operationAuth?.contains("read") == true) {
                // Each permission word in operationAuth turns on a fixed slot. "read" uses the
                // first button, "share" the second and "download" the third, so any combination
                // can appear without slots clashing.
                BaseUtils.setVisible(vTvOption, 1)
                vTvOption.text = "查看"
            }
            if (it.operationAuth?.contains("share") == true) {
                BaseUtils.setVisible(vTvOptionTwo, 1)
                vTvOptionTwo.text = "分享"
            }
            if (it.operationAuth?.contains("download") == true) {
                BaseUtils.setVisible(vTvDown, 1)
                vTvDown.text = "下载"
            }
        }
    }
}
