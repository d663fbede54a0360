/*
 * Binds the editable list of work-page entries, which can be reordered by drag and, depending on
 * type, removed from or added to the page. Each move swaps entries in place and reports the whole
 * list to the owner's callback. Remove and add clicks write a new state for the entry through
 * InfoItemHelper and post event 103 on RxBus.
 */
package com.oa.work.adapter.work

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.db.info.InfoItemHelper
import com.briverel.common.helper.db.info.InfoItemModel
import com.briverel.common.widget.recyclerview.itemtouch.MoveAdapter
import java.util.Collections

class PageManageAdapter(
        val act: AbsActivity,
        val type: Int,
        val callback: (items: List<InfoItemModel>) -> Unit
) : MoveAdapter<InfoItemModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_page_manage

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Swapping the two positions in datas keeps the backing list in step with the moved row,
        // and the callback then receives datas itself.
        Collections.swap(datas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        val list = this.datas
        callback.invoke(list)
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: InfoItemModel) {
        val vTvOption = holder.getView(R.id.vTvOption) as ImageView
        val vIvTag = holder.getView(R.id.vIvTag) as ImageView
        val vTvName = holder.getView(R.id.vTvName) as TextView
        vTvName.text = model.name
        // Clearing the listener first keeps a recycled row from firing a handler that was set for
        // a previous item.
        vTvOption.setOnClickListener(null)

        if (type == 0) {
            // view types 100 and 101 cannot be removed
            if (model.viewType == 100||model.viewType == 101)
                // These rows get the no-delete icon and no click handler.
                GlideHelper.instance().load(vTvOption, R.drawable.ic_work_del_no)
            else {
                GlideHelper.instance().load(vTvOption, R.drawable.ic_work_del)
                RxClick.click(vTvOption) {
                    // Removing writes 0 for the entry's id, while the add branch below writes 1.
                    // Both then post 103 with 1.
                    InfoItemHelper.get().update(model.id, 0)
                    RxBus.instance().post(103, 1)
                }
            }
            BaseUtils.setVisible(vIvTag, 1)
        } else {
            BaseUtils.setVisible(vIvTag, -1)
            GlideHelper.instance().load(vTvOption, R.drawable.ic_work_add)
            RxClick.click(vTvOption) {
                InfoItemHelper.get().update(model.id, 1)
                RxBus.instance().post(103, 1)
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: InfoItemModel?) {
    }
}
