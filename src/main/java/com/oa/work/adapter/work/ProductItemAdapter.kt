/*
 * Shows news items as cards with a title and a rounded image, and opens an item's detail page in a
 * web view on tap. notifyData fills the list, and a single null entry stands for the empty state,
 * which bindData draws by swapping the content and no-data views.
 */
package com.oa.work.adapter.work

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
import com.briverel.base.widget.shape.layout.ShapeLinearLayout
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WvDownLoadAct

class ProductItemAdapter(val act: AbsActivity) : BaseAdapter<NoticeNewsModel?>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_product_item
    }

    /**
     * vContent and vNoData always get opposite flags from setVisible, so a row draws either the
     * card or the no-data view, never both.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: NoticeNewsModel?) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vNoData = holder.getView(R.id.vNoData) as ShapeLinearLayout
        val vName = holder.getView(R.id.vTvName) as TextView

        val vContent = holder.getView(R.id.vContent) as ShapeLinearLayout

        // a null item stands for the empty placeholder
        if (model == null) {
            BaseUtils.setVisible(vContent, -1)
            BaseUtils.setVisible(vNoData, 1)
        } else {
            BaseUtils.setVisible(vContent, 1)
            BaseUtils.setVisible(vNoData, -1)
            vName.text = model.title
            GlideHelper.instance().loadRoundedCorners(vIvIcon, model.imgUrl, BaseUtils.getDimen(R.dimen.x6))
        }
    }

    /**
     * The null placeholder row does nothing on tap; a real item hands its title and detailUrl to
     * WvDownLoadAct.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: NoticeNewsModel?) {
        model?.apply {
            val webParam = WebParam()
            webParam.title = this.title
            webParam.url = this.detailUrl
            WvDownLoadAct.start(act, webParam)
        }
    }

    fun notifyData(datas: List<NoticeNewsModel?>?) {
        // Clearing first makes each call replace the old rows; a null or empty list becomes
        // exactly one null row, so the no-data view still shows.
        clear()
        if (datas.isNullOrEmpty()) {
            add(null)
            notifyDataSetChanged()
        } else {
            notifyItems(datas)
        }
    }
}
