/*
 * Binds each Int, a timestamp in seconds, to a time-difference label in the send-time row layout.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import zcim.lib.utils.DateUtil
import java.util.Date

class ImageSendTimeAdapter : BaseAdapter<Int>() {

    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_image_send_time
    }

    /**
     * Multiplying by 1000L widens to Long first, because 1,700,000,000 × 1000 would overflow an
     * Int.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: Int) {
        (holder.getView(R.id.vTvTime) as TextView).text = DateUtil.getTimeDiffDesc(
            Date(model * 1000L)
        )
    }

}
