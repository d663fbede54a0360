/*
 * Single-row header adapter that shows a fixed title in a linear layout with a top margin. For the
 * title 我要申请 it shows the icon and tag and forwards taps on the whole row to click. Every other
 * title passes -1 for those views.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.oa.work.R
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.adapter.DisplayBaseAdapter

class WorkTitleAdapter(val title: String) : DisplayBaseAdapter(false) {

    /** Tap on the title row of 我要申请. */
    var click: View.OnClickListener? = null

    init {
        // Runs during construction, before any caller can assign click.
        show()
    }

    override fun inflaterItemLayout(viewType: Int) = R.layout.adapter_work_title

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int) {
        val vTvTag = holder.getView<TextView>(R.id.vTvTag)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vLyItem = holder.getView<LinearLayout>(R.id.vLyItem)

        vTvTitle.text = title

        if (title == "我要申请") {
            BaseUtils.setVisible(vIvIcon, 1)
            BaseUtils.setVisible(vTvTag, 1)
            // The lambda reads click only when a tap happens, so a listener assigned after binding
            // is still used, and a null click makes the tap a no-op.
            RxClick.click(vLyItem) { click?.onClick(it) }
        } else {
            BaseUtils.setVisible(vIvIcon, -1)
            BaseUtils.setVisible(vTvTag, -1)
        }
    }

    /**
     * Left empty because row taps are handled by the vLyItem listener registered in bindData.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {

    }

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper().apply {
        marginTop = BaseUtils.getDimen(R.dimen.y15)
    }
}
