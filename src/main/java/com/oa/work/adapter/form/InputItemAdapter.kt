/*
 * Binds a FormModel to an ItemInputSecLayout row in a delegate list adapter. Visibility comes from
 * isHide and opType, and the title and hint come from label and placeholder. Typed text flows back
 * into the model's value and postValue. opType also sets whether the row is editable, and elType
 * picks the input mode. Clicks on the row do nothing.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemInputSecLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class InputItemAdapter(act: AbsActivity) : ItemViewDelegateAdapter<FormModel>(false) {

    val act: AbsActivity = act

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_input
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) return
        val vLyInput: ItemInputSecLayout = holder.getView(R.id.vLyInput)

        //是否隐藏
        if (model.isHide == 1) {
            BaseUtils.setVisible(vLyInput, -1)
        } else {
            //是否显示
            when (model.opType) {
                // opType 3 gets the same -1 visibility as a hidden item, even when isHide is not
                // 1.
                3 -> {
                    BaseUtils.setVisible(vLyInput, -1)
                }
                else -> {
                    BaseUtils.setVisible(vLyInput, 1)
                }
            }
        }

        vLyInput.setTitle(model.label)
        vLyInput.setHint(model.placeholder ?: "")

        // Tagging the view with its position lets the change callback ignore text from this
        // recycled view once it is rebound to another position, so edits do not land in the wrong
        // model.
        vLyInput.tag = position.toString()
        vLyInput.setTextChange(act) {
            if (vLyInput.tag.toString() == position.toString()) {
                model.value = it
                model.postValue = it
            }
        }
        vLyInput.setContent(model.value)

        //是否可编辑
        model.opType.let {
            // opType 2 makes the row read-only; every other value, including 3, leaves it
            // editable.
            when (it) {
                2 -> vLyInput.setNoInput()
                else -> vLyInput.setCanInput()
            }
        }
        //是否必填
        vLyInput.setNotNull(model.isFilled == true)

        //当前元素的类型
        when (model.elType) {
            "el-input" -> {
            }
            "el-id" -> {
                // Only these element types change the input mode; "el-input" and any unlisted
                // elType make no call here.
                vLyInput.setCardId()
            }
            "el-moneynum" -> {
                vLyInput.setDigits(BaseUtils.getString(R.string.digit_number))
            }
            "el-mobile" -> {
                vLyInput.setNumber()
            }
            "el-number" -> {
                vLyInput.setDigits(BaseUtils.getString(R.string.digit_number))
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {

    }

}
