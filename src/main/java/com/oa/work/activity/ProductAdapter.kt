/*
 * Binds each NoticeNewsModel to an adapter_product row, showing its title as text and loading its
 * imgUrl with corners rounded by x6. Tapping a row opens WvDownLoadAct, passing the model's title
 * and detailUrl in a WebParam. The activity given to the constructor is used only to start that
 * screen.
 */
package com.oa.work.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.NoticeNewsModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WvDownLoadAct

/**
 *
 * 产品列表Adapter
 */
class ProductAdapter(val act: AbsActivity) : BaseAdapter<NoticeNewsModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_product
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: NoticeNewsModel) {
        val vIvIcon=holder.getView(R.id.vIvIcon) as ImageView
        (holder.getView(R.id.vTvName) as TextView).text = model.title
        // Corner radius comes from the x6 dimension, so it scales with the other x-based sizes.
        GlideHelper.instance().loadRoundedCorners(vIvIcon,model.imgUrl,BaseUtils.getDimen(R.dimen.x6))
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: NoticeNewsModel) {
        // The web screen receives only the title and detailUrl, and imgUrl is not passed on.
        val param = WebParam()
        param.title = model.title
        param.url = model.detailUrl
        WvDownLoadAct.start(act, param)
    }
}
