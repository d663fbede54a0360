/*
 * Binds shared cloud file rows, each with an icon chosen from the file name, the name itself and
 * the size; on tabs other than 1 the size label also shows the sharer's name. Tapping the more
 * icon fills and opens one bottom dialog that all rows share. The option text picked there is
 * passed, together with the row model, to the callback set through setOnItemOption. Tapping a row
 * opens OpenFileAct with the fixed value 3 and the current tab.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.oa.cloud.activity.OpenFileAct
import com.oa.cloud.model.CloudShareModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.dialog.BottomDialog

class CloudShareListAdapter(val act: AbsActivity, val tabIndex: Int) : BaseAdapter<CloudShareModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_cloud_disk_list
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: CloudShareModel) {
        val ivIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val tvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val ivMore = holder.getView<ImageView>(R.id.vIvMore)
        val tvFileSize = holder.getView<TextView>(R.id.vTvFileSize)
        // Visibility is set again on every bind, so a recycled row does not keep a state left from
        // another row.
        BaseUtils.setVisible(tvFileSize, 1)
        ivIcon.setImageResource(CommonUtils.getIconByEndWith(model.fileName))
        tvTitle.text = model.fileName
        if (tabIndex == 1) {
            tvFileSize.text = CommonUtils.getMB(model.size)
        } else {
            tvFileSize.text = "${CommonUtils.getMB(model.size)} ${model.shareName} 分享"
        }
        // Each tap first resets the shared dialog's title, options and listener to the tapped
        // row's model, so the callback gets the row that was tapped last and not one bound
        // earlier.
        RxClick.click(ivMore) {
            mDialogSelected.setTitle(model.fileName ?: "")
            // Tab 1 offers four options, starting with permission settings; any other tab offers
            // four options, starting with sharing to the department disk. Only the last two
            // options are the same on both.
            var ss = if (tabIndex == 1) {
                arrayOf("权限设置", "共享至部门云盘", "发送到聊天", "删除")
            } else {
                arrayOf("共享至部门云盘", "共享至个人云盘", "发送到聊天", "删除")
            }
            mDialogSelected.setDatas(ss)
            mDialogSelected.show(act.supportFragmentManager, "mDialogSelected")
            // The callback gets the option's text, not its index, so callers must match on exactly
            // these strings.
            mDialogSelected.setonItemClickListener { view, i, s ->
                item?.invoke(s.toString(), model)
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: CloudShareModel) {
        OpenFileAct.start(act, 3, model, tabIndex)
    }

    /**
     * One dialog is created on first use and then reused for every row.
     */
    private val mDialogSelected: BottomDialog by lazy {
        BottomDialog()
    }

    /**
     * Null until setOnItemOption is called; before that, choices made in the dialog are ignored.
     */
    private var item: ((String, CloudShareModel?) -> Unit)? = null

    fun setOnItemOption(item: ((String, CloudShareModel?) -> Unit)) {
        this.item = item
    }
}
