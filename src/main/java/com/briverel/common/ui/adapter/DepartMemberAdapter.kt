/*
 * Binds contact rows whose checkbox look follows the integer isSelected: 0 and 1 are a normal
 * on/off box, while 2 and 3 show fixed drawables and ignore taps. When typed is not 0 the checkbox
 * and limit label are hidden, but taps are skipped only when typed is 1. The save list, filled
 * through addContact and removeContact, is kept apart from the displayed datas; selected reads
 * datas, not save.
 */
package com.briverel.common.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.R
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.LoginHelper

class DepartMemberAdapter(val typed: Int = 0) : BaseAdapter<ContactModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_depart_member
    private val loginUser by lazy { LoginHelper.instance().id }
    private val save by lazy { mutableListOf<ContactModel>() }

    fun getSaveList() = save
    fun addContact(model: ContactModel) {
        save.add(model)
    }

    fun removeContact(model: ContactModel) {
        // Matches by id rather than instance, so a different object for the same contact still
        // removes the stored one; only the first match is removed.
        save.find { it.id == model.id }?.run { save.remove(this) }
    }


    override fun bindData(holder: BaseViewHolder, position: Int, model: ContactModel) {
        val ivCb = holder.getView(R.id.vCbSelected) as CheckBox
        val iv = holder.getView(R.id.vIvPortrait) as ImageView
        val name = holder.getView(R.id.vTvTitle) as TextView
        val flag = holder.getView(R.id.vTvLimit) as TextView
        // Holders are reused, so the limit label is reset here first; only state 3 turns it back
        // on.
        BaseUtils.setVisible(flag, -1)

        when (typed) {
            0 -> {
                when (model.isSelected) {
                    0, 1 -> {
                        // Only states 0 and 1 set isChecked; 2 and 3 change the background alone.
                        ivCb.isChecked = model.isSelected == 1
                        ivCb.setBackgroundResource(R.drawable.select_msg_cb)
                    }
                    2 -> ivCb.setBackgroundResource(R.drawable.ic_no_selected)
                    3 -> {
                        ivCb.setBackgroundResource(R.drawable.ic_no_selected_gg)
                        BaseUtils.setVisible(flag, 1)
                    }
                }
            }
            else -> {
                BaseUtils.setVisible(ivCb, -1)
                BaseUtils.setVisible(flag, -1)
            }
        }

        // A null icon is passed on as an empty string.
        GlideHelper.instance().loadCircle(iv, model.icon ?: "")
        // For example, name "Li" with jobName "Dev" shows "Li(Dev)"; a null or empty jobName shows
        // the name alone.
        when {
            model.jobName.isNullOrEmpty() -> name.text = model.name
            else -> name.text = model.name + "(" + model.jobName + ")"
        }

    }


    override fun onItemClickListener(itemView: View, pos: Int, model: ContactModel) {
        if (typed == 1)
            return
        // Only states 0 and 1 toggle, so 0 becomes 1 and 1 becomes 0, and 2 or 3 stay locked; the
        // full refresh redraws every checkbox.
        if (model.isSelected in 0..1) {
            model.isSelected = if (model.isSelected != 0) 0 else 1
            notifyDataSetChanged()
        }
    }


    /**
     * 获取已经选中的联系人（isSelected == 1）
     */
    val selected: List<ContactModel> get() =
            datas.filter { it.isSelected == 1 }
}
