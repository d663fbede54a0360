/*
 * Builds the fixed list of chat panel actions. The init block pairs each drawable in resource with
 * the title at the same index into an ItemModel. bindData shows that icon and title, and item
 * clicks do nothing here.
 */
package com.oa.message.adapter.msg

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.briverel.common.ui.model.ItemModel

class PanelAdapter : BaseAdapter<ItemModel>() {

    val resource by lazy {
        arrayOf(
            R.drawable.ic_photos, R.drawable.ic_take_camore, R.drawable.ic_scan_files, R.drawable.ic_my_collection, R.drawable.ic_video_phone
        )
    }

    val titles by lazy {
        arrayOf(
            "相册", "拍摄", "文件", "收藏", "视频电话"
        )
    }

    /**
     * The list is cleared first, so it always holds exactly these entries; titles is read by the
     * same index as resource, so it needs at least as many entries, and both hold five.
     */
    init {
        clear()
        resource.forEachIndexed { index, s ->
            val item = ItemModel().apply {
                resource = s
                title = titles[index]
            }
            add(item)
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_panel

    override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        vIvIcon.setImageResource(model.resource)
        vTvTitle.text = model.title
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ItemModel?) {

    }
}
