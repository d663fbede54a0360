/*
 * Supplies the adapter_quote_message_option layout for String items in a delegate-based list.
 * bindData and onItemClickListener are empty, so each row shows only the layout's static content.
 */
package com.oa.message.adapter.msg

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.MessageAdapter
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class QuoteMsgOptionAdapter(val mMessageAdapter: MessageAdapter) : ItemViewDelegateAdapter<String>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_quote_message_option
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String?) {
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: String?) {
    }
}
