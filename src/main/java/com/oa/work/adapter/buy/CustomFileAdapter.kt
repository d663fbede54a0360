/*
 * Lists file entries, optionally under one header row, and opens a preview of a file when its scan
 * text is clicked. notifyTitle fills the list and uses a null entry as the header marker.
 * getItemViewType maps that null to view type 0, inflaterItemLayout picks the title layout for
 * type 0, and bindData writes the stored title into it.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.ui.activity.PreviewFileAct
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.CommonUtils

public class CustomFileAdapter(val act: AbsActivity) : BaseAdapter<FileModel>() {

    private var title: String? = null

    override fun getItemViewType(position: Int): Int {
        return if (datas[position] == null) 0
        else 1
    }

    /**
     * Replaces all entries. With title "考察报告" and two files the data becomes [null, file1, file2],
     * while a null or empty title gives just [file1, file2].
     */
    fun notifyTitle(list: List<FileModel>?, title: String?) {
        this.title = title
        clear()
        if (!title.isNullOrEmpty())
            add(null)

        notifyItems(list)
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: FileModel?) {}

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0)
            R.layout.adapter_custom_file_title
        else
            R.layout.adapter_custom_file
    }

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: FileModel?
    ) {
        if (model == null) {
            val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
            vTvTitle.text = title
            return
        }

        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvContent = holder.getView(R.id.vTvContent) as TextView
        val vTvScan = holder.getView(R.id.vTvScan) as TextView

        // CommonUtils picks the icon from the ending of the file name.
        vIvIcon.setImageResource(CommonUtils.getIconByEndWith(model.name))
        vTvContent.text = model.name

        RxClick.click(vTvScan) {
            PreviewFileAct.start(act, model, vTvScan)
        }
    }
}
