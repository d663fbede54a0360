/*
 * Fills a bottom action bar for an opened file with three icon and title items. notifyDate clears
 * the list and rebuilds it from one of two pairs of matching arrays: type 0 uses the download set,
 * and any other value uses the open-with-another-app set. Both sets share the forward-to-chat and
 * share entries. bindData shows each item's icon and title, and row taps do nothing here.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.briverel.common.ui.model.ItemModel

class OpenFileBottomAdapter : BaseAdapter<ItemModel>() {

    /**
     * Matches titles entry for entry: index i of each array forms one item, so both must keep the
     * same length and order.
     */
    val resource: Array<Int> by lazy {
        arrayOf(R.drawable.ic_cloud_download_det, R.drawable.ic_cloud_talk_det, R.drawable.ic_cloud_share_det)
    }

    /**
     * Matches titlesOther by index; only the first entry differs from resource.
     */
    val resourceOther: Array<Int> by lazy {
        arrayOf(R.drawable.ic_open_other, R.drawable.ic_cloud_talk_det, R.drawable.ic_cloud_share_det)
    }

    val titles: Array<String> by lazy {
        arrayOf("下载", "转发到聊天", "分享")
    }

    val titlesOther: Array<String> by lazy {
        arrayOf("用其他应用打开", "转发到聊天", "分享")
    }

    /**
     * notifyDate(0) yields download, forward to chat, then share; notifyDate(2) or any other
     * non-zero value yields open with another app first instead.
     */
    fun notifyDate(type: Int) {
        // Clearing first keeps repeated calls from stacking duplicate items.
        clear()
        if (type == 0) {
            for (i in resource.indices) {
                var model = ItemModel()
                model.resource = resource[i]
                model.title = titles[i]
                add(model)
            }
        } else {
            for (i in resourceOther.indices) {
                var model = ItemModel()
                model.resource = resourceOther[i]
                model.title = titlesOther[i]
                add(model)
            }
        }
        // The whole list is refreshed, because every item may have been replaced.
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_open_file
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        vIvIcon.setImageResource(model.resource)
        vTvTitle.text = model.title
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ItemModel?) {

    }
}
