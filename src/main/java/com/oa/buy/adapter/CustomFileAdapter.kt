/*
 * Lists file entries, with an optional title row at the top that other adapters reuse. A null
 * element in the data marks the title row. getItemViewType returns 0 for it, so inflaterItemLayout
 * picks the title layout, and bindData checks for a null model. notifyTitle resets the data: it
 * clears the list, inserts the null header when there is a title, then appends the files.
 * setNoPadding and setTitleColor return the adapter so they can be chained, and they affect only
 * rows bound after they are called.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.activity.PreviewFileAct
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.CommonUtils

class CustomFileAdapter(val act : AbsActivity) : BaseAdapter<FileModel>() {
    private var noPadding = false
    private var title : String? = null
    /**
     * Zero means no colour override, so file names keep their layout colour.
     */
    private var color : Int = 0

    // A null item stands for the title row
    override fun getItemViewType(position: Int): Int {
        return if (datas[position] == null)
            0
         else
            1
    }

    fun notifyTitle(list: List<FileModel>?, title : String?) {
        this.title = title
        clear()
        // A null or empty title adds no header, and every row is then a file.
        if (!title.isNullOrEmpty())
            add(null)
        notifyItems(list)
    }

    fun setNoPadding(): CustomFileAdapter{
        noPadding = true
        return this
    }

    fun setTitleColor(color: Int) : CustomFileAdapter {
        this.color = color
        return this
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0)
            R.layout.adapter_custom_file_title
        else
            R.layout.adapter_custom_file
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FileModel?) {
        if (model == null) {
            val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            val vTvTag = holder.getView<TextView>(R.id.vTvTag)
            vTvTitle.text = title

            // When itemCount is 1 or less, the header is the only row because no files follow. A
            // header with two files gives 3, which takes the -1 branch.
            if (itemCount <= 1)
                BaseUtils.setVisible(vTvTag, 1)
            else
                BaseUtils.setVisible(vTvTag, -1)
        }else {
            if (noPadding)
                // The padding is cleared only when noPadding is set and is never put back. This
                // works because the flag applies to the whole adapter once set.
                holder.getView<LinearLayout>(R.id.vLyRoot).setPadding(0,0,0,0)

            val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
            val vTvContent = holder.getView<TextView>(R.id.vTvContent)
            val vTvScan = holder.getView<TextView>(R.id.vTvScan)
            // The icon is chosen by CommonUtils from the file name's ending.
            vIvIcon.setImageResource(CommonUtils.getIconByEndWith(model.name))
            vTvContent.text = model.name
            if (color != 0)
                BaseUtils.setTvColor(vTvContent, color)
            RxClick.click(vTvScan) {
                // The clicked view is passed along with the model.
                PreviewFileAct.start(act, model, vTvScan)
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FileModel?) {
    }
}
