/*
 * Shows a boolean form field as a switch, keeping its state in the model as the string "true" or
 * "false".
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemSwitchLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class SwitchItemAdapter : ItemViewDelegateAdapter<FormModel>(false) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_switch
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        val vLySwitch: ItemSwitchLayout = holder.getView(R.id.vLySwitch)
        vLySwitch.setBold()
        //隐藏或opType为3时不显示
        if (model?.isHide == 1) {
            BaseUtils.setVisible(vLySwitch, -1)
        } else {
            if (model?.opType == 3) {
                BaseUtils.setVisible(vLySwitch, -1)
            } else {
                BaseUtils.setVisible(vLySwitch, 1)
            }
        }
        // Only opType 1 can be toggled; any other value, or a null model, leaves the switch
        // disabled.
        vLySwitch.setSwitchEnable(model?.opType == 1)

        // Any value other than exactly "true", including null, shows the switch off.
        vLySwitch.setOn(model?.value.equals("true"))
        vLySwitch.setTitle(model?.label)
        vLySwitch.setOnSwichClickListener {
            // Both value and postValue are written from the switch's state after the click.
            model?.value = vLySwitch.isOn().toString()
            model?.postValue = vLySwitch.isOn().toString()
        }
        vLySwitch.setNotNull(model?.isFilled ?: false)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {}

}
