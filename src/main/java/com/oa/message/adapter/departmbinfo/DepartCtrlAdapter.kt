/*
 * Drives a single checkbox row whose checked state lives in isChecked, which binding, clicks and
 * setCtrl all share. A click flips the state, redraws, then reports the new value through onCtrl.
 * setCtrl changes the state from outside and redraws without calling onCtrl, so updating it from
 * the list does not call back.
 */
package com.oa.message.adapter.departmbinfo

import android.view.View
import android.widget.CheckBox
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.oa.message.R
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.adapter.DisplayBaseAdapter

class DepartCtrlAdapter : DisplayBaseAdapter() {
    private var isChecked: Boolean = false
    private var onCtrl : ((isAll: Boolean) -> Unit)? = null
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_depart_ctrl
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int) {
        val vCbSelected = holder.getView<CheckBox>(R.id.vCbSelected)
        vCbSelected.isChecked = isChecked
    }

    fun setCtrl(isAll: Boolean) {
        this.isChecked = isAll
        notifyDataSetChanged()
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {
        isChecked = !isChecked
        notifyDataSetChanged()
        onCtrl?.run {
            invoke(isChecked)
        }
    }

    /**
     * The row is laid out linearly, with a top margin taken from the y10 dimension.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        val line =  LinearLayoutHelper()
        line.marginTop = BaseUtils.getDimen(R.dimen.y10).toInt()
        return line
    }

    fun setOnCtrl(onCtrl: ((isAll: Boolean) -> Unit)?) {
        this.onCtrl = onCtrl
    }

}
