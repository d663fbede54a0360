/*
 * Shows the read-only carbon-copy list of a purchase approval as a three-column grid. notifyDatas
 * rebuilds the items as an optional String title followed by ContactModel cells. getItemViewType
 * and inflaterItemLayout pick a layout by the item's class, and the span lookup lets the title
 * fill a whole row. An item that is neither String nor ContactModel gets the contact layout but
 * binds nothing.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.buy.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.ContactModel

/**
 * 抄送人（采购审批详情，只读）：一个 String 标题行，后面每个 ContactModel 一格，三列。
 */
class BuyExaminePersonAdapter(act: AbsActivity) : BaseAdapter<Any>() {

    override fun getItemViewType(position: Int): Int {
        return if (datas[position] is String) 0 else 1
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0) R.layout.adapter_title else R.layout.adapter_examine_person
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is ContactModel) {
            val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
            val vTvName = holder.getView<TextView>(R.id.vTvName)
            val vIvDel = holder.getView<ImageView>(R.id.vIvDel)
            val vIvFlag = holder.getView<ImageView>(R.id.vIvFlag)
            // The delete mark is hidden for every contact, so cells can't be removed from this
            // grid.
            BaseUtils.setVisible(vIvDel, -1)
            // noticeType 1 (抄送于审批完成时, also the default) shows no flag.
            BaseUtils.setVisible(vIvFlag, if ((model.noticeType ?: 1) == 1) -1 else 1)
            GlideHelper.instance().loadCircle(vIvIcon, model.icon)
            vTvName.text = model.name
        } else if (model is String) {
            holder.getView<TextView>(R.id.vTvTitle).text = model
        }
    }

    /**
     * 抄送人列表：非空时先加标题行；每次调用都从头重建。
     */
    fun notifyDatas(list: List<ContactModel>?) {
        clear()
        // A null or empty list leaves the grid fully empty, without even the title row.
        if (!list.isNullOrEmpty()) {
            add("抄送人")
            list.forEach { add(it) }
        }
        notifyDataSetChanged()
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val layoutHelper = GridLayoutHelper(3)
        // With auto-expand off, a short last row keeps each cell a third wide instead of
        // stretching it; a title with four contacts gives the title row, a row of three, then one
        // cell.
        layoutHelper.setAutoExpand(false)
        layoutHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The title row spans the whole width.
                val index = position - startPosition
                // The lookup is given positions across the whole layout, so startPosition is
                // subtracted to get an index into datas; an index outside the list counts as one
                // cell.
                return if (index in datas.indices && datas[index] is String) 3 else 1
            }
        })
        layoutHelper.setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
        layoutHelper.setMarginRight(BaseUtils.getDimen(R.dimen.x8))
        return layoutHelper
    }
}
