/*
 * Shows image attachments in a four-column grid, optionally headed by a full-width title String.
 * One notifyDatas overload adds the images and sets the RecyclerView's height to fit every row;
 * the other adds the title first when there are images. bindData sizes each cell from the screen
 * width, loads loacalurl when set and url otherwise, and opens ImageActivity on tap with every
 * image's url. The span lookup and the tap index both assume that any title is the first item.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ScreenUtils
import com.briverel.common.ui.activity.ImageActivity
import com.briverel.common.ui.model.FileModel

class ImageAdapter(val absActivity: AbsActivity) : BaseAdapter<Any>() {

    override fun getItemViewType(position: Int): Int {
        return if (datas[position] is String) 0 else 1
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0) R.layout.adapter_title else R.layout.adapter_image_det
    }

    fun notifyDatas(list: List<FileModel>?, rv: RecyclerView) {
        // Row height is the cell image height plus the x10 gap, and the row count is the image
        // count divided by four, rounded up. With a 1080 px screen, x16 of 16 px and x10 of 10 px,
        // a row is 270 - 32 + 10 = 248, so 5 images give 2 rows and 496 px, and no images give 0.
        val height = (ScreenUtils.getScreenWidth() / 4 - BaseUtils.getDimen(R.dimen.x16) * 2) + BaseUtils.getDimen(R.dimen.x10)
        val layoutParams = rv.layoutParams
        layoutParams.height = if ((list?.size ?: 0) % 4 != 0) {
            ((list?.size ?: 0) / 4 + 1) * height
        } else {
            ((list?.size ?: 0) / 4) * height
        }
        rv.layoutParams = layoutParams
        // This overload adds no title and appends to the items already in the list.
        list?.forEach { add(it) }
        notifyDataSetChanged()
    }

    fun notifyDatas(list: List<FileModel>?) {
        if (list.isNullOrEmpty()) {
            notifyDataSetChanged()
        } else {
            add("图片")
            list.forEach { add(it) }
            notifyDataSetChanged()
        }
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is String) {
            val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
            vTvTitle.text = model
        } else if (model is FileModel) {
            val imageView = holder.getView(R.id.vIvIcon) as ImageView
            val layoutParams = imageView.layoutParams
            layoutParams.height = ScreenUtils.getScreenWidth() / 4 - BaseUtils.getDimen(R.dimen.x16) * 2
            val height = BaseUtils.getDimen(R.dimen.x10)
            imageView.layoutParams = layoutParams
            RxClick.click(imageView) {
                // The list is built at tap time, so it matches the current data rather than the
                // data at bind time.
                val listSelect = datas.filterIsInstance<FileModel>().map {
                    it.url
                }
                // Skip the title item when one is present
                val lastPosition = if (listSelect.size == datas.size) position else position - 1
                // With a title at index 0, tapping position 3 opens image index 2.
                ImageActivity.startImageActivity(absActivity, imageView, listSelect, lastPosition)
            }
            if (model.loacalurl.isNullOrEmpty()) {
                GlideHelper.instance().load(imageView, model.url)
            } else {
                GlideHelper.instance().load(imageView, model.loacalurl)
            }
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val gridLayoutHelper = GridLayoutHelper(4)
        gridLayoutHelper.setAutoExpand(false)
        gridLayoutHelper.setSpanSizeLookup(object :
            GridLayoutHelper.SpanSizeLookup() {
            // position counts across the whole layout, so startPosition is subtracted to index
            // this adapter's own data; out-of-range positions get one column.
            override fun getSpanSize(position: Int): Int = if (position - startPosition >= 0
                && position - startPosition < datas.size && datas[position - startPosition] is String
            )
                4
            else
                1
        })
        gridLayoutHelper.setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
        gridLayoutHelper.setMarginRight(BaseUtils.getDimen(R.dimen.x16))
        gridLayoutHelper.setGap(BaseUtils.getDimen(R.dimen.x10))
        return gridLayoutHelper
    }

    /**
     * Image taps are handled by the click bound in bindData.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {

    }
}
