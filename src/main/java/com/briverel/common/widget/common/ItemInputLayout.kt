/*
 * A white, vertical form row with a title label and an EditText, set up from the item_item_input
 * attributes. The getters and isEmpty read the EditText's current text, so they reflect what the
 * user types as well as setContent calls.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R

class ItemInputLayout @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : LinearLayout(ctx, attrs) {

    init {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(BaseUtils.getColor(R.color.white))
        LayoutInflater.from(context).inflate(R.layout.layout_item_input, this, true)

        val array = context.obtainStyledAttributes(attrs, R.styleable.item_item_input)
        val title = array.getString(R.styleable.item_item_input_input_title)
        val content = array.getString(R.styleable.item_item_input_input_content)
        val inputhint = array.getString(R.styleable.item_item_input_input_hint)
        // Unlike the other rows here, the bottom line is shown by default.
        val showLine = array.getBoolean(R.styleable.item_item_input_input_line, true)
        array.recycle()

        // Each attribute is applied only when present; otherwise the layout's own text or hint
        // stays.
        if (null != title) findViewById<TextView>(R.id.vTvTitle).text = title
        if (null != content) findViewById<EditText>(R.id.vEtInput).setText(content)
        if (null != inputhint) findViewById<EditText>(R.id.vEtInput).hint = inputhint
        if (showLine) {
            BaseUtils.setVisible(findViewById<View>(R.id.line), 1)
        } else {
            BaseUtils.setVisible(findViewById<View>(R.id.line), -1)
        }
    }

    fun getContent(): String {
        return findViewById<EditText?>(R.id.vEtInput)?.text?.toString() ?: ""

    }

    fun setTitle(title: String) {
        findViewById<TextView?>(R.id.vTvTitle)?.text = title
    }

    /**
     * True when the view is missing or its text is empty; whitespace alone counts as content.
     */
    fun isEmpty(): Boolean {
        return findViewById<EditText?>(R.id.vEtInput)?.text?.toString().isNullOrEmpty()
    }

    //最大包含汉字
    fun setMaxLength(max: Int) {
        findViewById<EditText?>(R.id.vEtInput)?.filters = arrayOf(InputFilter.LengthFilter(max))
    }

    fun hideline() {
        BaseUtils.setVisible(findViewById<View>(R.id.line), -1)
    }


    /**
     * With isHide true and null or empty content, the whole row is hidden and the field is left
     * alone. Otherwise, empty content puts 未填写 into the field as real text, not as a hint, so
     * getContent returns it and isEmpty becomes false.
     */
    fun setContent(content: String?, isHide: Boolean = false) {
        if (isHide && content.isNullOrEmpty()) {
            BaseUtils.setVisible(this, -1)
            return
        }
        val textView = findViewById<EditText?>(R.id.vEtInput)
        if (content.isNullOrEmpty()) {
            textView?.setText("未填写")
        } else {
            textView?.setText(content)
        }
    }

}
