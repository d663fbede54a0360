/*
 * Fills each adapter_material_test row from a MaterialTestModel by writing its text fields into
 * ItemTextSecLayout rows. It attaches a nested list of the model's reportUrlList through
 * CustomFileAdapter. It also toggles a bottom view depending on the row position.
 */
package com.oa.buy.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.MaterialTestModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class MaterialTestAdapter(val act: AbsActivity) :
    BaseAdapter<MaterialTestModel>() {
    override  fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_material_test
    }

    private val materialTest by lazy { BaseUtils.getStringArray(R.array.materialTest) }

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: MaterialTestModel
    ) {
        // Views are looked up on every bind rather than cached, so each bind writes all fields
        // again.
        var vLyType = holder.getView(R.id.vLyType) as ItemTextSecLayout
        var vLyComment = holder.getView(R.id.vLyComment) as ItemTextSecLayout
        var vLyTestNo = holder.getView(R.id.vLyTestNo) as ItemTextSecLayout
        var vLyName = holder.getView(R.id.vLyName) as ItemTextSecLayout
        var vLySupName = holder.getView(R.id.vLySupName) as ItemTextSecLayout
        var vLyMaterialName = holder.getView(R.id.vLyMaterialName) as ItemTextSecLayout
        var vLyResult = holder.getView(R.id.vLyResult) as ItemTextSecLayout
        var vLySuggesstionName = holder.getView(R.id.vLySuggesstionName) as ItemTextSecLayout
        var vRvFile=holder.getView(R.id.vRvFile)as RecyclerView
        var bottom=holder.getView(R.id.bottom)as View
        // Row 0 passes -1 for the bottom view and every later row passes 1. Setting both cases
        // matters because holders are recycled: a holder first used at position 0 would otherwise
        // keep that state at position 3.
        if(position==0) BaseUtils.setVisible(bottom,-1) else BaseUtils.setVisible(bottom,1)
        // Each field is written on every bind, including null values, so stale text from a
        // recycled holder is replaced.
        vLyTestNo.setContent(model.testNo)
        vLyName.setContent(model.name)
        vLySupName.setContent(model.supName)
        vLyMaterialName.setContent(model.materialName)
        vLyResult.setContent(model.resultName)
        vLySuggesstionName.setContent(model.suggesstionName)
        vLyType.setContent(model.typeName)
        vLyComment.setContent(model.comment)

        // A new layout manager and file adapter are created per bind, which keeps one row's report
        // files from appearing under another.
        vRvFile.setLayoutManager(LinearLayoutManager(act))
        var mAdapter = CustomFileAdapter(act)
        mAdapter?.notifyTitle(model.reportUrlList, "资质信息明细")
        vRvFile.setAdapter(mAdapter)
    }


    override fun onItemClickListener(
        itemView: View,
        pos: Int,
        model: MaterialTestModel
    ) {

    }
}
