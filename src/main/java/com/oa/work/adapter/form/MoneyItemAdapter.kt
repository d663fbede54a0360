/*
 * Binds a money row: a digit EditText whose text is mirrored into the model's childrenList. The
 * first child gets the raw digits and every later child gets the Chinese-numeral form from
 * ChineseNumUtil. The children are wrapped as one row in chartList and serialized to JSON in
 * model.value. On bind, that JSON is parsed back when chartList is unset, and its first row
 * refills the field and the capitalized label. A position tag guards the change callback, and the
 * tag is cleared briefly during the reset so the reset does not overwrite the model.
 */
package com.oa.work.adapter.form

import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.ChineseNumUtil
import com.briverel.common.utils.gson
import com.briverel.common.widget.editview.DecimalPointInputFilter
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class MoneyItemAdapter(act: AbsActivity) : ItemViewDelegateAdapter<FormModel>(false) {

    val act: AbsActivity = act

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_money_item
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) return
        val vLyRoot: LinearLayout = holder.getView(R.id.vLyRoot)

        //是否隐藏
        if (model.isHide == 1) {
            BaseUtils.setVisible(vLyRoot, -1)
        } else {
            //是否显示
            when (model.opType) {
                3 -> {
                    BaseUtils.setVisible(vLyRoot, -1)
                }
                else -> {
                    BaseUtils.setVisible(vLyRoot, 1)
                }
            }
        }

        val vTvNotNull: TextView = holder.getView(R.id.vTvNotNull)
        val vTvTitle: TextView = holder.getView(R.id.vTvTitle)
        val vEtInput: EditText = holder.getView(R.id.vEtInput)
        val vTvCapitalize: TextView = holder.getView(R.id.vTvCapitalize)

        if (model.isFilled == true) {
            BaseUtils.setVisible(vTvNotNull, 1)
        } else {
            BaseUtils.setVisible(vTvNotNull, -1)
        }

        vEtInput.tag = position.toString()
        // Runs on each text change; the tag check drops events from a view now bound to another
        // position.
        RxClick.textChange(vEtInput) {
            if (vEtInput.tag.toString() == position.toString()) {
                val capitalize = ChineseNumUtil.getChineseNumber(vEtInput.text.toString())

                // Example: with two children and input "12", child 0 gets "12" and child 1 gets
                // the capitalized string, and model.value then holds JSON of [[child0, child1]].
                model.childrenList?.forEachIndexed { index, formModel ->
                    if (index == 0) {
                        formModel.value = it.toString()
                    } else {
                        formModel.value = capitalize
                    }
                }
                // chartList always ends up with one row, or none when childrenList is null, which
                // matches the read side that only uses row 0.
                val chartList1 = ArrayList<MutableList<FormModel>>()
                model.childrenList?.let {
                    chartList1.add(it)
                }
                model.chartList = chartList1
                model.value = BaseUtils.toJson(chartList1)

                vTvCapitalize.text = capitalize
            }
        }


//        处理输入框
        //输入框是否可编辑
        model.opType.let {
            when (it) {
                2 -> {
                    // opType 2 blocks focus and clicks. The else branch restores focus in touch
                    // mode because a recycled view may still carry the read-only state.
                    vEtInput?.setFocusable(false)
                    vEtInput?.isClickable = false
                }
                else -> {
                    vEtInput?.setFocusable(true)
                    vEtInput?.isFocusableInTouchMode = true
                    vEtInput?.isClickable = true
                }
            }
        }

        vEtInput?.inputType = 4
        vEtInput?.keyListener = DigitsKeyListener.getInstance(BaseUtils.getString(R.string.digit_number))
        vEtInput?.filters = arrayOf(
            DecimalPointInputFilter(4),
            InputFilter.LengthFilter(19)

        )

        //处理标签名
        if (model.childrenList.isNullOrEmpty()) {

        } else {
            val listItem = model.childrenList?.get(0)
            vTvTitle.text = listItem?.label
            vEtInput.hint = listItem?.placeholder ?: ""
        }

        // The capitalized line shows only when there are exactly two children.
        if (model.childrenList?.size == 2) {
            BaseUtils.setVisible(vTvCapitalize, 1)
        } else {
            BaseUtils.setVisible(vTvCapitalize, -1)
        }


        // Parsing happens only while chartList is unset, so later binds reuse the cached rows. An
        // unparsable value leaves chartList null and the field empty.
        if (model.chartList == null) {
            var charDataList: MutableList<MutableList<FormModel>>? = null
            val type = object : TypeToken<MutableList<MutableList<FormModel>>>() {

            }.type

            try {
                charDataList = gson.fromJson<MutableList<MutableList<FormModel>>>(model.value, type)
            } catch (e: Exception) {
            }
            model.chartList = charDataList
        }

        // Clearing the tag makes the text-change guard fail, so resetting to empty text neither
        // wipes the children's values nor rewrites model.value. The tag is then restored for real
        // edits.
        val boundTag = vEtInput.tag
        vEtInput.tag = null
        vEtInput.setText("")
        vEtInput.tag = boundTag
        vTvCapitalize.text = ""

        if (!model.chartList.isNullOrEmpty()) {
            model.valueChildrenList =
                model.chartList?.get(0)
            val childrenSize = model.valueChildrenList?.size ?: 0

            if (childrenSize > 0) {
                vEtInput.setText(model.valueChildrenList?.get(0)?.value ?: "")
            }

            // With more than one child, the capitalized text is recomputed from the restored
            // digits rather than read from the stored second child.
            if (childrenSize > 1) {
                vTvCapitalize.text =
                    ChineseNumUtil.getChineseNumber(vEtInput.text.toString())
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {

    }

}
