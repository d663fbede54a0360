/*
 * Drives a fixed four-tab bar: the adapter seeds its items at construction and binds each one to
 * the adapter_tab layout, swapping icon and title colour for the selected position. Callers change
 * the selection through setIndex and toggle badges through the circle methods. Each of these edits
 * the item list or the index, then calls notifyDataSetChanged so bindData redraws every tab. Only
 * item 0 is touched by the dot-badge methods, while any item can show a numeric badge.
 */
package com.briverel.oas.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.textview.SuperTextView
import com.briverel.oas.R

class TabAdapter : BaseAdapter<TabAdapter.TabModel>(false) {

    /**
     * Selected tab position; -1 matches no position, so every tab draws its unselected icon until
     * setIndex is called.
     */
    private var index = -1

    /**
     * falg drives the dot badge, where zero hides it in bindData and any other value shows it;
     * numberFlag is the count badge, where zero means no badge.
     */
    data class TabModel(val title: String, val resource: Int, val resourceSel: Int, var falg: Int = 0, var numberFlag: Int = 0)

    fun hideCircle() {
        datas[0].falg = 0
        notifyDataSetChanged()
    }

    fun showCircle() {
        datas[0].falg = 1
        notifyDataSetChanged()
    }

    /**
     * index must lie within the four seeded items or the list access fails.
     */
    fun hideNumberCircle(index: Int) {
        datas[index].numberFlag = 0
        notifyDataSetChanged()
    }

    fun showNumberCircle(index: Int, numberFlag: Int) {
        datas[index].numberFlag = numberFlag
        notifyDataSetChanged()
    }

    init {
        add(TabModel("消息", R.drawable.ic_message, R.drawable.ic_message_selected))
        add(TabModel("工作", R.drawable.ic_work, R.drawable.ic_work_selected))
        add(TabModel("待办", R.drawable.ic_deal, R.drawable.ic_deal_selected))
        add(TabModel("通讯录", R.drawable.ic_comminute, R.drawable.ic_comminute_selected))
    }

    fun getIndex(): Int = index

    fun setIndex(index: Int) {
        this.index = index
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_tab
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: TabModel) {
        val tvIcon = holder.getView<ImageView>(R.id.mIvIcon)
        val tvTitle = holder.getView<TextView>(R.id.mTvTitle)
        val tvTag = holder.getView<SuperTextView>(R.id.mTvTag)
        val tvTagNumber = holder.getView<SuperTextView>(R.id.mTvTagNumber)

        if (index == position) {
            tvIcon.setBackgroundResource(model.resourceSel)
            BaseUtils.setTvColor(tvTitle, R.color.cl_00AC96)
        } else {
            tvIcon.setBackgroundResource(model.resource)
            BaseUtils.setTvColor(tvTitle, R.color.cl_B9BEC3)
        }

        if (model.falg == 0)
            BaseUtils.setVisible(tvTag, -1)
        else
            BaseUtils.setVisible(tvTag, 1)

        if (model.numberFlag == 0) {
            BaseUtils.setVisible(tvTagNumber, -1)
        } else {
            // Counts above 99 are capped in the label, so 150 shows as 99+ while 7 shows as 7.
            tvTagNumber.text = if (model.numberFlag > 99) "99+" else model.numberFlag.toString()
            BaseUtils.setVisible(tvTagNumber, 1)
        }
        tvTitle.text = model.title
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: TabModel?) {
    }

}
