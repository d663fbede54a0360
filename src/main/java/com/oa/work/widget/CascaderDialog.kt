/*
 * Shows a bottom dialog with three linked picker wheels for choosing a path down a three-level
 * OptionsModel tree. setData fills the first wheel and wires the selection listeners. Choosing a
 * first-level label refills the second wheel through setSecData, and refills the third through
 * setThirdData with that item's first child. secModel and thirdModel hold the parents whose
 * children the second and third wheels show. On OK, each wheel's current label is matched back to
 * a model, and the collected list goes to the onValue callback.
 */
package com.oa.work.widget

import android.content.Context
import com.oa.work.R
import com.oa.work.model.OptionsModel
import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.rxbinding.RxClick
import kotlinx.android.synthetic.main.dialog_cascader.*

class CascaderDialog(act: Context) : BaseDialog(act, R.style.Anim_b_to_top) {

    // Parent whose children fill the third wheel; null means the OK list gets no third-level
    // entry.
    var thirdModel: OptionsModel? = null
    private var secModel: OptionsModel? = null
    private var list: List<OptionsModel>? = null
    private var onValue: ((list: MutableList<OptionsModel>) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_cascader

    override fun isBottom(): Boolean {
        return true
    }

    override fun init(context: Context) {
        setAttr(0.5f)
        RxClick.click(vTvCancel) {
            dismiss()
        }
        RxClick.click(vTvOk) {
            val listValue = mutableListOf<OptionsModel>()
            // 第一个
            list?.find {
                // Matching is by label text, so with duplicate labels the first model found wins.
                it.label == vPvFirst.currentItem
            }?.apply {
                listValue.add(this)
            }
            // 第二个
            secModel?.children?.find {
                it.label == vPvSec.currentItem
            }?.apply {
                listValue.add(this)
            }
            // 第三个
            thirdModel?.children?.find {
                it.label == vPvThird.currentItem
            }?.apply {
                listValue.add(this)
            }

            onValue?.invoke(listValue)
            dismiss()
        }
        // setData may run before the views exist and return early at the vPvFirst check, so
        // calling it again here applies stored data once the layout is bound.
        setData(list)
    }

    fun setOnValue(onValue: (list: MutableList<OptionsModel>) -> Unit) {
        this.onValue = onValue
    }

    fun setData(list: List<OptionsModel>?) {
        this.list = list
        // A null or empty list is still stored, but no wheel is filled and no listener is set.
        if (list.isNullOrEmpty()) return
        if (vPvFirst == null)
            return
        vPvFirst.setIsLoop(false)
        vPvSec.setIsLoop(false)
        vPvThird.setIsLoop(false)
        vPvFirst.setData(list.map {
            it.label ?: ""
        })
        vPvFirst.setSelected(0)
        vPvFirst.setOnSelectListener { text, id ->
            list.find {
                it.label == text
            }?.let { model ->
                setSecData(model)
                // Cleared first so that, if the picked item has no children, OK skips the third
                // level instead of reading a stale parent.
                thirdModel = null
                model.children?.let {
                    if (it.isNotEmpty()) {
                        setThirdData(it[0])
                    }
                }
            }
        }
        // The initial state mirrors selecting index 0: the second wheel shows list[0]'s children
        // and the third shows its first child's children.
        thirdModel = null
        list[0].apply {
            setSecData(this)
            children?.let {
                if (it.isNotEmpty())
                    setThirdData(it[0])
            }
        }

        vPvSec.setOnSelectListener { text, id ->
            secModel?.children?.find {
                it.label == text
            }?.let {
                setThirdData(it)
            }
        }
    }

    fun setSecData(model: OptionsModel) {
        secModel = model
        val secList = model.children?.map {
            it.label
        }
        secList?.let {
            // The wheel is refreshed only when there are labels, while secModel is updated either
            // way.
            if (it.isNotEmpty()) {
                vPvSec.setData(secList)
                vPvSec.setSelected(0)
            }
        }
    }


    fun setThirdData(model: OptionsModel) {
        thirdModel = model
        model.children?.map {
            it.label
        }?.let {
            if (it.isNotEmpty()) {
                vPvThird.setData(it)
                vPvThird.setSelected(0)
            }
        }
    }
}
