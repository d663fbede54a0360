/*
 * A titled multi-line text entry row that inflates layout_item_title_input into itself and reads
 * its title, starting text, hint, maximum length, required flag and minimum lines from the
 * item_item_title_input XML attributes. After construction, callers adjust the same inner views
 * through setters and read the text back with getContent or isEmpty. Every input operation looks
 * up vEtInput again by id instead of caching it. The filter setters and setMaxLength each replace
 * the whole filter array, so the last one called decides which filters are active.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.widget.editview.AfterTextWatcher
import com.briverel.common.widget.editview.CommonFilter

class ItemTitleInputLayout constructor(ctx: Context, attrs: AttributeSet?) : LinearLayout(ctx, attrs) {

    private var notNull = false
    private var isInit = false

    constructor(ctx: Context) : this(ctx, null)

    init {
        orientation = LinearLayout.VERTICAL

        setBackgroundColor(BaseUtils.getColor(R.color.white))

        LayoutInflater.from(context).inflate(R.layout.layout_item_title_input, this, true)

        // The typed array is recycled straight after the six values are read, so it must not be
        // used past that point.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_item_title_input)
        val title = typedArray.getString(R.styleable.item_item_title_input_ti_title)
        val content = typedArray.getString(R.styleable.item_item_title_input_ti_content)
        val hint = typedArray.getString(R.styleable.item_item_title_input_ti_hint)
        // -1 means the attribute was not set, and it leads to the 200 default below; for example,
        // ti_length="50" allows 50 characters, and leaving it out allows 200.
        val length = typedArray.getInt(R.styleable.item_item_title_input_ti_length, -1)
        val isNotNull = typedArray.getBoolean(R.styleable.item_item_title_input_ti_notnull, false)
        // The default is 3, and only values above 1 are applied, so ti_minLines of 0 or 1 leaves
        // the EditText's own minimum from the layout.
        val minLines = typedArray.getInteger(R.styleable.item_item_title_input_ti_minLines, 3)
        typedArray.recycle()

        setNotNull(isNotNull)

        if (title != null) {
            findViewById<TextView>(R.id.vTvTitle).text = title
        }
        // The content is set before the length filter is installed, so text from XML is not cut by
        // that filter.
        if (content != null) {
            findViewById<EditText>(R.id.vEtInput).setText(content)
        }
        if (hint != null) {
            findViewById<EditText>(R.id.vEtInput).hint = hint
        }
        if (length != -1) {
            setMaxLength(length)
        } else {
            setMaxLength(200)
        }

        if (minLines > 1) {
            findViewById<EditText>(R.id.vEtInput)?.setMinLines(minLines)
        }

        isInit = true
    }

    /**
     * 是否一定要填写
     */
    fun setNotNull(notNull: Boolean) {
        this.notNull = notNull
        // The required marker view is shown or hidden through BaseUtils.setVisible, with 1 passed
        // when the field is required and -1 otherwise.
        if (notNull) {
            BaseUtils.setVisible(findViewById<TextView>(R.id.vTvNotNull), 1)
        } else {
            BaseUtils.setVisible(findViewById<TextView>(R.id.vTvNotNull), -1)
        }
    }

    /**
     * 过滤不符合的字符串
     */
    fun setFiltersReg(reg: List<String>?) {
        reg?.run {
            val list = ArrayList<InputFilter>()
            // A null or empty list returns without touching the existing filters. A non-empty list
            // becomes one CommonFilter per pattern and replaces the length filter.
            if (isNotEmpty()) {
                for (s in this) {
                    list.add(CommonFilter(s))
                }
                findViewById<EditText>(R.id.vEtInput)?.filters = list.toTypedArray()
            }
        }
    }

    fun textChange(text: (String) -> Unit) {
        RxClick.textChange(findViewById<EditText>(R.id.vEtInput)) {
            text(it.toString())
        }
    }

    /**
     * 过滤不符合的字符串
     */
    fun setFiltersReg(reg: String?) {
        // Null does nothing. Any other string installs a single CommonFilter, which drops any
        // length limit set earlier.
        reg?.run {
            findViewById<EditText>(R.id.vEtInput)?.filters = arrayOf<InputFilter>(CommonFilter(this))
        }
    }

    fun setMinLines(minLines: Int) {
        findViewById<EditText>(R.id.vEtInput)?.setMinLines(minLines)
    }


    /**
     * 设置最大字符串长度
     */
    fun setMaxLength(max: Int) {
        // This discards any pattern filters set before, so call it before setFiltersReg if both
        // are wanted.
        findViewById<EditText>(R.id.vEtInput)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
    }

    /**
     * 获取输入内容
     */
    fun getContent(): String = findViewById<EditText>(R.id.vEtInput)?.text?.toString() ?: ""

    /**
     * 设置 标题名称
     */
    fun setTitle(title: String?) {
        // A null or empty title goes through the hide branch for vLyRoot and leaves the old title
        // text in place.
        if (title.isNullOrEmpty()) {
            BaseUtils.setVisible(findViewById<LinearLayout>(R.id.vLyRoot), -1)
        } else {
            BaseUtils.setVisible(findViewById<LinearLayout>(R.id.vLyRoot), 1)
            findViewById<TextView>(R.id.vTvTitle)?.text = title ?: ""
        }
    }

    /**
     * 设置默认提示
     */
    fun setHint(hint: String?) {
        hint?.run {
            findViewById<EditText>(R.id.vEtInput)?.hint = hint
        }
    }

    /**
     * 不可以输入
     */
    fun setNoInput() {
        // Clearing focusable also clears focusable-in-touch-mode in Android, which is why
        // setCanInput turns all three flags back on.
        findViewById<EditText>(R.id.vEtInput)?.isFocusable = false
        findViewById<EditText>(R.id.vEtInput)?.isClickable = false
    }

    /**
     * 设置 可以输入
     */
    fun setCanInput() {
        findViewById<EditText>(R.id.vEtInput)?.isFocusable = true
        findViewById<EditText>(R.id.vEtInput)?.isFocusableInTouchMode = true
        findViewById<EditText>(R.id.vEtInput)?.isClickable = true
    }

    /**
     * 输入变化 不结合本来设置的结合使用 否则重复调用
     */
    fun setTextChange(text: (String) -> Unit) {
        if (!isInit) {
            isInit = true
            return
        }
        // Each call adds another watcher and none are removed, so repeated calls invoke every
        // callback on each change.
        findViewById<EditText>(R.id.vEtInput)?.addTextChangedListener(
                object : AfterTextWatcher() {
                    override fun afterTextChanged(s: Editable?) {
                        text(s?.toString() ?: "")
                    }
                })
    }

    /**
     * 输入变化 不结合本来设置的结合使用 否则重复调用
     */
    fun setTextChange(act: AbsActivity, text: (String) -> Unit) {
        if (!isInit) {
            isInit = true
            return
        }
        findViewById<EditText>(R.id.vEtInput)?.addTextChangedListener(
                object : AfterTextWatcher() {
                    override fun afterTextChanged(s: Editable?) {
                        // The callback fires only while this EditText holds focus in the activity.
                        // Programmatic changes made while another view is focused are therefore
                        // not reported.
                        if (act.currentFocus == findViewById<EditText>(R.id.vEtInput)) {
                            text(s?.toString() ?: "")
                        }
                    }
                })
    }

    /**
     * 是否为空
     */
    fun isEmpty(): Boolean {
        // A missing EditText gives null text, which also counts as empty.
        return (findViewById<EditText>(R.id.vEtInput)?.text?.toString()).isNullOrEmpty()
    }


    /***
     * 设置编辑内容
     */
    fun setContent(content: String?) {
        // Null is turned into an empty string, so passing null clears the field.
        if (content.isNullOrEmpty()) {
            findViewById<EditText>(R.id.vEtInput)?.setText("")
        } else {
            findViewById<EditText>(R.id.vEtInput)?.setText(content)
        }
    }
}
