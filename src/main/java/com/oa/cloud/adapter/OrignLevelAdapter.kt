/*
 * Lists DepartModel entries as a path of names, with the final entry styled apart from the rest.
 * addDepart appends, and removeDepart drops the first entry with the same id. Both refresh every
 * row, because a row's styling depends on whether it is the last one.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.DepartModel

class OrignLevelAdapter : BaseAdapter<DepartModel>() {

    fun addDepart(model: DepartModel){
        datas.add(model)
        notifyDataSetChanged()
    }

    fun removeDepart(model: DepartModel){
        val targetModel= datas.find { it.id==model.id }
        targetModel?.let {
            datas.remove(targetModel)
        }
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_orign_level

    override fun bindData(holder: BaseViewHolder, position: Int, model: DepartModel) {
        val vTvName = holder.getView(R.id.vTvName) as TextView
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        vTvName.text = model.name
        // Only the row at the last index gets the -1 visibility flag on its icon and cl_7B8290;
        // with three entries that is position 2.
        if (position==(datas.size-1)){
            BaseUtils.setVisible(vIvIcon,-1)
            BaseUtils.setTvColor(vTvName, R.color.cl_7B8290)
        }else{
            BaseUtils.setVisible(vIvIcon,1)
            BaseUtils.setTvColor(vTvName,R.color.cl_00AC96)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: DepartModel) {

    }

}
