/*
 * Shows four empty ExamineFieldModel rows, and each row holds a nested three-column grid of
 * placeholder cells.
 */
package com.oa.work.adapter.buy

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.ExamineFieldModel
import com.briverel.base.base.activity.AbsActivity

public class ExamineFieldAdapter(val context: AbsActivity) :
    BaseAdapter<ExamineFieldModel>() {

    /**
     * The four blank models fix the row count at four, and bindData never reads their fields.
     */
    init {
        add(ExamineFieldModel())
        add(ExamineFieldModel())
        add(ExamineFieldModel())
        add(ExamineFieldModel())
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_examine_field
    }

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: ExamineFieldModel
    ) {

        val vRvTable = holder.getView(R.id.vRvTable) as RecyclerView

        val manager = GridLayoutManager(context, 3)
        vRvTable.layoutManager = manager
        // Each bind makes a new grid manager and a new ExamineTableAdapter, whose init supplies
        // five cells. Every row therefore shows two grid rows: three cells, then two.
        vRvTable.adapter = ExamineTableAdapter(3)
    }

    override fun onItemClickListener(
        itemView: View,
        pos: Int,
        model: ExamineFieldModel?
    ) {
    }
}
