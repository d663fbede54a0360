/*
 * Builds its list from the fields when initView runs. The chained setters called before showing
 * therefore only store values, while setDatas and setSelected called after showing also refresh
 * the adapter. The inner ItemAdapter reads selected and listener when it binds or handles a click,
 * so later changes to them still take effect.
 */
package com.briverel.common.widget.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.base.widget.BaseDialogFra
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R

/**
 * A bottom sheet listing text choices under an optional title, with 取消 below. Tapping a choice
 * closes the sheet, then reports the choice (view, index, text). Choices and title given before the
 * sheet is shown are applied when its view is built.
 */
class BottomDialog : BaseDialogFra() {
    /** The choices; may also be assigned directly before the sheet is shown. */
    @JvmField
    var datas: Array<String> = arrayOf()
    private var title: String? = null
    private var listener: BaseAdapter.OnItemClickListener<String>? = null
    private var mAdapter: ItemAdapter? = null
    /**
     * -1 highlights no row, since no position equals it; any index outside the list behaves the
     * same way.
     */
    private var selected = -1

    override fun getLayoutId(): Int = R.layout.dialog_bottom

    override fun initView() {
        val vTvTitle = findVId<TextView>(R.id.vTvTitle)
        // The title is read only here, so calling setTitle after the view is built does not change
        // what is shown.
        if (title.isNullOrEmpty()) {
            BaseUtils.setVisible(vTvTitle, -1)
        } else {
            BaseUtils.setVisible(vTvTitle, 1)
            vTvTitle.text = title
        }
        val vRvContent = findVId<RecyclerView>(R.id.vRvContent)
        vRvContent.layoutManager = LinearLayoutManager(context)
        val adapter = ItemAdapter()
        // The adapter receives a new list copied from the array.
        adapter.setDatas(datas.toList())
        mAdapter = adapter
        vRvContent.adapter = adapter
        findVId<View>(R.id.vTvCancel).setOnClickListener { dismiss() }
    }

    fun setTitle(title: String?): BottomDialog {
        this.title = title
        return this
    }

    fun setDatas(vararg datas: String): BottomDialog {
        this.datas = arrayOf(*datas)
        // Before initView runs, mAdapter is null and only the field changes.
        mAdapter?.setDatas(this.datas.toList())
        return this
    }

    /**
     * Renamed on the JVM because the vararg overload already compiles to setDatas(String[]).
     */
    @JvmName("setDatasArray")
    fun setDatas(datas: Array<String>): BottomDialog = setDatas(*datas)

    /**
     * A null list clears the choices.
     */
    fun setDatas(datas: List<String>?): BottomDialog = setDatas(*(datas ?: emptyList()).toTypedArray())

    /** Marks the choice at this index as the current one (drawn in the accent colour). */
    fun setSelected(position: Int): BottomDialog {
        selected = position
        mAdapter?.notifyDataSetChanged()
        return this
    }

    fun setonItemClickListener(listener: BaseAdapter.OnItemClickListener<String>?): BottomDialog {
        this.listener = listener
        return this
    }

    inner class ItemAdapter : BaseAdapter<String>() {
        override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_bottom_dialog

        override fun bindData(holder: BaseViewHolder, position: Int, model: String?) {
            holder.getView<TextView>(R.id.vTvTitle).text = model
            BaseUtils.setTvColor(holder.getView(R.id.vTvTitle), if (position == selected) R.color.cl_00AC96 else R.color.cl_1F2736)
        }

        override fun onItemClickListener(itemView: View?, pos: Int, model: String?) {
            // dismiss is called before the listener, which still receives the tapped row's view,
            // index and text.
            dismiss()
            listener?.onItemClick(itemView, pos, model)
        }
    }
}
