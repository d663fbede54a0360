/*
 * Binds form items of view type 6 to an entry row that shows a multi-level selection as labels
 * joined with "/". A stored JSON value is parsed once into model.checkList. Tapping the row loads
 * model.items.options into one shared CascaderDialog, and the chosen list is written back as JSON
 * to value and postValue. Read-only items (opType 2) only show a toast.
 */
package com.oa.work.adapter.form

import android.text.TextUtils
import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.oa.work.model.OptionsModel
import com.oa.work.widget.CascaderDialog
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.widget.common.ItemEnterSecLayout
import java.lang.reflect.Type

//6  级联选择
class CascaderAdapter(val act: AbsActivity) : ItemBaseAdapter() {

    override fun getItemViewType(): Array<Int>? {
        return arrayOf(6)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    /**
     * Created on first tap; its data and callback are reset on each tap, so the latest tapped row
     * owns the result.
     */
    internal val mCascaderDialog by lazy { CascaderDialog(act) }

    /**
     * The TypeToken keeps the generic list type, so Gson can build a MutableList of OptionsModel
     * instead of a raw list.
     */
    private val modelType: Type by lazy {
        object : TypeToken<MutableList<OptionsModel>>() {}.type
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val view = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout
            if (model.isHide == 1) BaseUtils.setVisible(view, -1)
            else {
                if (model.opType == 3) BaseUtils.setVisible(view, -1)
                else BaseUtils.setVisible(view, 1)
            }
            view.setTitle(model.label)
            view.setHint(model.placeholder)
            view.setContent("")
            val filled = model.isFilled ?: false
            view.setNotNull(filled)
            val value = model.value
            if (!value.isNullOrEmpty()) {
                // Parses only if nothing is cached and the JSON contains "label"; otherwise
                // checkList stays null.
                if (model.checkList == null) {
                    if (!model.value.isNullOrEmpty() && model.value!!.contains("label")) {
                        model.checkList = BaseUtils.fromJson(model.value, modelType)
                    }
                }
                // For example, labels "A" and "B" display as "A/B"; a null checkList displays an
                // empty string.
                view.setContent(
                    TextUtils.join(
                        "/",
                        if (model.checkList != null) model.checkList!!.map { it.label } else emptyList()
                    )
                )
            }

            RxClick.click(view) {
                if (model.opType == 2) {
                    ToastUtils.showToast("不能编辑")
                    return@click
                }
                // Options come from the item definition and may be null when items is missing.
                mCascaderDialog.setData(model.items?.options)
                mCascaderDialog.setOnValue {

                    model.value = BaseUtils.toJson(it)
                    model.postValue = BaseUtils.toJson(it)
                    // The row text is updated at once from the selected list, without waiting for
                    // a rebind.
                    view.setContent(TextUtils.join("/", it.map {
                        it.label
                    }))
                }
                mCascaderDialog.show()
            }

        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any) {

    }
}
