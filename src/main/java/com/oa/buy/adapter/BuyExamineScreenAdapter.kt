/*
 * Builds a two-column vlayout grid of screening choices. Items whose value is a non-empty
 * collection become full-width group titles, and the rest become half-width options. Selection
 * lives in each model's isSelected flag, with 1 for chosen and 0 otherwise. A click leaves only
 * the tapped id marked, reset clears every flag, and getSelected reads the choice back.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.buy.R
import com.oa.buy.model.BuyScreenModel
import com.briverel.base.utils.BaseUtils

class BuyExamineScreenAdapter : BaseAdapter<BuyScreenModel>() {


    /**
     * View type 0 gets the title layout, and any other type gets the option layout.
     */
    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0) R.layout.adapter_buy_examine_screen_title else R.layout.adapter_buy_examine_screen
    }


    /**
     * Sets every item back to 0, titles included, and redraws the whole list, so getSelected
     * returns null afterwards.
     */
    fun reset() {
        datas.forEach {
            it.isSelected = 0
        }
        notifyDataSetChanged()

    }

    /**
     * Returns the first model whose flag is 1, or null when nothing is chosen.
     */
    fun getSelected(): BuyScreenModel? {
        return datas.firstOrNull { it.isSelected == 1 }
    }

    // Items with a non-empty value are group titles (type 0), the rest are options (type 1)
    override fun getItemViewType(position: Int): Int {
        // Every item's value must be null or a Collection, or this cast throws; null and empty
        // both count as an option.
        val list: Collection<*>? = datas[position].value as Collection<*>?
        return if (!list.isNullOrEmpty()) 0 else 1
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: BuyScreenModel) {
        val list: Collection<*>? = model.value as Collection<*>?
        if (list.isNullOrEmpty()) {
            val vLeft = holder.getView<View>(R.id.vLeft)
            val vRight = holder.getView<View>(R.id.vRight)
            val vTvContent = holder.getView<TextView>(R.id.vTvContent)
            // Options alternate sides by parity. An even isLeft passes -1 for vLeft and 1 for
            // vRight, and an odd one swaps them, so isLeft 3 gives vLeft 1 and vRight -1.
            if (model.isLeft % 2 == 0) {
                BaseUtils.setVisible(vLeft, -1)
                BaseUtils.setVisible(vRight, 1)
            } else {
                BaseUtils.setVisible(vLeft, 1)
                BaseUtils.setVisible(vRight, -1)
            }
            // The flag is copied into the view's selected state on every bind, so a recycled row
            // never keeps an old highlight.
            vTvContent?.isSelected = model.isSelected == 1
            vTvContent?.text = model.name
        } else {
            val divider = holder.getView<View>(R.id.divider)
            val vTop = holder.getView<View>(R.id.vTop)
            val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            // Only the title at position 0 passes -1 for divider and vTop; every later title
            // passes 1.
            if (position == 0) {
                BaseUtils.setVisible(divider, -1)
                BaseUtils.setVisible(vTop, -1)
            } else {
                BaseUtils.setVisible(divider, 1)
                BaseUtils.setVisible(vTop, 1)
            }
            vTvTitle?.text = model.name
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: BuyScreenModel) {
        val list: Collection<*>? = model.value as Collection<*>?
        if (list.isNullOrEmpty()) {
            if (model.isSelected == 1) {
                return
            }
            // Matching is by id, not by position. With ids A, B, B, tapping either B marks both,
            // and getSelected then returns the first one.
            datas.forEach {
                if (it.id == model.id) {
                    it.isSelected = 1
                } else {
                    it.isSelected = 0
                }
            }
            notifyDataSetChanged()
        } else {
            return
        }
    }


    override fun onCreateLayoutHelper(): LayoutHelper? {
        return GridLayoutHelper(2).apply {
            // A title spans both columns and an option spans one. For a title followed by options
            // A, B and C, the title fills a row, A and B share the next row, and C sits alone.
            setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val list: Collection<*>? = datas[position].value as Collection<*>?
                    return if (!list.isNullOrEmpty()) 2 else 1
                }
            })
            setAutoExpand(false)
            hGap = BaseUtils.getDimen(R.dimen.x12)
            vGap = BaseUtils.getDimen(R.dimen.y10)

        }
    }
}
