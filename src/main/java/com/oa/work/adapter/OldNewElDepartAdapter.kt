/*
 * Shows the name of each CandidateModel in a plain text row and ignores taps.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.common.ui.model.CandidateModel

class OldNewElDepartAdapter:BaseAdapter<CandidateModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_old_el_depart
    }

    override fun bindData(holder: BaseViewHolder, pos: Int, model: CandidateModel?) {
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        // The model parameter is nullable here, so a null model or name leaves the text view empty
        // rather than throwing.
        vTvName.text = model?.name
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: CandidateModel?) {   }

}
