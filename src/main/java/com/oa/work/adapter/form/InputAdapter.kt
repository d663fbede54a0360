/*
 * Renders text-input form items of view types 0, 2, 17 and 18 with one input layout. Typed text is
 * written into the model's value and postValue. The outer FormAdapter's view type for the position
 * then picks the input restriction: digits, card id or number.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.widget.common.ItemInputSecLayout

class InputAdapter(val act: AbsActivity, val mAdapter: FormAdapter) : ItemBaseAdapter() {

    override fun getItemViewType(): Array<Int> {
        return arrayOf(0, 2, 17, 18)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_input
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val vLyInput = holder.getView<ItemInputSecLayout>(R.id.vLyInput)

            if (model.isHide == 1) {
                BaseUtils.setVisible(vLyInput, -1)
            } else {
                if (model.opType == 3) {
                    BaseUtils.setVisible(vLyInput, -1)
                } else {
                    BaseUtils.setVisible(vLyInput, 1)
                }
            }

            vLyInput.apply {
                setTitle(model.label)
                setHint(model.placeholder ?: "")
                // The tag guards against recycled views. If a view bound at position 3 is rebound
                // at 7, its tag becomes "7", so the old listener compares against "3" and skips
                // writing into the old model.
                tag = position.toString()
                setTextChange(act) {
                    if (vLyInput.tag.toString() == position.toString()) {
                        model.value = it
                        model.postValue = it
                    }
                }
                setContent(model.value)
                // Items with opType 2 are shown as read-only inputs; every other opType can be
                // edited.
                if (model.opType == 2) {
                    setNoInput()
                } else {
                    setCanInput()
                }

                setNotNull(model.isFilled ?: false)
            }

            // The filter is chosen from the outer adapter's type at this position, not from the
            // model. Type 0 matches no branch and adds no restriction.
            when (mAdapter.getItemViewType(position)) {
                2 -> {
                    vLyInput.setDigits(BaseUtils.getString(R.string.digit_number))
                }
                17 -> {
                    vLyInput.setCardId()
                }
                18 -> {
                    vLyInput.setNumber()
                }
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any) {

    }
}
