/*
 * Shows a single comment entry row and forwards a tap on it to a callback set through setOnCmt.
 * With type 1 it draws the current user's avatar beside a comment field in a one-item linear
 * layout. Any other type uses a bottom bar layout held in a sticky helper.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.oa.work.R
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.adapter.DisplayBaseAdapter
import com.briverel.common.utils.LoginHelper

class CmtLastAdapter(val type: Int = 1) : DisplayBaseAdapter() {

    init {
        show()
    }


    override fun inflaterItemLayout(viewType: Int): Int {

        // type picks both the layout here and the layout helper, so the two must stay in step.
        return if (type == 1) R.layout.adapter_cmt_last else R.layout.adapter_cmt_bottom
    }

    override fun onItemClickListener(View: View, position: Int, t: Int?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int) {

        if (type == 1) {

            val vIvHeader = holder.getView(R.id.vIvHeader) as ImageView
            val vTvCmt = holder.getView(R.id.vTvCmt) as TextView

            // The avatar always comes from the logged-in user, not from the bound model.
            val item = LoginHelper.instance().getUser()

            GlideHelper.instance().loadCircle(vIvHeader, item.icon)

            RxClick.click(vTvCmt) {
                // The callback is optional; until setOnCmt is called, taps do nothing.
                this.item?.invoke()
            }

        } else {
            val vLyCmt = holder.getView(R.id.vLyCmt) as LinearLayout
            RxClick.click(vLyCmt) {
                this.item?.invoke()
            }
        }


    }

    private var item: (() -> Unit)? = null

    fun setOnCmt(item: () -> Unit) {
        this.item = item
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return if (type == 1) {
            LinearLayoutHelper().apply {
                this.itemCount = 1
            }
        } else {
            StickyLayoutHelper().apply {
                // With stickyStart false, the bar sticks to the bottom edge rather than the top.
                this.setStickyStart(false)
                this.itemCount = 1
            }
        }
    }

}
