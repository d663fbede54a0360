/*
 * Lists cloud disk entries for picking files. Entries of type 1 get a fixed drawable icon and the
 * enter arrow, with no checkbox or size. Every other entry gets an icon chosen from its name, its
 * size and a checkbox. selectedAll marks every loaded entry and refreshes the list, and
 * getSelectedIds joins the ids of the marked entries. Row taps and long presses do nothing here.
 */
package com.oa.cloud.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.oa.cloud.activity.FileSelectedAct
import com.oa.cloud.model.CloudDiskModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.CommonUtils

class FileSelectedAdapter(val act: FileSelectedAct, val cloudType: Int) : BaseAdapter<CloudDiskModel>() {

    var isThirdLevel = 0

    var optionModel: CloudDiskModel? = null

    /**
     * Marks every entry in the list, including type 1 entries that have no checkbox, so their ids
     * also appear in getSelectedIds.
     */
    fun selectedAll() {
        for (model in datas) {
            model.isSelected = 1
        }
        notifyDataSetChanged()
    }

    /**
     * Order follows the list. For example, entries with ids 5, 7 and 9, where only 5 and 9 are
     * marked, give "5,9"; with nothing marked the result holds no ids.
     */
    fun getSelectedIds(): String {
        // This local list hides the adapter's datas property, which is why the loop reads
        // this.datas.
        var datas = arrayListOf<CloudDiskModel>()
        for (model in this.datas) {
            if (model.isSelected == 1)
                datas.add(model)
        }
        return TextUtils.join(",", datas.map { it.id })
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_file_selected
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: CloudDiskModel) {
        val ivIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val tvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val ivEnter = holder.getView<ImageView>(R.id.vIvEnter)
        val tvFileSize = holder.getView<TextView>(R.id.vTvFileSize)
        val cbSelected = holder.getView<CheckBox>(R.id.vCbSelected)
        // Every branch sets the checkbox, size label, arrow and icon, so a recycled view carries
        // nothing over from another type.
        if (model.type == 1) {
            BaseUtils.setVisible(cbSelected, -1)
            ivIcon.setImageResource(R.drawable.ic_cloud_file)
            BaseUtils.setVisible(tvFileSize, -1)
            BaseUtils.setVisible(ivEnter, 1)
        } else {
            BaseUtils.setVisible(cbSelected, 1)
            BaseUtils.setVisible(tvFileSize, 1)
            BaseUtils.setVisible(ivEnter, -1)
            ivIcon.setImageResource(CommonUtils.getIconByEndWith(model.fileName))
        }
        tvTitle.text = model.fileName
        // The size text is written for both types, even when its label is hidden.
        tvFileSize.text = CommonUtils.getMB(model.size)
        // The check state is always read back from the model, so only isSelected survives
        // scrolling.
        cbSelected.isChecked = model.isSelected == 1
    }

    private var item: ((CloudDiskModel?) -> Unit)? = null

    fun setOnItem(item: ((CloudDiskModel?) -> Unit)) {
        this.item = item
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: CloudDiskModel) {

    }

    override fun onItemLongClickListener(itemView: View?, pos: Int, model: CloudDiskModel?) {

    }
}
