/*
 * A white, vertical row with a title, optional content text, an optional leading icon, a trailing
 * enter arrow and a bottom line, all set from the item_enter attributes when inflated. Later calls
 * find the same inflated views by id. Because of that, the getters return whatever text is
 * currently shown, including the placeholder that setContent writes.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R

class ItemEnterLayout @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : LinearLayout(ctx, attrs) {
    init {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(BaseUtils.getColor(R.color.white))
        LayoutInflater.from(context).inflate(R.layout.layout_item_enter, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.item_enter)
        val title = array.getString(R.styleable.item_enter_ie_title)
        val content = array.getString(R.styleable.item_enter_ie_content)
        val drawable = array.getDrawable(R.styleable.item_enter_ie_icon)
        // The line is hidden unless ie_line is true, while the arrow is shown unless ie_enter is
        // false.
        val showLine = array.getBoolean(R.styleable.item_enter_ie_line, false)
        val showEnter = array.getBoolean(R.styleable.item_enter_ie_enter, true)

        array.recycle()

        findViewById<TextView?>(R.id.tv_title)?.text = title
        // Without ie_content, the content view keeps its layout text.
        if (content != null) findViewById<TextView?>(R.id.tv_content)?.text = content
        if (showEnter) {
            BaseUtils.setVisible(findViewById<ImageView>(R.id.vIvEnter), 1)
        } else {
            BaseUtils.setVisible(findViewById<ImageView>(R.id.vIvEnter), -1)
        }

        // The icon view is shown only when ie_icon supplies a drawable.
        if (drawable == null) {
            BaseUtils.setVisible(findViewById<ImageView>(R.id.vIvIcon), -1)
        } else {
            BaseUtils.setVisible(findViewById<ImageView>(R.id.vIvIcon), 1)
            findViewById<ImageView>(R.id.vIvIcon).setImageDrawable(drawable)
        }
        if (showLine) {
            BaseUtils.setVisible(findViewById<View?>(R.id.line), 1)
        } else {
            BaseUtils.setVisible(findViewById<View>(R.id.line), -1)
        }

    }

    fun setTitle(title: String) {
        findViewById<TextView?>(R.id.tv_title)?.text = title
    }

    fun getTitle(): String {
        // Returns an empty string if the view or its text is null.
        return findViewById<TextView?>(R.id.tv_title)?.text?.toString() ?: ""
    }

    fun hideline() {
        BaseUtils.setVisible(findViewById<View>(R.id.line), -1)
    }

    /**
     * Reads the arrow's current visibility, so it reflects both ie_enter and any later hideEnter
     * call.
     */
    fun isEnter(): Boolean {
        return findViewById<ImageView>(R.id.vIvEnter)?.visibility == View.VISIBLE
    }

    fun hideEnter(isHide: Boolean = true) {
        if (isHide) {
            BaseUtils.setVisible(findViewById<ImageView>(R.id.vIvEnter), -1)
        } else {
            BaseUtils.setVisible(findViewById<ImageView>(R.id.vIvEnter), 1)
        }
    }

    fun getContent(): String {
        return findViewById<TextView?>(R.id.tv_content)?.text?.toString() ?: ""
    }

    /**
     * With isHide true and null or empty content, the whole row is hidden and the text is left
     * unchanged. Otherwise, null or empty content shows the placeholder 未填写. Example:
     * setContent("", true) hides the row, while setContent("") shows 未填写, after which getContent
     * returns 未填写 rather than an empty string.
     */
    fun setContent(content: String?, isHide: Boolean = false) {
        if (isHide && content.isNullOrEmpty()) {
            BaseUtils.setVisible(this, -1)
            return
        }
        val textView = findViewById<TextView?>(R.id.tv_content)
        if (content.isNullOrEmpty()) {
            textView?.text = "未填写"
        } else {
            textView?.text = content
        }

    }
}
