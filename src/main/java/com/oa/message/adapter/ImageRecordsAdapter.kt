/*
 * Lays out a chat's image history as a four-column vlayout grid in which String items are
 * full-width date headers and every other item is a square thumbnail cell. getItemViewType, the
 * span lookup and bindData each test `is String`, so all three must keep the same rule or headers
 * and cells get the wrong layout or span.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.message.R
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ScreenUtils
import zcim.lib.imservice.entity.ImageMessage

class ImageRecordsAdapter : BaseAdapter<Any>() {

    override fun getItemViewType(position: Int): Int {
        return if (getDatas()[position] is String) 0 else 1
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0) R.layout.adapter_image_send_time else R.layout.adapter_image_records
    }

    /**
     * Computed once on first use, with integer division: a 1080-pixel screen and an x3 dimension
     * of 12 give sides of 267 pixels.
     */
    private val wh by lazy { (ScreenUtils.getScreenWidth() - BaseUtils.getDimen(R.dimen.x3)) / 4 }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        // Header rows set only the time text and skip the sizing below.
        if (model is String) {
            (holder.getView(R.id.vTvTime) as TextView).text = model
            return
        }

        val vIvImage = holder.getView(R.id.vIvImage) as ImageView

        val layoutParams = vIvImage.layoutParams as LinearLayout.LayoutParams
        layoutParams?.width = wh
        layoutParams?.height = wh
        vIvImage.layoutParams = layoutParams

        // A local path wins over the remote url when it is non-empty. Items that are neither
        // String nor ImageMessage are sized but get no image.
        if (model is ImageMessage) {
            GlideHelper.instance().load(
                vIvImage, if (model.path.isNotEmpty())
                    model.path
                else
                    model.url
            )
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val gridLayoutHelper = GridLayoutHelper(4)

        gridLayoutHelper?.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (getDatas()[position] is String) 4 else 1
            }

        })
        // Keeps an incomplete last row from stretching its cells.
        gridLayoutHelper.setAutoExpand(false)
        gridLayoutHelper.setGap(BaseUtils.getDimen(R.dimen.x1))
        return gridLayoutHelper
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any) {

    }
}
