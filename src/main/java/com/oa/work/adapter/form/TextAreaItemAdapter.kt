/*
 * Binds one FormModel to a multi-line input row in a form list. It sets the title, hint, required
 * mark and text from the model, and shows or hides the row based on isHide and opType. It also
 * locks or unlocks editing and copies every text change back into the model's value and postValue.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTitleInputLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class TextAreaItemAdapter(val act: AbsActivity) : ItemViewDelegateAdapter<FormModel>(false) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_textarea
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) return

        val vLyInput = holder.getView<ItemTitleInputLayout>(R.id.vLyInput)
        val label = model.label
        vLyInput.setTitle(label ?: "")
        val placeholder = model.placeholder
        vLyInput.setHint(placeholder ?: "")
        val hide = model.isHide
        // The row is shown only when isHide is not 1 and opType is not 3; for example, isHide=0
        // with opType=1 passes 1, while isHide=null with opType=3 passes -1.
        if (hide == null || hide != 1) {
            val opType = model.opType
            if (opType == null || opType != 3) {
                BaseUtils.setVisible(vLyInput, 1)
            } else {
                BaseUtils.setVisible(vLyInput, -1)
            }
        } else {
            BaseUtils.setVisible(vLyInput, -1)
        }

        val opType = model.opType
        // Only opType 2 locks the input; null or any other value leaves it editable.
        if (opType != null && opType == 2) {
            //.是否能输入 不能编辑
            vLyInput.setNoInput()
        } else {                           //可编辑
            vLyInput.setCanInput()
        }
        vLyInput.setMinLines(3)
        // The tag records which position this recycled view was last bound to, and the change
        // listener below reads it.
        vLyInput.tag = position.toString()
        vLyInput.setTextChange(act) { charSequence: String ->
            //改变数据位置
            if ((vLyInput.getTag().toString() == position.toString())) {
                model.value = charSequence.toString()
                model.postValue = charSequence.toString()
            }
            return@setTextChange
        }
        val filled = model.isFilled
        // A null isFilled is treated as not required.
        vLyInput.setNotNull(filled ?: false)
        vLyInput.setContent(model.value)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
    }
}
