/*
 * Shows one row with the details of a custom process request. showItem is called from the
 * constructor, and setModel stores the model and then calls refreshItem. bindData ignores its
 * String item and reads every field from the stored model. A null model leaves those fields given
 * null.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.CustomizeProcessModel
import com.briverel.common.widget.common.ItemTextSecLayout

class CustomizeProcessAdapter : BaseAdapter<String>() {
    init {
        showItem()
    }

    private var cpModel : CustomizeProcessModel?  = null

    fun setModel(model: CustomizeProcessModel?) {
        cpModel = model
        refreshItem()
    }


    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_customize_process

    override fun bindData(holder: BaseViewHolder, position: Int, model: String?) {
        val applyNo = holder.getView<ItemTextSecLayout>(R.id.applyNo)
        val typeName = holder.getView<ItemTextSecLayout>(R.id.typeName)
        val theme = holder.getView<ItemTextSecLayout>(R.id.theme)
        val explains = holder.getView<ItemTextSecLayout>(R.id.explains)
        val vTvFile = holder.getView<TextView>(R.id.vTvFile)
        typeName.setContent(cpModel?.typeName)
        applyNo.setContent(cpModel?.applyNo)
        theme.setContent(cpModel?.theme)
        // Type 1 shows explains under the title 说明. Any other type, including a null model, shows
        // noticeMessage under 通知内容.
        if (cpModel?.type == 1) {
            explains.setTitle("说明")
            explains.setContent(cpModel?.explains)
        } else {
            explains.setTitle("通知内容")
            explains.setContent(cpModel?.noticeMessage)
        }
        // A null model or a null or empty attachment list shows 暂无附件. Otherwise only the 附件 label
        // is set, and no files are bound here.
        if (cpModel?.attachmentList.isNullOrEmpty()) {
            vTvFile.text = "附件: 暂无附件"
        } else {
            vTvFile.text = "附件"
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: String?) {

    }

}
