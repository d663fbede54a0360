/*
 * Supplies placeholder cells for a grid with spanCount columns and stripes their backgrounds by
 * position.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.briverel.base.utils.BaseUtils

public class ExamineTableAdapter(val spanCount: Int, val titles: List<String>?=null) :
    BaseAdapter<String>() {

    /**
     * Five blank strings set the cell count, and the text view is never given text.
     */
    init {
        add("")
        add("")
        add("")
        add("")
        add("")
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_examine_table
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String?) {

        val vTvContent = holder.getView(R.id.vTvContent) as TextView

        // Even positions get white and odd ones transparent, so cells 0, 2 and 4 are white and
        // cells 1 and 3 are transparent.
        if (position % 2 == 0) {
            BaseUtils.setBgColor(vTvContent, R.color.white)
        } else {
            BaseUtils.setBgColor(vTvContent, R.color.transparent)
        }

    }

    /**
     * Grid with spanCount columns, auto-expand off, and gaps the size of the x1 dimension.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        val helper = GridLayoutHelper(spanCount)
        helper.setAutoExpand(false)
        helper.setGap(BaseUtils.getDimen(R.dimen.x1))
        return helper
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: String?) {
    }
}
