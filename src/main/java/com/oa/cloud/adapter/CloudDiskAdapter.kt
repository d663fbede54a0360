/*
 * Shows three fixed cloud-disk entry rows and sends a tap on one to the matching screen.
 * notifyData builds one ItemModel per entry from three parallel arrays and gives each an idInt of
 * 1 to 3. bindData copies the model's icon, title and description into the row views.
 * onItemClickListener opens CloudShareAct for id 3 and opens CloudDiskListAct with the id for ids
 * 1 and 2.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.oa.cloud.activity.CloudDiskListAct
import com.oa.cloud.activity.CloudShareAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.ui.model.ItemModel

class CloudDiskAdapter(val act: AbsActivity) : BaseAdapter<ItemModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_cloud_disk
    /**
     * titles, decs and icons are parallel arrays read at the same index in notifyData, so decs and
     * icons must be at least as long as titles.
     */
    private val titles by lazy {
        arrayOf(
                "我的云盘", "部门云盘", "共享云盘"
        )
    }
    private val decs by lazy {
        arrayOf(
                "管理个人的工作文件", "全部门共享的工作文件", "自由分享文件与资料"
        )
    }
    private val icons by lazy {
        arrayOf(
                R.drawable.ic_cloud_my, R.drawable.ic_cloud_part, R.drawable.ic_cloud_share
        )
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
        val mIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val mTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val mTvDec = holder.getView<TextView>(R.id.vTvDec)

        mIvIcon.setImageResource(model.resource)
        mTvTitle.text = model.title
        mTvDec.text = model.content
    }

    override fun onItemClickListener(itemView: View, position: Int, model: ItemModel) {
        val intent = model.idInt
        // Only idInt 3 goes to the share screen; every other id is passed on to the list screen.
        if (intent == 3) CloudShareAct.start(act)
        else CloudDiskListAct.start(act, intent)
    }

    /**
     * Each call adds three more rows on top of whatever data the adapter already holds.
     */
    fun notifyData() {
        titles.forEachIndexed { index, s ->
            add(ItemModel().apply {
                this.content = decs[index]
                this.title = this@CloudDiskAdapter.titles[index]
                this.resource = this@CloudDiskAdapter.icons[index];
                // For example, index 2 gives idInt 3, which onItemClickListener treats as the
                // share entry.
                this.idInt = (index + 1)
            })
        }
        notifyDataSetChanged()
    }
}
