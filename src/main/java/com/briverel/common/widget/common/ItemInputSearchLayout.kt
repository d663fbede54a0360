/*
 * Builds a white vertical search bar from an inflated layout and sets it up from the input_search
 * styleable attributes for hint, button mode, button visibility and editability. Searches leave
 * through the onSearch callback. The host sets that callback with setOnSearch, together with the
 * activity that the cancel label finishes. Text changes, the change button and the keyboard search
 * action all feed the callback, while the clear icon only empties the field and so goes back
 * through the text-change path. Until setOnSearch is called, searches are dropped and cancel does
 * nothing.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.R
import kotlinx.android.synthetic.main.layout_item_input_search.view.*

class ItemInputSearchLayout : LinearLayout {

    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        orientation = VERTICAL
        setBackgroundColor(BaseUtils.getColor(R.color.white))
        val root = LayoutInflater.from(context).inflate(R.layout.layout_item_input_search, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.input_search)
        val hint = array.getString(R.styleable.input_search_search_hint)
        // search_change defaults to true, as do search_hide and search_edit, so a layout that sets
        // none of them gets a hidden toggle button and an editable field.
        val isNull = array.getBoolean(R.styleable.input_search_search_change, true)
        val ishide = array.getBoolean(R.styleable.input_search_search_hide, true)
        val isEdit = array.getBoolean(R.styleable.input_search_search_edit, true)
        array.recycle()

        root.vEtSearch.clearFocus()

        // A null or empty hint keeps whatever hint the inflated layout declares.
        if (hint?.isNotEmpty() == true) {
            root.vEtSearch.hint = hint
        }
        if (ishide) {
            hideBtn()
        } else {
            showBtn()
        }
        if (!isEdit) {
            setNoInput()
        } else {
            setCanInput()
        }
        // With search_change the button toggles between cancel and search; otherwise every text change searches
        RxClick.textChange(root.vEtSearch) {
            if (it.isEmpty()) {
                if (isNull)
                    root.vTvChange.text = "取消"
                BaseUtils.setVisible(root.vIvClear, -1)
            } else {
                if (isNull)
                    root.vTvChange.text = "搜索"
                BaseUtils.setVisible(root.vIvClear, 1)
            }
            if (!isNull) {
                onSearch?.invoke(it.toString())
            }
        }
        RxClick.click(root.vIvClear) {
            root.vEtSearch.setText("")
        }
        RxClick.click(root.vTvChange) {
            // The branch is chosen by comparing the button's current label, so the labels the text
            // watcher writes are the only state here; any other label makes the click do nothing.
            if (root.vTvChange.text.toString() == "取消") {
                act?.finish()
            } else if (root.vTvChange.text.toString() == "搜索") {
                // Trimmed, so input of only spaces counts as empty and shows the toast instead of
                // searching.
                val edis = root.vEtSearch.text.toString().trim()
                if (edis.isEmpty()) {
                    ToastUtils.showToast("请输入搜索内容")
                    return@click
                }
                onSearch?.invoke(edis)
            }
        }
        root.vEtSearch.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                val edis = root.vEtSearch.text.toString().trim()
                if (edis.isEmpty()) {
                    ToastUtils.showToast("请输入搜索内容")
                    return@setOnEditorActionListener false
                }
                onSearch?.invoke(edis)
            }
            // Returning false leaves the action unconsumed, so the default IME handling still runs
            // after a search.
            false
        }
    }

    // This is the state the constructor applies when search_edit is false.
    fun setNoInput() {
        vEtSearch?.isFocusable = false
        vEtSearch?.isClickable = false
    }

    fun setCanInput() {
        vEtSearch?.isFocusable = true
        vEtSearch?.isFocusableInTouchMode = true
        vEtSearch?.isClickable = true
    }

    fun showSoftinput() {
        BaseUtils.showSoftinput(vEtSearch)
    }

    fun setContent(text: String?) {
        vEtSearch?.setText(text ?: "")
        BaseUtils.setSelection(vEtSearch)
    }

    // Trimmed like the searches, for example "  tea " gives "tea"; it falls back to an empty
    // string when the field or its text is null.
    fun getSearchKey(): String {
        return vEtSearch?.text?.toString()?.trim() ?: ""
    }

    fun hideBtn() {
        BaseUtils.setVisible(vTvChange, -1)
    }

    fun showBtn() {
        BaseUtils.setVisible(vTvChange, 1)
    }

    private var act: AbsActivity? = null
    internal var onSearch: ((String) -> Unit)? = null
    // A later call replaces both the activity and the callback.
    fun setOnSearch(act: AbsActivity, onSearch: ((String) -> Unit)? = null) {
        this.act = act
        this.onSearch = onSearch
    }
}
