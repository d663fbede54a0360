/*
 * Lists department names, each with a delete icon that drops that department from the list.
 * PreSelectedAct uses it for type 22 and, on confirm, sends whatever entries remain.
 */
package com.briverel.common.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.R
import com.briverel.common.ui.model.DepartModel

class PreviewDepartAdapter : BaseAdapter<DepartModel>() {

    /**
     * 根据不同的viewType加载不同的子view
     *
     * @param viewType
     * @return
     */
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_preview_depart

    /**
     * 绑定数据，点击删除按钮移除该项
     *
     * @param holder
     * @param position
     * @param model
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: DepartModel) {
        val vTvName = holder.getView(R.id.vTvName) as TextView
        val vIvDel = holder.getView(R.id.vIvDel) as ImageView

        vTvName.text = model.name

        // The listener removes the bound model object rather than a position, so the right row
        // goes even after earlier rows have shifted.
        RxClick.click(vIvDel) {
            remove(model)
            // Rebinds the whole list so positions and listeners match the shortened data.
            notifyDataSetChanged()
        }
    }

    /**
     * 给item添加点击事件
     *
     * @param itemView
     * @param pos
     * @param model
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: DepartModel?) {
    }

}
