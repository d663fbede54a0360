/*
 * Renders a single row for choosing an organisation from a list of UserOrgModel. Tapping opens a
 * bottom dialog over the bound list. The pick is stored in selected, shown on the row and passed
 * to the callback given to setItemClick. Because selected is kept across rebinds, the row shows
 * the last pick again when it is redrawn.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.ui.model.UserOrgModel
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.dialog.BottomItemDialog

class UserOrgAdapter(val act: AbsActivity) : BaseAdapter<MutableList<UserOrgModel>>(false) {
    var selected: UserOrgModel? = null
    override fun bindData(holder: BaseViewHolder, position: Int, list: MutableList<UserOrgModel>?) {
        val view = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout
        // Until something is picked, the row keeps whatever content the layout already has.
        if(selected!=null){
            view.setContent(selected?.orgName)
        }
        RxClick.click(view) {
            val dialog = BottomItemDialog<UserOrgModel>().setTitle("发起角色")
                    .setDatas(list)
            dialog.setonItemClickListener { _, _, data ->
                if (data != null) {
                    selected = data
                    view.setContent(data.orgName)
                    // If setItemClick was never called, the pick is only stored and shown.
                    onclick?.invoke(data)
                }
            }.show(act.supportFragmentManager, "UserOrgModel")
        }

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_user_org
    }

    override fun onItemClickListener(view: View?, pos: Int, model: MutableList<UserOrgModel>?) {

    }

    private var onclick: ((UserOrgModel)->Unit)? = null

    fun setItemClick(onclick: ((UserOrgModel)->Unit)) {
        this.onclick = onclick
    }

}
