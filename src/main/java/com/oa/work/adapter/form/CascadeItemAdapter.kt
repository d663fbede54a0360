/*
 * Shows a cascade-select form field as one row and lets the user pick a path of options in a
 * dialog. On bind, the row's visibility, title, hint and required mark come from the FormModel.
 * The stored JSON value is parsed once into checkList, and the chosen labels are shown joined by
 * "/". A click opens one shared CascaderDialog loaded with the field's options, and the chosen
 * path is written back into the model as JSON.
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
import com.briverel.base.rxbinding.RxClick.click
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.BaseUtils.setVisible
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.getGson
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class CascadeItemAdapter(val ctx: AbsActivity)
    : ItemViewDelegateAdapter<FormModel>(false) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    //级联
    internal val mDialogCascade by lazy {
        // Created on first use and reused by every row this adapter binds, so one dialog serves
        // all cascade fields.
        CascaderDialog(ctx)
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) {
            return
        }
        val vLyEnter = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout

        // A row is hidden when hide is 1 or opType is 3; any other combination shows it.
        if (model.hide == 1) {
            vLyEnter.setVisible(-1)
        } else if (model.opType == 3) {
            vLyEnter.setVisible(-1)
        } else {
            vLyEnter.setVisible(1)
        }

        vLyEnter.setTitle(model.label)
        vLyEnter.setHint(model.placeholder)
        // Cleared first because recycled views may still show the previous row's text, and the
        // content is set again below only when labels exist.
        vLyEnter.setContent("")

        vLyEnter.setNotNull(model.filled ?: false)

        model.value?.let {
            // Parsing is attempted only when the raw value contains "label", and only while
            // checkList is still null, so the parsed result is cached on the model across rebinds;
            // a parse failure leaves checkList null.
            if (it.contains("label")) {
                if (model.checkList == null) {
                    model.checkList =
                            if (it.isNullOrEmpty()) null
                            else {
                                val type = object : TypeToken<List<OptionsModel>>() {}.type
                                try {
                                    getGson().fromJson(it, type)
                                } catch (e: Exception) {
                                    null
                                }
                            }
                }

                val strs = model.checkList?.map { return@map it.label }
                if (strs?.isNullOrEmpty() == false) {
                    // For example, options labelled "A" and "B" are shown as "A/B".
                    val temp = TextUtils.join("/", strs)
                    vLyEnter.setContent(temp)
                }
            }
        }

        //级联选择
        vLyEnter.click {
            // opType 2 marks the field read-only, so the dialog is never opened.
            if (model.opType == 2) {
                ToastUtils.showToast("不能编辑")
                return@click
            }

            mDialogCascade.setData(model.items?.options)
            // The listener is replaced on every click, so the shared dialog always writes into the
            // row clicked most recently; value and postValue both get the same JSON.
            mDialogCascade.setOnValue {
                val json = BaseUtils.toJson(it)
                model.value = json
                model.postValue = json
                val strs = it.map { return@map it.label }
                val temp = TextUtils.join("/", strs)
                vLyEnter.setContent(temp)
            }
            mDialogCascade.show()
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {

    }

}
