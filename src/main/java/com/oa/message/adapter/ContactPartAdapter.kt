/*
 * Shows a collapsible department tree flattened into one list. Rows with pid 0 are headers and use
 * view type 0; all other rows are children and use type 1. notifyData keeps only the headers from
 * its input and places each expanded header's children right after it. Header clicks flip
 * isExpanded and feed the current rows back into notifyData. When type is 1, the header instead
 * shows a fixed title and gets no expand toggle.
 */
package com.oa.message.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.DepartModel

class ContactPartAdapter constructor(val type: Int = 0) : BaseAdapter<DepartModel>() {
    /**
     * Snapshot of the current rows. Because notifyData calls clear() before iterating, passing
     * datas directly would iterate a list that has just been emptied.
     */
    private val saveList:MutableList<DepartModel> by lazy { mutableListOf<DepartModel>() }

    /**
     * Headers are recognised only by pid == 0; any other pid, negative ones included, gives a
     * child row.
     */
    override fun getItemViewType(position: Int): Int {
        if(datas[position].pid != 0) return 1
        return 0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun show(){
        clear()
        val model = DepartModel()
        model.pid = 0
        add(model)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun hide(){
        clear()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(list: List<DepartModel>?){
        list?.let {
            clear()
            for (model in it){
                if(model.pid == 0) {
                    add(model)
                    if(model.isExpanded == 1) addAll(model.children)
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        if(viewType == 0) return  R.layout.adapter_contact_title
        return R.layout.adapter_contact_depart
    }

    @SuppressLint("SetTextI18n")
    override fun bindData(holder: BaseViewHolder, position: Int, model: DepartModel) {
        if(model.pid != 0){
            val tvName = holder.getView(R.id.vTvName) as TextView
            tvName.text = model.name
        }else{
            val lyItem = holder.getView(R.id.vLyItem) as LinearLayout
            val ivIcon = holder.getView(R.id.vIvIcon) as ImageView
            val cbExpand = holder.getView(R.id.vCbExpand) as CheckBox
            val tvTitle = holder.getView(R.id.vTvTitle) as TextView
            val vLine = holder.getView(R.id.vLine) as View
            // In mode 1 the header shows a fixed title and icon, hides the checkbox and binds no
            // click handler.
            if(type == 1){
                GlideHelper.instance().load(ivIcon,R.drawable.ic_using_contact)
                tvTitle.text = "常用联系人"
                BaseUtils.setVisible(cbExpand,-1)
            }else {
                BaseUtils.setVisible(cbExpand,1)
                tvTitle.text = model.name ?: ""
                cbExpand.isChecked = model.isExpanded == 1
                RxClick.click(lyItem) {
                    if (type != 1) {
                        cbExpand.isChecked = !cbExpand.isChecked
                        // The expanded children already in datas have non-zero pids, so notifyData
                        // discards them and re-adds only the children of headers that are now
                        // expanded.
                        model.isExpanded = if(cbExpand.isChecked) 1 else 0
                        saveList.clear()
                        saveList.addAll(datas)
                        notifyData(saveList)
                    }
                }

                // The divider is hidden on the first row only.
                if (position == 0) BaseUtils.setVisible(vLine, -1)
                else BaseUtils.setVisible(vLine, 1)
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: DepartModel?) {

    }
}
