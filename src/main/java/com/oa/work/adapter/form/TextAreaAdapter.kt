/*
 * Binds view type 3 form items to a multi-line input and copies typed text into the model's value
 * and postValue. The row's line count depends on the type the parent FormAdapter reports for the
 * position. A position tag guards the text callback against recycled views.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.widget.common.ItemTitleInputLayout

/**
 *@描述       文本域
 */
class TextAreaAdapter(
        val act: AbsActivity,
        val mAdapter: FormAdapter
) : ItemBaseAdapter() {

    override fun getItemViewType() = arrayOf(3)

    override fun inflaterItemLayout(viewType: Int) = R.layout.adapter_textarea

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if(model is FormModel){
            val vLyInput = holder.getView<ItemTitleInputLayout>(R.id.vLyInput)
            vLyInput.setTitle(model.label ?: "")
            vLyInput.setHint(model.placeholder ?: "")
            //隐藏逻辑处理
            val isHide = model.isHide
            val opType = model.opType
            if(isHide == 1 || opType == 3){
                BaseUtils.setVisible(vLyInput,-1)
            }else{
                BaseUtils.setVisible(vLyInput,1)
            }
            // Asked of the parent adapter, not this one, because this adapter only declares type
            // 3.
            val itemViewType = mAdapter.getItemViewType(position)
            // opType 2 is read-only; every other value, including 3 and null, allows input.
            if(opType == 2) vLyInput.setNoInput() else vLyInput.setCanInput()
            if(itemViewType == 19){
                // Type 19 uses autosize.maxRows as the minimum line count, falling back to 1 when
                // autosize or maxRows is null; any other type gets 3.
                vLyInput.setMinLines(model.autosize?.maxRows ?: 1)
            }else{
                vLyInput.setMinLines(3)
            }
            // Every rebind overwrites the tag, so a callback from an earlier bind stops matching
            // once the view is reused for another position.
            vLyInput.tag = position.toString()
            //只在视图仍绑定当前条目时写回输入内容
            vLyInput.setTextChange(act) {
                if(vLyInput.tag.toString() == position.toString()){
                    model.value = it
                    model.postValue = it
                }
            }
            vLyInput.setNotNull(model.isFilled ?: false)
            // The model's value is set last, after the title, hint, mode and callback are in
            // place.
            vLyInput.setContent(model.value)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {
    }

}
