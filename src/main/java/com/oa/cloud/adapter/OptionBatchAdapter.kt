/*
 * Shows a fixed set of text actions in a four-column grid. Each notify method clears the list,
 * adds its own labels in order and refreshes the whole grid, so the most recent call decides which
 * set is shown. bindData then colours each label, using cl_F92E2E only for "删除" and cl_00AC96 for
 * all others.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.cloud.R
import com.briverel.base.utils.BaseUtils

class OptionBatchAdapter : BaseAdapter<String>() {

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_option_batch

    fun notifyData() {
        clear()
        add("取消")
        add("全选")
        add("移动")
        add("删除")
        notifyDataSetChanged()
    }

    fun notifyMove(){
        clear()
        add("新建文件夹")
        add("移动到该目录")
        notifyDataSetChanged()
    }

    fun notifyMsgToCloud(){
        clear()
        add("新建文件夹")
        add("保存到该目录")
        notifyDataSetChanged()
    }

    fun notifyPerson(){
        clear()
        add("新建文件夹")
        add("共享至个人云盘")
        notifyDataSetChanged()
    }

    fun notifyDepart(){
        clear()
        add("新建文件夹")
        add("共享至部门云盘")
        notifyDataSetChanged()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String) {
        val vTvContent = holder.getView(R.id.vTvContent) as TextView
        vTvContent.text = model
        // The label is matched by exact text, so changing the "删除" string in notifyData also
        // changes which label gets the red colour resource.
        if (model == "删除"){
            BaseUtils.setTvColor(vTvContent, R.color.cl_F92E2E)
        }else{
            BaseUtils.setTvColor(vTvContent, R.color.cl_00AC96)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: String) {

    }

    override fun onCreateLayoutHelper(): LayoutHelper? {
        // Four spans per row, so the two-label sets from the other notify methods fill half a row.
        return GridLayoutHelper(4)
    }

}
