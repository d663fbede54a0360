/*
 * A vertical LinearLayout that inflates a title and an icon and switches between two states on
 * each click. Its title, selected title and icon come from the check styleable. A click flips
 * isChecked, calls setCheck with a duration of 150, then calls the registered listener with the
 * new state. The title text is left as the layout sets it until setCheck first runs.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbinding.rotationView
import com.briverel.common.R

/**
 * 描述:折叠
 */
class ItemCheckIconWidget @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : LinearLayout(ctx, attrs) {
    /**
     * Shown in vTvTitle while unchecked. It is read from zt_title, so it becomes null when that
     * attribute is absent.
     */
    var title: String? = ""
    /**
     * Shown in vTvTitle while checked, read from zt_selector_title.
     */
    var selectedTitle: String? = ""
    private var onclick: ((Boolean) -> Unit)? = null
    /**
     * Assigning this field directly changes neither the text nor the icon; only setCheck updates
     * the views.
     */
    var isChecked = false

    init {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_item_check_icon, this, true)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.check)
        title = ta.getString(R.styleable.check_zt_title)
        selectedTitle = ta.getString(R.styleable.check_zt_selector_title)
        val res = ta.getDrawable(R.styleable.check_zt_icon)
        ta.recycle()
        if (res != null) findViewById<ImageView>(R.id.vIvIcon).setImageDrawable(res)
        RxClick.click(this) {
            isChecked = !isChecked
            // Example: starting unchecked, a click sets isChecked to true, shows selectedTitle,
            // turns the icon from 0 to 180 with duration 150, and the listener then receives true.
            setCheck(isChecked, 150)
            onclick?.invoke(isChecked)
        }
    }

    fun setCheckClick(onclick: ((Boolean) -> Unit)) {
        this.onclick = onclick
    }

    /**
     * Stores the state and applies it to the views; unlike a click, it never calls the listener.
     */
    fun setCheck(isChecked: Boolean, duration: Long = 0) {
        this.isChecked = isChecked
        if (isChecked) {
            findViewById<TextView>(R.id.vTvTitle).text = selectedTitle
            findViewById<ImageView>(R.id.vIvIcon).rotationView(0f, 180f, duration)
        } else {
            findViewById<TextView>(R.id.vTvTitle).text = title
            findViewById<ImageView>(R.id.vIvIcon).rotationView(180f, 0f, duration)
        }
    }
}
