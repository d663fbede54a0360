/*
 * Draws a header row whose title is the content string given to the constructor. Every position
 * shows the same text, whatever its model is. Taps on the enter text and the enter icon both go to
 * one private handler.
 */
package com.oa.buy.adapter.logistics

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick

class LogisticsTopAdapter(
    val act: AbsActivity, val type: Int, val content: String?
) :
    BaseAdapter<String>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_logistics_top
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String?) {
        val tvTitle = holder.getView(R.id.vTvTitle) as TextView
        val tvEnter = holder.getView(R.id.vTvEnter) as TextView
        val ivEnter = holder.getView(R.id.vIvEnter) as ImageView

        // The constructor's content is used instead of the item model, so every row gets the same
        // title, and a null content gives an empty-looking title.
        tvTitle.text = content
        // Both views share click(), so a handler added there covers both the text and the icon.
        RxClick.click(tvEnter) { click() }
        RxClick.click(ivEnter) { click() }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: String?) {
    }

    private fun click() {
    }

}
