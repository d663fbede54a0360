/*
 * Builds a fixed four-entry menu when constructed, pairing each title with the icon at the same
 * index, and binds every entry into one shared layout. Taps on entries are ignored by this
 * adapter.
 */
package com.oa.my.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.ui.model.ItemModel

class MyAdapter(val act: AbsActivity) : BaseAdapter<ItemModel>() {
    /**
     * titles and myicons must keep the same length and order, because init looks up each icon by
     * the title's index; an extra title would throw an index error.
     */
    private val titles: Array<String> by lazy {
        arrayOf("我的收藏", "联系我们", "软件介绍","设置")
    }

    private val myicons: Array<Int> by lazy {
        arrayOf(
            R.drawable.ic_my_collect,
            R.drawable.ic_my_contact,
            R.drawable.ic_my_retroduce,
            R.drawable.ic_my_setting
        )
    }

    init {
        titles.forEachIndexed {index, s ->
            var model = ItemModel()
            model.title = s
            model.resource = myicons[index]
            add(model)
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int  = R.layout.adapter_my

    override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
        val vTvIcon = holder.getView(R.id.vTvIcon) as ImageView
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView

        // init sets resource on every item it adds; an item added elsewhere without one throws
        // here.
        vTvIcon.setImageResource(model.resource!!)
        vTvTitle.text = model.title
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: ItemModel) {
    }

}
