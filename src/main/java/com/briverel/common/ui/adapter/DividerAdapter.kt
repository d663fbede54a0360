/*
 * Draws a plain line whose height in dp and color resource are fixed at construction, with show()
 * called from init; taps do nothing.
 */
package com.briverel.common.ui.adapter

import android.view.View

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.DensityUtils
import com.briverel.common.R

class DividerAdapter(val height: Float = 10f, val color: Int = R.color.colorBgTheme) : DisplayBaseAdapter() {
    init {
        show()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_divider
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        val line = holder.getView<View>(R.id.vLine)
        val lp = line.layoutParams
        // Converts dp to pixels on every bind, so the default 10f becomes 10 dp on the device's
        // density.
        lp.height = DensityUtils.dp2px(height)
        line.layoutParams = lp
        BaseUtils.setBgColor(line, color)
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {

    }
}
