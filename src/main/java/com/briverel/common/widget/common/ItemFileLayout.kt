/*
 * A white, vertically centered row that shows a title and a file name or link, plus an icon chosen
 * from how the content ends. The title, content and bold flag come from the item_file attributes.
 * setBold ties the title's weight to the vHor and vVer views, and setUrl updates the text and the
 * icon together.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.utils.CommonUtils

class ItemFileLayout @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : LinearLayout(ctx, attrs) {
    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        BaseUtils.setBgColor(this, R.color.white)
        LayoutInflater.from(context).inflate(R.layout.layout_item_file, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.item_file)
        val title = array.getString(R.styleable.item_file_file_title)
        val content = array.getString(R.styleable.item_file_file_content)
        val isBold = array.getBoolean(R.styleable.item_file_file_bold, false)
        array.recycle()
        // Without these attributes, the text views keep their layout text.
        if (title != null) findViewById<TextView>(R.id.vTvTile)?.text = title
        if (content != null) findViewById<TextView>(R.id.vTvContent)?.text = content
        setBold(isBold)
    }

    /**
     * A bold title also shows vHor and vVer, while a non-bold title hides both, so the weight and
     * these views always change together.
     */
    fun setBold(isBold: Boolean) {
        BaseUtils.setBold(findViewById<TextView>(R.id.vTvTile), isBold)
        if (isBold) {
            BaseUtils.setVisible(findViewById<View>(R.id.vHor), 1)
            BaseUtils.setVisible(findViewById<View>(R.id.vVer), 1)
        } else {
            BaseUtils.setVisible(findViewById<View>(R.id.vHor), -1)
            BaseUtils.setVisible(findViewById<View>(R.id.vVer), -1)
        }

    }

    /**
     * res is handed to BaseUtils.setBgColor the same way init passes R.color.white.
     */
    fun setBgColor(res: Int) {
        BaseUtils.setBgColor(this, res)
    }


    fun setTitle(title: String?) {
        findViewById<TextView?>(R.id.vTvTile)?.text = title
    }

    //非常规
    fun setOther() {
        BaseUtils.setTvColor(findViewById<TextView>(R.id.vTvTile), R.color.cl_7B8290)
        BaseUtils.setTvSize(findViewById<TextView>(R.id.vTvTile), R.dimen.sp_16)
    }

    fun getContent(): String {
        return findViewById<TextView?>(R.id.vTvContent)?.text?.toString() ?: ""

    }

    /**
     * Null or empty content shows the placeholder 未填写. Even so, the raw value, which may be null,
     * is what CommonUtils.getIconByEndWith receives to pick the icon resource.
     */
    fun setUrl(content: String?) {
        val textView = findViewById<TextView?>(R.id.vTvContent)
        if (content.isNullOrEmpty()) {
            textView?.text = "未填写"
        } else {
            textView?.text = content
        }
        findViewById<ImageView>(R.id.vIvIcon).setImageResource(CommonUtils.getIconByEndWith(content))

    }
}
