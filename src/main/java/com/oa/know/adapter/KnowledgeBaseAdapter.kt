/*
 * Binds knowledge-base entries, where rows whose type is "file" show format icon, upload time,
 * size and a more button, and every other row is shown as a folder. The more button opens a
 * BottomDialog whose option labels come from operationAuth when enableOperate is true; otherwise
 * it shows one access-request action chosen by applyStatus. The chosen label is matched by its
 * exact text and dispatched to storage permission plus an RxBus download event, a share route, a
 * details request, or access cancel/apply calls on the optional KnowledgeBaseVM. Those callbacks
 * update model.applyStatus in place, so the next sheet shows the other access action. Tapping a
 * row opens the preview, the limited-access screen or the folder.
 */
package com.oa.know.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.oa.know.R
import com.oa.know.activity.KnowledgeBaseAct
import com.oa.know.activity.KnowledgeFilePreviewAct
import com.oa.know.activity.KnowledgeLimitAct
import com.oa.know.viewmodel.KnowledgeBaseVM
import com.oa.know.widget.FileDetailPopup
import com.oa.know.widget.WifiPopup
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.permission.XXPermissions
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.db.knowledge.KnowledgeXModel
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.utils.KnowledgeUtil
import com.briverel.common.utils.NetworkUtils
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.dialog.PromptDialog
import zcim.lib.imservice.entity.SuperEntity

class KnowledgeBaseAdapter(val act: AbsActivity, val viewModel: KnowledgeBaseVM?) :
    BaseAdapter<KnowledgeXModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_knowledge_base
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: KnowledgeXModel) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvName = holder.getView(R.id.vTvName) as TextView
        val vTvDateSize = holder.getView(R.id.vTvDateSize) as TextView
        val vIvMore = holder.getView(R.id.vIvMore) as ImageView

        // Any type other than the exact string "file" falls through to the folder branch.
        if (model.type == "file") {//文件
            vIvIcon.setImageResource(KnowledgeUtil.getIconByEndWith(model.fileFormat))
            BaseUtils.setVisible(vIvMore, 1)
            BaseUtils.setVisible(vTvDateSize, 1)
            // The date and size are joined with two spaces; both are reset for folder rows because
            // holders are reused.
            vTvDateSize.text = model.uploadTime + "  " + model.sizeStr

            // Only file rows get a more click; folders hide vIvMore.
            RxClick.click(vIvMore) {
                showBottom(model)
            }
        } else {//文件夹
            vIvIcon.setImageResource(R.drawable.ic_k_file)
            BaseUtils.setVisible(vIvMore, -1)
            BaseUtils.setVisible(vTvDateSize, -1)
        }


        vTvName.text = model.name
    }

    private fun showBottom(model: KnowledgeXModel) {
        // Options are added in the fixed order download, share, details, each only when
        // operationAuth contains its key.
        val datas = if (model.enableOperate) {//有权限操作按钮
            val list = arrayListOf<String>()
            if (model.operationAuth.contains("download")) {
                list.add("下载")
            }
            if (model.operationAuth.contains("share")) {
                list.add("分享")
            }
            if (model.operationAuth.contains("read")) {
                list.add("详情")
            }
            list
        } else {//没权限操作按钮
            // Only applyStatus 1 offers cancel; any other value, including the 2 set after a
            // cancel, offers apply again.
            if (model.applyStatus == 1) {//申请中
                listOf("取消访问")
            } else {
                listOf("申请访问")
            }
        }
        // An enabled model whose operationAuth has none of the three keys yields an empty list,
        // and then no sheet is shown.
        if (datas.isEmpty()) return
        // The when below compares the clicked label text, so each label here must match a branch
        // string exactly or the click does nothing.
        BottomDialog().setDatas(datas)
            .setTitle(model.name)
            .setonItemClickListener { view, index, s ->
                when (s) {
                    "下载" -> {
                        // The download proceeds only when every requested storage permission is
                        // granted; otherwise the callback ends silently.
                        XXPermissions.requestStorage(act) { isAll, _ ->
                            if (isAll) {
                                // An empty or missing "wifi_down" value while not on Wi-Fi shows
                                // WifiPopup first, e.g. "" on mobile data means the event is
                                // posted only after OK; any non-empty value or a Wi-Fi connection
                                // posts event 107 with the id at once.
                                val wifi: String? = CacheHelper.getVal().getString("wifi_down", "")
                                if (wifi.isNullOrEmpty() && !NetworkUtils.isWifiConnected(act)) {
                                    XPopup.Builder(act)
                                        .asCustom(WifiPopup(act))
                                        .apply {
                                            // asCustom returns the base popup type, so the
                                            // receiver is cast back to reach setOKClick.
                                            this as WifiPopup
                                            setOKClick {
                                                RxBus.instance().post(107, model.id)
                                            }
                                        }.show()
                                } else {
                                    RxBus.instance().post(107, model.id)
                                }
                            }
                        }
                    }
                    "分享" -> {
                        // The file's id, name, size and format go into a SuperEntity, which is
                        // serialized to JSON as the content of a CollectModel handed to
                        // RouterHelper.buildRepeat.
                        val entity = SuperEntity()
                        entity.msgType = 17
                        entity.id = model.id
                        entity.title = "知识库助手"
                        entity.content = model.name
                        entity.sizeStr = model.sizeStr
                        entity.fileType = model.fileFormat
                        val mod = CollectModel()
                        mod.msgType = 48
                        mod.content = BaseUtils.toJson(entity)
                        RouterHelper.buildRepeat(act, mod)
                    }
                    "详情" -> {
                        // The loading indicator started here is dismissed only inside the details
                        // callback, just before the FileDetailPopup is filled with the returned
                        // data.
                        act.show()
                        viewModel?.getKnowledgeDet(model.id) {
                            act.dismiss()
                            XPopup.Builder(act)
                                .asCustom(FileDetailPopup(act))
                                .apply {
                                    this as FileDetailPopup
                                    setDetInfo(it)
                                }.show()
                        }
                    }
                    "取消访问" -> {
                        PromptDialog(act)
                            .setContent("确定取消访问？")
                            .setLeft("取消")
                            .setRight("确定")
                            .setRightListener {
                                act.show()
                                viewModel?.apply {
                                    // After the cancel callback the model is set to 2 in place, so
                                    // reopening the sheet offers apply access.
                                    cancel(model.id) {
                                        model.applyStatus = 2
                                        ToastUtils.showToast("已提交申请")
                                    }
                                }
                            }.show()
                    }
                    "申请访问" -> {
                        InputDialog(act)
                            .setTitle("申请访问")
                            .setContentHint("请输入申请访问理由")
                            .isCanEmpty()
                            .setLeft("取消")
                            .setRight("确定")
                            .setRightListener {
                                act.show()
                                viewModel?.apply {
                                    // it is the text typed in the InputDialog; on success
                                    // applyStatus becomes 1, so the next sheet offers cancel
                                    // instead.
                                    knowledgeApplyAccessSave(model.id, it) {
                                        model.applyStatus = 1
                                        ToastUtils.showToast("已提交申请")
                                    }
                                }
                            }.show()
                    }
                }
            }
            .show(act.supportFragmentManager, "bottom")
    }

    /**
     * For files, enableOperate picks the full preview or the limited-access screen; folder rows
     * open KnowledgeBaseAct with knowledgeId and the row model.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: KnowledgeXModel) {
        if (model.type == "file") {
            if (model.enableOperate == true) {//有权限操作按钮
                KnowledgeFilePreviewAct.start(act, model.id)
            } else {//没权限操作按钮
                KnowledgeLimitAct.start(act, model.id)
            }
        } else {
            KnowledgeBaseAct.start(act, model.knowledgeId, model)
        }
    }
}
