/*
 * Drives a two-column filter grid in which items with a non-empty value act as full-width section
 * headers and all other items act as selectable options. getItemViewType, bindData and the span
 * lookup in onCreateLayoutHelper all use the same test on value, so a header always gets layout
 * type 0 and spans both columns, while an option gets type 1 and one column. Clicking an option
 * marks every item sharing its id as selected and clears all others. reset clears every mark, and
 * getSelected reads back the first marked item.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.oa.work.model.BuyScreenModel
import com.briverel.base.utils.BaseUtils

class BuyExamineScreenAdapter : BaseAdapter<BuyScreenModel>() {

    /**
     * A non-null, non-empty value means a header (type 0); null or empty means an option (type 1).
     * The span lookup must use the same test, or a header could be laid out in a single column.
     */
    override fun getItemViewType(position: Int): Int {
        val value = datas[position].value
        if (null != value && value.isNotEmpty()) return 0
        return 1
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        if (viewType == 0) return R.layout.adapter_buy_examine_screen_title
        return R.layout.adapter_buy_examine_screen
    }

    /**
     * Clears headers as well as options, then redraws the whole list rather than only the changed
     * rows.
     */
    fun reset() {
        for (item in datas) {
            item.isSelected = 0
        }
        notifyDataSetChanged()
    }

    /**
     * 返回选中的item
     */
    fun getSelected(): BuyScreenModel? {
        // Scans in list order and returns null when nothing is marked; if several items carry
        // isSelected 1, only the earliest is returned.
        return datas.firstOrNull { it.isSelected == 1 }
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: BuyScreenModel) {
        model.run {
            val value = model.value
            // Option branch: the view ids used here exist only in the option layout, which is why
            // this test mirrors getItemViewType.
            if (null == value || value.isEmpty()) {
                val vLeft: View = holder.getView(R.id.vLeft)
                val vRight: View = holder.getView(R.id.vRight)
                val vTvContent: TextView? = holder.getView(R.id.vTvContent)
                // The parity of isLeft decides which side spacer gets -1 and which gets 1. For
                // example, isLeft 4 passes -1 to vLeft and 1 to vRight, while isLeft 3 swaps them.
                if (isLeft % 2 == 0) {
                    BaseUtils.setVisible(vLeft, -1)
                    BaseUtils.setVisible(vRight, 1)
                } else {
                    BaseUtils.setVisible(vLeft, 1)
                    BaseUtils.setVisible(vRight, -1)
                }
                // Mapping the model flag onto the view's selected state lets the layout's selector
                // change the look. The safe calls skip this when the layout has no vTvContent.
                vTvContent?.isSelected = isSelected == 1
                vTvContent?.text = name
            } else {
                val divider: View = holder.getView(R.id.divider)
                val vTop: View = holder.getView(R.id.vTop)
                val vTvTitle: TextView? = holder.getView(R.id.vTvTitle)
                // Only the header at position 0 passes -1 for the divider and top spacer; every
                // later header passes 1.
                if (position == 0) {
                    BaseUtils.setVisible(divider, -1)
                    BaseUtils.setVisible(vTop, -1)
                } else {
                    BaseUtils.setVisible(divider, 1)
                    BaseUtils.setVisible(vTop, 1)
                }
                vTvTitle?.text = name
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: BuyScreenModel) {
        model.run {
            val value = model.value
            if (null == value || value.isEmpty()) {
                // Clicking an option that is already selected returns without a redraw. Clicks on
                // headers fall outside this branch and change nothing.
                if (isSelected == 1) return
                for (data in datas) {
                    // Selection is matched by id, not by position, so the clicked option ends at 1
                    // and every other item, headers included, ends at 0.
                    if (data.id == id) {
                        data.isSelected = 1
                        continue
                    }
                    data.isSelected = 0
                }
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        // Two columns; with auto-expand off, a lone option in a row keeps one column instead of
        // stretching.
        val gridLayoutHelper = GridLayoutHelper(2)
        gridLayoutHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val value = datas[position].value
                if (null != value && value.isNotEmpty()) return 2
                return 1
            }
        })
        gridLayoutHelper.setAutoExpand(false)
        gridLayoutHelper.setHGap(BaseUtils.getDimen(R.dimen.x12))
        gridLayoutHelper.setVGap(BaseUtils.getDimen(R.dimen.y10))
        return gridLayoutHelper
    }

}
