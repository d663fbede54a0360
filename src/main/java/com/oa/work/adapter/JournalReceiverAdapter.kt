/*
 * Holds a mixed list for a journal's receivers. String entries are title rows and ContactModel
 * entries are person cells, placed in a five-column vlayout grid where titles fill a whole row.
 * The title's add icon opens an organisation picker seeded with getIds(), and notifyDatas appends
 * the chosen contacts. When editing is allowed each person cell gets a delete icon, and a deletion
 * that leaves a single entry fires the onDelete callback.
 */
package com.oa.work.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.ContactModel

/**
 * isCanEdit picks the title layout and decides whether person cells get a working delete icon.
 */
class JournalReceiverAdapter(val act: AbsActivity, val isCanEdit: Boolean = true) : BaseAdapter<Any>() {


    /**
     * The title is added at construction, so it is datas[0] before any receiver.
     */
    init {
        add("接收人")

    }

    override fun getItemViewType(position: Int): Int {
        //0是标题 1是接收人
        return when (datas[position]) {
            is String -> 0
            else -> 1
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0) {
            if (isCanEdit) R.layout.adapter_edit_title else R.layout.adapter_title
        } else {
            R.layout.adapter_journal_receiver
        }
    }

    /**
     * Joins the id of every ContactModel in list order with commas, using an empty string for a
     * null id; e.g. ids "u1" and "u2" give "u1,u2", and an empty receiver list gives an empty
     * string.
     */
    fun getIds(): String {
        val ids = datas.filterIsInstance<ContactModel>().map { if (it is ContactModel) it.id ?: "" else "" }
        val result = TextUtils.join(",", ids)
        return result
    }

    //添加选择的接收人数据
    fun notifyDatas(list: MutableList<ContactModel>?) {
        list?.forEach {
            add(it)
        }
        notifyDataSetChanged()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is String) {
            val tvTitle: TextView = holder.getView(R.id.vTvTitle) as TextView
            val ivadd: ImageView = holder.getView(R.id.vIvAdd) as ImageView
            tvTitle.text = model
            // The current ids are passed, so the picker receives the contacts already in the list.
            RxClick.click(ivadd) {
                RouterHelper.builOrignSelected(act, 4, getIds())
            }
            return
        }
        if (model is ContactModel) {
            val ivDel: ImageView = holder.getView(R.id.vIvDel) as ImageView
            val ivIcon: ImageView = holder.getView(R.id.vIvIcon) as ImageView
            val vTvName: TextView = holder.getView(R.id.vTvName) as TextView
            GlideHelper.instance().loadCircle(ivIcon,model.icon)
            vTvName.text = model.name
            if (!isCanEdit) {
                BaseUtils.setVisible(ivDel, 0)
            } else {
                BaseUtils.setVisible(ivDel, 1)
                RxClick.click(ivDel) {
                    notifyRangeRemove(model)
                    // datas.size is read after notifyRangeRemove returns; onDelete fires only when
                    // one entry is left, such as the title alone.
                    if (datas.size == 1) {
                        onDelete?.invoke()
                    }
                }
            }
        }
    }


    /**
     * Stays null until setOnDelete is called, so the ?. call does nothing when it is unset.
     */
    private var onDelete: (() -> Unit)? = null

    fun setOnDelete(onDelete: (() -> Unit)? = null) {
        this@JournalReceiverAdapter.onDelete = onDelete
    }


    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {
    }

    override fun onCreateLayoutHelper(): LayoutHelper? {
        val layoutHelper = GridLayoutHelper(5)
        layoutHelper.setAutoExpand(false)
        layoutHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions are global to the vlayout adapter chain, so startPosition is
                // subtracted; e.g. with startPosition 2, position 7 maps to datas[5].
                val index = position - startPosition
                if (index in 0 until datas.size) {
                    // A title spans all five columns; each receiver takes one column, five per
                    // row.
                    if (datas[index] is String) return 5
                    return 1
                }
                // Positions outside this adapter's range fall back to one column.
                return 1
            }
        })
        layoutHelper.setGap(BaseUtils.getDimen(R.dimen.x10))
        layoutHelper.setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
        layoutHelper.setMarginRight(BaseUtils.getDimen(R.dimen.x16))
        return layoutHelper
    }

}
