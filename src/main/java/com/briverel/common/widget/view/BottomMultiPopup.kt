/*
 * Shows BottomModel items in a bottom popup where several can be selected. Tapping a row flips its
 * isSelected between 0 and 1. OK collects the rows marked 1, passes them to the callback given to
 * setItemClick and dismisses, while Cancel only dismisses. setAdapter and setItemClick return the
 * popup so calls can be chained.
 */
package com.briverel.common.widget.view

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.widget.dialog.BottomModel

class BottomMultiPopup<T : BottomModel>(val act: AbsActivity) : BottomPopupView(act) {
    private val mAdapter by lazy { BottomAdapter<T>() }
    private var onclick: ((List<T>) -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.widget_bottom_muti
    override fun onCreate() {
        super.onCreate()
        val vRvContent = findViewById<RecyclerView>(R.id.vRvContent)
        vRvContent.layoutManager = LinearLayoutManager(act)
        vRvContent.adapter = mAdapter

        val vTvCancel = findViewById<TextView>(R.id.vTvCancel)
        RxClick.click(vTvCancel) { dismiss() }

        val vTvOk = findViewById<TextView>(R.id.vTvOk)
        RxClick.click(vTvOk) {
            // Only rows whose value is exactly 1 are kept, and an empty list is still delivered
            // when nothing is selected.
            val list = mAdapter.datas.filter { it.isSelected == 1 }
            // With no callback set, OK just closes the popup.
            onclick?.let { it(list) }
            dismiss()
        }
    }

    fun setAdapter(data: List<T>?): BottomMultiPopup<T> {
        mAdapter.notifyItemsByDiff(data)
        return this
    }

    fun setItemClick(onclick: (list: List<T>) -> Unit): BottomMultiPopup<T> {
        this.onclick = onclick
        return this
    }

    inner class BottomAdapter<T : BottomModel> : BaseAdapter<T>() {
        override fun inflaterItemLayout(viewType: Int) = R.layout.adapter_bottom_muti

        override fun bindData(holder: BaseViewHolder, position: Int, model: T) {
            val tv_content = holder.getView<TextView>(R.id.tv_content)
            val view_line = holder.getView<View>(R.id.view_line)
            val iv_selected = holder.getView<ImageView>(R.id.iv_selected)
            tv_content.text = model.value

            // The selection state picks the check icon's visibility flag and the text colour
            // resource.
            if (model.isSelected == 1) {
                BaseUtils.setVisible(iv_selected, 1)
                BaseUtils.setTvColor(tv_content, R.color.cl_00AC96)
            } else {
                BaseUtils.setVisible(iv_selected, -1)
                BaseUtils.setTvColor(tv_content, R.color.cl_161722)
            }

            // Only the last row, at position itemCount - 1, gets the other divider flag; with 5
            // items, that is position 4.
            if (position == itemCount.minus(1)) {
                BaseUtils.setVisible(view_line, -1)
            } else {
                BaseUtils.setVisible(view_line, 1)
            }
        }

        override fun onItemClickListener(itemView: View, pos: Int, model: T) {
            model.apply {
                // Any value other than 0 becomes 0, so 0 turns into 1 and, for example, 2 turns
                // into 0.
                this.isSelected = if (this.isSelected == 0) 1 else 0
                notifyDataX()
            }
        }

    }
}
