/*
 * Builds a white vertical form row with a title, an edit field, a required marker and a divider
 * line, set up from the item_item_input styleable attributes and changed later through setters.
 * Callers read the value with getContent or isEmpty and write it with setContent. setContent works
 * with the first setTextChange listener through the shared isSetValue flag, so that one
 * programmatic set is not reported as user input. Input limits are applied by replacing the
 * field's whole filter array, so setMaxLength, setNumber, setCardId and setFiltersReg each discard
 * the filters set before them.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.widget.editview.AfterTextWatcher
import com.briverel.common.widget.editview.CommonFilter
import kotlinx.android.synthetic.main.layout_item_input_sec.view.*

class ItemInputSecLayout : LinearLayout {

    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        orientation = VERTICAL
        setBackgroundColor(BaseUtils.getColor(R.color.white))
        val root = LayoutInflater.from(context).inflate(R.layout.layout_item_input_sec, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.item_item_input)
        val title = array.getString(R.styleable.item_item_input_input_title)
        val cotent = array.getString(R.styleable.item_item_input_input_content)
        val hint = array.getString(R.styleable.item_item_input_input_hint)
        val isline = array.getBoolean(R.styleable.item_item_input_input_line, false)
        val is_notnull = array.getBoolean(R.styleable.item_item_input_input_notnull, false)
        array.recycle()

        // input_notnull defaults to false, so the required marker is only switched on when the
        // layout asks for it.
        setNotNull(is_notnull)

        if (title != null) {
            root.vTvTitle.text = title
        }
        // A null content, title or hint leaves the inflated layout's own value in place.
        if (cotent != null) {
            root.vEtInput.setText(cotent)
        }
        if (hint != null) {
            root.vEtInput.hint = hint
        }
        if (isline) {
            BaseUtils.setVisible(root.line, 1)
        } else {
            BaseUtils.setVisible(root.line, -1)
        }
    }

    fun requestFocusEt() {
        vEtInput?.requestFocus()
    }

    fun clearFocusEt() {
        vEtInput?.clearFocus()
    }

    fun setNotNull(is_notnull: Boolean) {
        notNull = is_notnull
        if (is_notnull) {
            BaseUtils.setVisible(vTvNotNull, 1)
        } else {
            BaseUtils.setVisible(vTvNotNull, -1)
        }
    }

    fun setNoInput() {
        vEtInput?.isFocusable = false
        vEtInput?.isClickable = false
    }

    fun setCanInput() {
        vEtInput?.isFocusable = true
        vEtInput?.isFocusableInTouchMode = true
        vEtInput?.isClickable = true
    }

    fun setTextChange(text: (String) -> Unit) {
        vEtInput?.addTextChangedListener(object : AfterTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // setContent raises isSetValue just before its setText, so the first change after
                // a programmatic set is swallowed and the flag is cleared; the next edit is
                // reported again.
                if (isSetValue) {
                    isSetValue = false
                    return
                }
                text.invoke(s?.toString() ?: "")
            }
        })
    }

    fun setTextChange(act: AbsActivity, text: (String) -> Unit) {
        vEtInput?.addTextChangedListener(object : AfterTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // This overload reports only while the field holds the activity's focus, so text
                // set from code while another view has focus is not passed on.
                if (act.currentFocus == vEtInput) {
                    text.invoke(s?.toString() ?: "")
                }
            }
        })
    }

    fun setDigits(digits: String) {
        vEtInput?.inputType = (InputType.TYPE_CLASS_DATETIME)
        vEtInput?.keyListener = DigitsKeyListener.getInstance(digits)
    }

    fun setNumber() {
        vEtInput.inputType = (InputType.TYPE_CLASS_NUMBER)
        vEtInput?.keyListener = DigitsKeyListener.getInstance(BaseUtils.getString(R.string.digit_number_no))
        // Caps input at 11 characters, and because setMaxLength replaces the filters, any earlier
        // setFiltersReg filters are dropped.
        setMaxLength(11)
    }

    fun setCardId() {
        vEtInput?.keyListener = DigitsKeyListener.getInstance(BaseUtils.getString(R.string.digit_number_english))
        // The input type is left unchanged; only the accepted characters change, taken from the
        // digit_number_english resource, with a cap of 18.
        setMaxLength(18)
    }

    fun setMaxLength(max: Int) {
        vEtInput?.filters = (arrayOf(InputFilter.LengthFilter(max)))  //允许输入的最大长度
    }

    fun setFiltersReg(reg: String?) {
        if (reg != null) {
            vEtInput?.filters = (arrayOf(CommonFilter(reg)))
        }
    }

    fun setFiltersReg(reg: List<String?>?) {
        // A null or empty list leaves the current filters alone. Otherwise one CommonFilter is
        // built for each entry, null entries included, and all of them apply together.
        if (!reg.isNullOrEmpty()) {
            val array = ArrayList<InputFilter>()
            reg.forEach {
                array.add(CommonFilter(it))
            }
            vEtInput?.filters = array.toTypedArray()
        }
    }

    fun getContent(): String {
        return vEtInput?.text?.toString() ?: ""
    }

    fun setTitle(title: String?) {
        vTvTitle?.text = title ?: ""
    }

    fun setHint(hint: String?) {
        vEtInput?.hint = hint ?: ""
    }

    fun isEmpty(): Boolean {
        // Not trimmed, unlike the search bar's key, so a field holding only spaces is not empty.
        return vEtInput?.text?.toString().isNullOrEmpty()
    }

    fun hideline() {
        BaseUtils.setVisible(line, -1)
    }

    private var notNull: Boolean = false
    private var isSetValue: Boolean = false
    fun setContent(content: String?, isHide: Boolean = false) {
        // Setting is skipped only when the new content equals the current text and both are
        // non-empty. For example, "abc" over "abc" returns early without raising isSetValue, so no
        // later watcher call is muted.
        if (vEtInput?.text.toString() == content && !vEtInput?.text.toString().isNullOrEmpty() && !content.isNullOrEmpty()) {
            return
        } else {
            isSetValue = true
        }
        vEtInput?.setText(content ?: "")
    }
}
