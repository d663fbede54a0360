/*
 * Renders an HTML string into this TextView, asking DetailIvGetter for each picture and routing
 * tags through DetailTagHandler. After parsing, picList is rebuilt from the ImageSpans found in
 * the result. When scaling is on, a LinkMovementMethodExt click listener opens ImageActivity with
 * the whole list, starting at the tapped picture. picList is shared by the tag handler, the
 * rebuild and the click listener.
 */
package com.briverel.common.widget.textview.h5

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.TextView

import com.briverel.common.ui.activity.ImageActivity

import java.util.Locale

import org.xml.sax.XMLReader

class H5TextView(context: Context, attr: AttributeSet) : TextView(context, attr) {

    private val picList by lazy {
        mutableListOf<String>()
    }

    fun setHtmlText(str: String?, isScale: Boolean = true) {
        val mTagHandler = DetailTagHandler()
        val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY, DetailIvGetter(context, this), mTagHandler)
        } else {
            Html.fromHtml(str, DetailIvGetter(context, this), mTagHandler)
        }
        // Clearing after fromHtml drops whatever the tag handler added during parsing, so the list
        // ends with one entry per ImageSpan, with a null source stored as "".
        picList.clear()
        spanned.getSpans(0, spanned.length, ImageSpan::class.java).forEach {
            picList.add(it.source ?: "")
        }
        if (isScale) {
            LinkMovementMethodExt.getInstance()
                .setOnClickImgListener(object : LinkMovementMethodExt.OnClickImgListener {
                    override fun clickImg(text: String?) {
                        if (picList.isNullOrEmpty()) return
                        // An unknown source falls back to the first picture: with [a, b], tapping
                        // b opens index 1, while c, which is not in the list, opens index 0.
                        val indexOf = picList.indexOf(text)
                        // 显示图片
                        val position = if (indexOf < 0) 0 else indexOf
                        if (position < picList.size) {
                            ImageActivity.startImageActivity(context, this@H5TextView, picList, position)
                        }
                    }
                })
            movementMethod = LinkMovementMethodExt.getInstance()
        } else {
            movementMethod = LinkMovementMethod.getInstance()
        }
        text = spanned
    }

    // 收集img标签的图片地址，供点击时查看大图
    inner class DetailTagHandler : Html.TagHandler {
        override fun handleTag(
            opening: Boolean,
            tag: String?,
            output: Editable?,
            xmlReader: XMLReader?
        ) {
            // Matches img in any letter case and reads the ImageSpan over the last character
            // written so far; with null output p1 is 1 but spans is null, so it returns.
            if ("img" == tag?.lowercase(Locale.ROOT)) {
                var p1 = output?.length ?: 1
                val spans =
                    output?.getSpans(p1 - 1, p1, ImageSpan::class.java)
                if (spans.isNullOrEmpty()) return
                val source = spans[0].source ?: ""
                picList.add(source)
            }
        }
    }

}
