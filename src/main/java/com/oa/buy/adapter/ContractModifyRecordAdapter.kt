/*
 * Shows the revision history of a contract, one version per row: its label, creation time,
 * modifier, and a button that previews the revised file. Only newUrl and newName from each record
 * feed the preview. A record with no URL shows a toast instead. The first row is drawn differently
 * from the rest.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.ContractModifyRecordModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.activity.PreviewFileAct
import com.briverel.common.ui.model.FileModel

class ContractModifyRecordAdapter(val act : AbsActivity) : BaseAdapter<ContractModifyRecordModel>() {

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_contract_modify_record

    override fun bindData(holder: BaseViewHolder, position: Int, model: ContractModifyRecordModel?) {
        val code = holder.getView<TextView>(R.id.code)
        val createTime = holder.getView<TextView>(R.id.createTime)
        val createBy = holder.getView<TextView>(R.id.createBy)
        val vTvScan = holder.getView<TextView>(R.id.vTvScan)
        val line = holder.getView<View>(R.id.line)
        // When code is null, the label falls back to the row number, so the third row shows 版本3.
        code.text = "版本${model?.code ?:(position + 1)}"
        createTime.text = model?.createTime
        createBy.text = "修改方：${model?.createBy?:"--"}"
        RxClick.click(vTvScan) {
            // If the model is null, fileUrl is null too, and the click ends at the toast.
            val fileUrl = model?.newUrl
            if (fileUrl.isNullOrEmpty()) {
                ToastUtils.showToast("暂无合同")
                return@click
            }

            val fm = FileModel()
            fm.url = fileUrl
            // A nameless file gets a name from the click time with a .pdf suffix, whatever the
            // URL's real type.
            fm.name = model?.newName ?: "${System.currentTimeMillis()}.pdf"
            PreviewFileAct.start(act, fm)
        }

        // The first record hides its connecting line
        if (position == 0)
            // Both branches set visibility on every bind, so a recycled holder that moves between
            // first and later positions is always reset.
            BaseUtils.setVisible(line, -1)
        else
            BaseUtils.setVisible(line, 1)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ContractModifyRecordModel?) {

    }
}
