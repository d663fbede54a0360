/*
 * Renders titled groups of page entries that all share one lazily created PageManageAdapter, and
 * adds drag reordering when type is 0. Any move in the child list calls the callback set through
 * setMoveClick, so it must be set before a drag for the move to be reported. The moved list itself
 * is not passed on.
 */
package com.oa.work.adapter.work

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.viewmodel.InfoItemParentModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.recyclerview.itemtouch.ItemTouchCallback

class PageManageParentAdapter(
        val act: AbsActivity,
        val type: Int
) : BaseAdapter<InfoItemParentModel>() {


    private val mPageManageAdapter by lazy {
        // The child's list argument is ignored. callback is read on each move, so a later
        // setMoveClick still takes effect.
        PageManageAdapter(act, type) {
            callback?.invoke()
        }
    }
    private val itemTouchHelper by lazy {
        // It is built once over the shared child adapter, so it works on whichever list that
        // adapter holds.
        ItemTouchHelper(ItemTouchCallback(mPageManageAdapter))
    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_page_manage_parent

    private var callback: (() -> Unit)? = null
    fun setMoveClick(onclick: () -> Unit) {
        callback = onclick
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: InfoItemParentModel?) {
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vRvContent = holder.getView(R.id.vRvContent) as RecyclerView
        val vLine = holder.getView<View>(R.id.vLine)
        vTvTitle.text = model?.title
        vRvContent.adapter = mPageManageAdapter
        // Null data leaves the child adapter's previous list in place; the group then holds the
        // child adapter's list, so a drag reorders what the move callback and the save read.
        model?.data?.apply {
            if (this !== mPageManageAdapter.datas) mPageManageAdapter.setDatas(this)
            model.data = mPageManageAdapter.datas
        }
        // Only type 0 attaches drag handling and hides vLine, and other types show vLine and get
        // no drag.
        if(type==0){
            BaseUtils.setVisible(vLine,-1)
            itemTouchHelper.attachToRecyclerView(vRvContent)
        }else
            BaseUtils.setVisible(vLine,1)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: InfoItemParentModel?) {
    }
}
