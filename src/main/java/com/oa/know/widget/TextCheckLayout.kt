/*
 * Builds a titled control whose zt_type attribute picks which of three child views is shown: a
 * selection checkbox (1), a filter checkbox (2) or an arrow image (3). setCheck and setOpenOrOn
 * always give both checkboxes the same value, and the title colour follows that value. Callers can
 * therefore read the state through isChecked whatever the type.
 */
package com.oa.know.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.oa.know.R
import com.briverel.base.utils.BaseUtils
import kotlinx.android.synthetic.main.layout_text_check.view.*

class TextCheckLayout(ctx: Context, attr: AttributeSet?) : LinearLayout(ctx, attr) {
    // Read from the zt_type attribute and defaults to 1; values other than 1, 2 or 3 match no
    // branch below and leave all three views as the layout defines them.
    var type = 1

    constructor(ctx: Context) : this(ctx, null)

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_text_check, this, true)
        val array = context.obtainStyledAttributes(
            attr,
            R.styleable.text_check
        )
        val title = array.getString(R.styleable.text_check_zt_title)
        type = array.getInt(R.styleable.text_check_zt_type, 1)
        array.recycle()
        vTvTitle.text = title
        when (type) {
            1 -> {
                BaseUtils.setVisible(vCbSelected, 1)
                BaseUtils.setVisible(vCbFilter, -1)
                BaseUtils.setVisible(vIvSelected, -1)
            }
            2 -> {
                BaseUtils.setVisible(vCbSelected, -1)
                BaseUtils.setVisible(vIvSelected, -1)
                BaseUtils.setVisible(vCbFilter, 1)
            }
            3 -> {
                BaseUtils.setVisible(vCbSelected, -1)
                BaseUtils.setVisible(vIvSelected, 1)
                BaseUtils.setVisible(vCbFilter, -1)
                // Gives the arrow its unchecked icon and the title its unchecked colour.
                setOpenOrOn(false, false)
            }
        }
    }

    // Type 3 has no visible checkbox but reads vCbFilter, which setOpenOrOn keeps in step with the
    // arrow state.
    fun isChecked(): Boolean = if (type == 1) vCbSelected.isChecked else vCbFilter.isChecked

    fun setContent(text: String?) {
        vTvTitle?.text = text
    }

    fun setCheck(isCheck: Boolean?) {
        vCbSelected.isChecked = isCheck ?: false
        vCbFilter.isChecked = isCheck ?: false
        if (vCbSelected.isChecked) {
            BaseUtils.setTvColor(vTvTitle, R.color.cl_01C6AC)
        } else {
            BaseUtils.setTvColor(vTvTitle, R.color.cl_7B8290)
        }
    }

    // Icon choice: unchecked always shows ic_k_down whatever isShow is; checked with isShow true
    // shows the up selector, and checked with isShow false shows the down selector.
    fun setOpenOrOn(isCheck: Boolean, isShow: Boolean) {
        vCbSelected.isChecked = isCheck
        vCbFilter.isChecked = isCheck
        if (isCheck) {
            if (isShow) vIvSelected.setImageResource(R.drawable.ic_k_up_selector)
            else vIvSelected.setImageResource(R.drawable.ic_k_down_selector)
        } else {
            vIvSelected.setImageResource(R.drawable.ic_k_down)
        }
        if (vCbSelected.isChecked) {
            BaseUtils.setTvColor(vTvTitle, R.color.cl_01C6AC)
        } else {
            BaseUtils.setTvColor(vTvTitle, R.color.cl_7B8290)
        }
    }
}
