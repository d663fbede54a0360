package com.oa.buy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.buy.R
import com.briverel.common.ui.model.ItemModel

/**
 * 审批操作按钮（采购）：一行按钮，点击时由宿主按 ItemModel.content 选择操作。
 */
class BuyExamineOptionAdapter : BaseAdapter<ItemModel>() {

    // Column count of the grid; buyDatasOne sets it to the number of buttons.
    private var size = 2

    /**
     * 待审批：拒绝、同意
     */
    fun buyDatasOne() {
        clear()
        size = 2
        add(ItemModel(resource = R.drawable.ic_examin_refuse, content = "拒绝"))
        add(ItemModel(resource = R.drawable.ic_examin_agress, content = "同意"))
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_examine_option
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvContent = holder.getView<TextView>(R.id.vTvContent)
        val vLine = holder.getView<View>(R.id.vLine)
        // The first button of a row has no divider on its left.
        vLine.visibility = if (position % size == 0) View.GONE else View.VISIBLE
        vIvIcon.setImageResource(model.resource)
        vTvContent.text = model.content
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ItemModel?) {
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return GridLayoutHelper(size)
    }
}
