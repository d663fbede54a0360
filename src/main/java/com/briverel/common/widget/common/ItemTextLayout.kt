/*
 * Builds a white, horizontal row that inflates a title, a content text and a phone icon, filling
 * them from the item_text XML attributes, where text_phone decides whether the icon shows. The
 * content setters write placeholder text for null or empty input, and getContent reads the text
 * back from the view. callphone must be called to attach the icon's click handler. The handler
 * reads the content on each click, so content set later is the number it dials.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.permission.XXPermissions
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import kotlinx.android.synthetic.main.layout_item_text.view.*

class ItemTextLayout(ctx: Context?, attrs: AttributeSet?) : LinearLayout(ctx, attrs) {

    //---判断是否需要显示Icon---
    private var isShowIcon = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        BaseUtils.setBgColor(this, R.color.white)
        LayoutInflater.from(context).inflate(R.layout.layout_item_text, this, true)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.item_text)
        val title = ta.getString(R.styleable.item_text_text_title)
        val content = ta.getString(R.styleable.item_text_text_content)
        isShowIcon = ta.getBoolean(R.styleable.item_text_text_phone, false)
        ta.recycle()
        title?.apply { vTvTile?.text = this }
        content?.apply { vTvContent?.text = this }
        // BaseUtils.setVisible takes 1 to show and -1 to hide
        if (isShowIcon) {
            BaseUtils.setVisible(vIvPhone, 1)
        } else {
            BaseUtils.setVisible(vIvPhone, -1)
        }
    }

    constructor(ctx: Context?) : this(ctx, null)

    fun setBgColor(i: Int) {
        BaseUtils.setBgColor(this, i)
    }

    fun callphone(act: AbsActivity) {
        RxClick.click(act,vIvPhone){
            // Read at click time, so the content shown when the icon is tapped is what gets passed
            // on.
            val content = getContent()
            // Skips the placeholder that setContent writes for missing values, and also an empty
            // text, which can occur when neither XML nor code set content.
            if ("未填写" != content) {
                if (content.isNotEmpty()) {
                    XXPermissions.call(act, content)
                }
            }
        }

    }

    fun setTitle(title: String?) {
        vTvTile?.text = title
    }

    // Restyles only the title through color and dimen resources; the content text keeps its style.
    fun setOther() {
        BaseUtils.setTvColor(vTvTile, R.color.cl_7B8290)
        BaseUtils.setTvSize(vTvTile, R.dimen.sp_16)
    }

    fun getContent(): String {
        // Returns "" when the view or its text is missing.
        return vTvContent?.text?.toString() ?: ""
    }

    fun setContent(content: String?) {
        // For example, setContent(null) or setContent("") shows the placeholder, and getContent()
        // afterwards returns that placeholder rather than "".
        if (content.isNullOrEmpty()) {
            vTvContent?.text = "未填写"
        } else {
            vTvContent?.text = content
        }


    }

    fun setOtherContent(content: String?) {
        // The title restyle runs on every call; repeating it only reapplies the same values.
        setOther()

        if (content.isNullOrEmpty()) {
            vTvContent?.text = "未填写"
        } else {
            vTvContent?.text = content
        }
    }
}
