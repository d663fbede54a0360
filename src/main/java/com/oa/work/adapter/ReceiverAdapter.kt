/*
 * Shows contacts as a five-column grid of circular avatars with their names. Tapping a contact
 * opens that contact's user info page.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.ContactModel

class ReceiverAdapter(val act: AbsActivity) : BaseAdapter<ContactModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_receiver
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ContactModel) {

        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvName = holder.getView(R.id.vTvName) as TextView

        GlideHelper.instance().loadCircle(vIvIcon, model.icon)
        vTvName.text = model.name ?: ""
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ContactModel) {
        // The router receives the host activity and the tapped contact's id.
        RouterHelper.buildUserInfo(act, model.id)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val layout = GridLayoutHelper(5)
        // Auto-expand is off, so a last row with fewer than five contacts keeps the five-column
        // cell widths instead of stretching to fill the row.
        layout.setAutoExpand(false)
        // The gap and the side margins come from dimension resources rather than fixed pixel
        // values.
        layout.setGap(BaseUtils.getDimen(R.dimen.x10))
        layout.setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
        layout.setMarginRight(BaseUtils.getDimen(R.dimen.x16))
        return layout
    }
}
