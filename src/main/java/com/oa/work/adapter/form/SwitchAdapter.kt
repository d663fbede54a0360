/*
 * Binds form items of view type 9 to a switch whose on state is stored in the model as the strings
 * "true" or "false". Taps write that state straight back into value and postValue.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.widget.common.ItemSwitchLayout

/**
 *  开关
 */
class SwitchAdapter : ItemBaseAdapter() {
    override fun getItemViewType() = arrayOf(9)


    override fun inflaterItemLayout(viewType: Int) = R.layout.adapter_switch

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val vLySwitch = holder.getView<ItemSwitchLayout>(R.id.vLySwitch)
            vLySwitch.setBold()
            //隐藏逻辑处理
            val isHide = model.isHide
            val opType = model.opType
            if (isHide == 1 || opType == 3) {
                BaseUtils.setVisible(vLySwitch, -1)
            } else {
                BaseUtils.setVisible(vLySwitch, 1)
            }
            // Only opType 1 can be toggled; 2, 3 and null leave the switch disabled.
            vLySwitch.setSwitchEnable(when(opType){
                1 -> true
                else -> false
            })
            // Only the exact string "true" turns it on, so null, "TRUE" or "1" show off.
            vLySwitch.setOn(when(model.value){
                "true" -> true
                else -> false
            })
            vLySwitch.setTitle(model.label)
            vLySwitch.setOnSwichClickListener {
                // Writes the same string form read above, so a rebind shows the tapped state.
                model.value = "${vLySwitch.isOn()}"
                model.postValue = "${vLySwitch.isOn()}"
            }
            // A null isFilled is treated as not required.
            vLySwitch.setNotNull(model.isFilled?: false)
        }
    }


    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {
    }


}
