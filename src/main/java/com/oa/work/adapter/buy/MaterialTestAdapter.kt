/*
 * Lists `MaterialTestModel` entries, each showing its test types, a comment and a nested list of
 * report files. The `type` field holds comma-separated 1-based codes, which are mapped to names
 * from the `materialTest` string array.
 */
package com.oa.work.adapter.buy

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.MaterialTestModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class MaterialTestAdapter(val act: AbsActivity) :
    BaseAdapter<MaterialTestModel>() {
    private val materialTest by lazy {
        BaseUtils.getStringArray(R.array.materialTest)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_material_test
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: MaterialTestModel) {
        val vLyType = holder.getView<ItemTextSecLayout>(R.id.vLyType)
        val vLyComment = holder.getView<ItemTextSecLayout>(R.id.vLyComment)
        val vRvFile = holder.getView<RecyclerView>(R.id.vRvFile)
        val bottom = holder.getView<View>(R.id.bottom)
        // The view with id `bottom` is hidden on the first row and shown on every other row.
        if (position == 0) {
            BaseUtils.setVisible(bottom, -1)
        } else {
            BaseUtils.setVisible(bottom, 1)
        }
        // For example, "1,3" maps to array entries 0 and 2, joined as "name1,name3". A code that
        // is non-numeric or too large maps to the first entry, and a null `type` gives an empty
        // list, which joins to an empty string.
        val split = model.type?.split(",")
        val list = mutableListOf<String>()
        split?.forEach {
            val index = (it.toIntOrNull() ?: 1) - 1
            list.add(materialTest[if (index < materialTest.size) index else 0])
        }
        vLyType.setContent(TextUtils.join(",", list))
        vLyComment.setContent(model.comment)
        // The nested file list is rebuilt on each bind from `reportUrlList`.
        vRvFile.layoutManager = LinearLayoutManager(act)
        val cFileAdapter = CustomFileAdapter(act)
        cFileAdapter.notifyTitle(model.reportUrlList, "资质信息明细")
        vRvFile.adapter = cFileAdapter
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: MaterialTestModel) {
    }
}
