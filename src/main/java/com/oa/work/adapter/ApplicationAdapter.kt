/*
 * Binds each WorkItemModel's name and icon into a grid cell, and routes a tap in a fixed order:
 * tile names first, then appUrl, then webUrl. A tile tap is handed to a lazily built WorkAdapter
 * as a WorkModel that carries only the name, so that adapter's own click handling picks the
 * screen.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.WorkItemModel
import com.oa.work.model.WorkModel
import com.oa.work.viewmodel.WorkVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WvDownLoadAct

/**
 * One page of the work tab's app grid (cf/application/getMobileApplicationList). An app named as
 * one of the work tiles (审批, 日志, 云盘, 通知, 新闻, 日报, 周报, 月报, 会议纪要) opens that screen
 * through WorkAdapter; another opens its in-app route (appUrl) or its web page (webUrl).
 */
class ApplicationAdapter(val act: AbsActivity, val mViewModel: WorkVM) : BaseAdapter<WorkItemModel>() {

    /**
     * Matched by exact name, so an app named 日志 takes the tile branch even if it also has an
     * appUrl.
     */
    private val tiles by lazy { listOf("审批", "日志", "云盘", "通知", "新闻", "日报", "周报", "月报", "会议纪要") }

    /**
     * Created on the first tile tap and reused afterwards. Here only its click handling is used,
     * never its binding.
     */
    private val mWorkAdapter by lazy { WorkAdapter(act) }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_work
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: WorkItemModel) {
        holder.getView<TextView>(R.id.vTvTitle).text = model.name
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        // A local drawable wins over the icon url.
        if (model.drawable != null) GlideHelper.instance().load(vIvIcon, model.drawable!!)
        else GlideHelper.instance().load(vIvIcon, model.icon)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: WorkItemModel) {
        when {
            tiles.contains(model.name) -> mWorkAdapter.onItemClickListener(itemView, pos, WorkModel(model.name))
            // Reached only when the name is not a tile. The route string goes to ARouter as it is.
            !model.appUrl.isNullOrEmpty() -> ARouter.getInstance().build(model.appUrl).navigation(act)
            // An item with a non-tile name and no url falls through the when, so tapping it does
            // nothing.
            !model.webUrl.isNullOrEmpty() -> WvDownLoadAct.start(act, WebParam().apply {
                title = model.name
                type = 1
                url = model.webUrl
            })
        }
    }
}
