/*
 * Binds the header row of a repeated group, with a numbered title and a delete button. Tapping
 * delete posts the row's model on RxBus with code 50, for a subscriber to remove the group.
 */
package com.oa.work.adapter.form

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

/**
 * 删除某行
 */
class DeleteRowBoxAdapter : ItemViewDelegateAdapter<FormModel>(false) {
    private var remove: ((model: FormModel) -> Unit)? = null

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_delete_row_box
    }

    override fun bindData(holder: BaseViewHolder, position: Int, data: FormModel?) {
        if (data == null) {
            return
        }

        val vTvDelete = holder.getView(R.id.vTvDelete) as TextView
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView

        RxClick.click(vTvDelete) {
            RxBus.instance().post(50, data)
        }

        // Each group spans its children plus this header. With 3 children, positions 0 and 4
        // become 1 and 2; a null childrenList counts as one child.
        var size = data.childrenList?.size ?: 1
        vTvTitle.text = data.label + (position / (size + 1) + 1)
    }

    fun setRemove(remove: ((model: FormModel) -> Unit)? = null) {
        this.remove = remove
    }

    override fun onItemClickListener(itemView: View?, pos: Int, data: FormModel?) {
    }
}
