/*
 * Lists recent chats, either for plain picking (type 0) or for multi-select (type 1) with a
 * checkbox on each row. Selection state lives in each RecentInfo's isSelected field, as 0 or 1.
 * Clicks toggle that field in multi-select mode, and every click is then reported to the callback
 * registered with setSelectItem.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.utils.MsgHelper
import com.briverel.base.utils.BaseUtils

import zcim.lib.imservice.entity.RecentInfo

class ContactSelectedAdapter : BaseAdapter<RecentInfo>() {
    /**
     * Callback set by setSelectItem; it stays null until then, and clicks simply skip it.
     */
    private var item: ((RecentInfo) -> Unit)? = null
    /**
     * 0 hides the checkboxes; 1 shows them and makes clicks toggle the selection.
     */
    private var type = 0

    // Switching to multi-select clears any previous selection
    fun setType(type: Int) {
        this.type = type
        if (type == 1) {
            for (info in datas) {
                info.isSelected = 0
            }
        }
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_contact_selected
    }

    override fun bindData(holder: BaseViewHolder, position: Int, recentInfo: RecentInfo) {
        val cbSelected = holder.getView(R.id.vCbSelected) as CheckBox
        val ivPortrait = holder.getView(R.id.vIvPortrait) as ImageView
        val tvName = holder.getView(R.id.vTvName) as TextView
        val tvDec = holder.getView(R.id.vTvDec) as TextView
        BaseUtils.setVisible(tvDec, -1)
        if (type == 0) {
            BaseUtils.setVisible(cbSelected, -1)
        } else {
            BaseUtils.setVisible(cbSelected, 1)
            cbSelected.isChecked = recentInfo.isSelected == 1
        }
        MsgHelper.instance().setPersonHelperIcon(recentInfo.peerId, ivPortrait, recentInfo.avatarUrl)
        tvName.text = recentInfo.chatName
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: RecentInfo) {
        if (type == 1){
            // Any non-zero value counts as selected and becomes 0; 0 becomes 1.
            model.isSelected = if (model.isSelected != 0) 0 else 1
            notifyDataSetChanged()
        }
        // The callback fires in both modes; in mode 1 it receives the model after the toggle.
        item?.invoke(model)
    }

    fun setSelectItem(item: (RecentInfo) -> Unit) {
        this.item = item
    }
}
