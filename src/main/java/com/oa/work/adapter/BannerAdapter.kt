/*
 * Binds banner models to rounded images and opens a banner's mobile URL in a web view screen when
 * it is tapped.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.BannerModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WvDownLoadAct

class BannerAdapter(val act: AbsActivity) : BaseAdapter<BannerModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_banner
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: BannerModel?) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        // The corner radius comes from the x10 dimension. A null model leaves the image source
        // null.
        GlideHelper.instance().loadRoundedFixXY(vIvIcon, model?.img, BaseUtils.getDimen(R.dimen.x10))
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: BannerModel) {

        // A banner without a mobUrl does nothing on tap. Others open WvDownLoadAct with the
        // banner's title, its URL and type 1.
        if (model.mobUrl.isNullOrEmpty().not()) {
            val webParam = WebParam()
            webParam.title = model.title
            webParam.type = 1
            webParam.url = model.mobUrl
            WvDownLoadAct.start(act, webParam)
        }
    }

    /**
     * The count comes straight from getDatas(), so it changes only when that list does.
     */
    override fun getItemCount(): Int {
        return getDatas().size
    }
}
