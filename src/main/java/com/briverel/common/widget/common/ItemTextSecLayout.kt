/*
 * Builds a vertical title-over-content row with the same content rules as ItemTextLayout, but it
 * has no phone icon or call action. Unlike the other rows, its init sets no background color, so a
 * color comes only from setBgColor.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import kotlinx.android.synthetic.main.layout_item_text_sec.view.*

class ItemTextSecLayout(ctx: Context, attrs: AttributeSet?) : LinearLayout(ctx, attrs) {


    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_item_text_sec, this, true)
        // Reuses the item_text styleable, so the same XML attributes work here, but text_phone is
        // never read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.item_text)
        val title = ta.getString(R.styleable.item_text_text_title)
        val content = ta.getString(R.styleable.item_text_text_content)
        ta.recycle()
        title?.apply { vTvTile?.text = this }
        content?.apply { vTvContent?.text = this }
    }

    constructor(ctx: Context) : this(ctx, null)


    fun setBold() {
        BaseUtils.setBold(vTvTile, true);
    }

    fun setBgColor(i: Int) {
        BaseUtils.setBgColor(this, i)
    }


    fun setTitle(title: String?) {
        vTvTile?.text = title
    }

    fun setOther() {
        BaseUtils.setTvColor(vTvTile, R.color.cl_7B8290)
        BaseUtils.setTvSize(vTvTile, R.dimen.sp_16)
    }

    // Returns "" when the view or its text is missing.
    fun getContent(): String {
        return vTvContent?.text?.toString() ?: ""
    }

    fun setContent(content: String?) {

        // Null or empty input shows the placeholder, which getContent then returns in place of "".
        if (content.isNullOrEmpty()) {
            vTvContent?.text = "未填写"
        } else {
            vTvContent?.text = content
        }


    }

    fun setOtherContent(content: String?) {
        // Restyles the title before the content is written.
        setOther()

        if (content.isNullOrEmpty()) {
            vTvContent?.text = "未填写"
        } else {
            vTvContent?.text = content
        }
    }
}
