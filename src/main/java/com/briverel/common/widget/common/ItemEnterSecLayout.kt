/*
 * A white, vertical form row that inflates layout_item_enter_sec and has a vTvNotNull view in
 * place of an enter arrow. The item_enter attributes set the title, content, icon, bottom line and
 * the ie_notnull flag, and setNotNull keeps that view's visibility in step with notNull. The
 * content setters write text or a hint straight to the content view, turning null into an empty
 * string.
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

class ItemEnterSecLayout @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : LinearLayout(ctx, attrs) {
    /**
     * Mirrors whether vTvNotNull is shown. It is set from ie_notnull and updated by each
     * setNotNull call.
     */
    private var notNull = false

    init {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(BaseUtils.getColor(R.color.white))
        LayoutInflater.from(context).inflate(R.layout.layout_item_enter_sec, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.item_enter)
        val title = array.getString(R.styleable.item_enter_ie_title)
        val content = array.getString(R.styleable.item_enter_ie_content)
        val drawable = array.getDrawable(R.styleable.item_enter_ie_icon)
        val showLine = array.getBoolean(R.styleable.item_enter_ie_line, false)
        notNull = array.getBoolean(R.styleable.item_enter_ie_notnull, false)
        array.recycle()
        // Applies the attribute value to vTvNotNull right after it is read.
        setNotNull(notNull)
        findViewById<TextView?>(R.id.tv_title)?.text = title
        if (content != null) findViewById<TextView?>(R.id.tv_content)?.text = content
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

    /**
     * Null clears the title instead of failing.
     */
    fun setTitle(title: String?) {
        findViewById<TextView?>(R.id.tv_title)?.text = title ?: ""
    }

    fun setNotNull(is_notnull: Boolean) {
        this.notNull = is_notnull
        if (is_notnull) {
            BaseUtils.setVisible(findViewById<TextView>(R.id.vTvNotNull), 1)
        } else {
            BaseUtils.setVisible(findViewById<TextView>(R.id.vTvNotNull), -1)
        }
    }

    fun hideline() {
        BaseUtils.setVisible(findViewById<View>(R.id.line), -1)
    }

    fun getContent(): String {
        return findViewById<TextView?>(R.id.tv_content)?.text?.toString() ?: ""
    }

    fun getTitle(): String {
        return findViewById<TextView?>(R.id.tv_title)?.text?.toString() ?: ""
    }

    /**
     * Null becomes an empty string rather than a placeholder; isHide is not used here.
     */
    fun setContent(content: String?, isHide: Boolean = false) {
        findViewById<TextView?>(R.id.tv_content)?.text = content ?: ""

    }

    /**
     * Sets the hint on the content view, which shows only while its text is empty; isHide is not
     * used.
     */
    fun setHint(content: String?, isHide: Boolean = false) {
        findViewById<TextView?>(R.id.tv_content)?.hint = content ?: ""

    }
}
