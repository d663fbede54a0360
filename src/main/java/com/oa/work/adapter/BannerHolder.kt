/*
 * Supplies pages for ConvenientBanner. createHolder builds a holder that finds the image in
 * adapter_banner and widens it to the screen width minus the x30 dimension. The holder then loads
 * each banner's img into that image.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import com.oa.work.R
import com.oa.work.model.BannerModel
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ScreenUtils
import com.briverel.common.widget.convenientbanner.holder.CBViewHolderCreator
import com.briverel.common.widget.convenientbanner.holder.Holder

class BannerHolder : CBViewHolderCreator {
    override fun createHolder(itemView: View?): Holder<BannerModel> {
        return object : Holder<BannerModel>(itemView) {
            /**
             * Null until initView finds it; updateUI loads into whatever this holds at that time.
             */
            private var vIvIcon: ImageView? = null
            override fun updateUI(data: BannerModel?) {
                GlideHelper.instance().load(vIvIcon, data?.img)
            }

            override fun initView(itemView: View?) {
                vIvIcon = itemView?.findViewById(R.id.vIvIcon) as ImageView?
                vIvIcon?.layoutParams?.width = ScreenUtils.getScreenWidth() - BaseUtils.getDimen(R.dimen.x30)
            }
        }
    }

    /**
     * Uses the same adapter_banner layout as BannerAdapter.
     */
    override fun getLayoutId(): Int {
        return R.layout.adapter_banner
    }
}
