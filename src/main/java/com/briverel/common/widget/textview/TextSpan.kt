/*
 * Builds a styled SpannableString from fixed text by finding a tag substring and attaching size,
 * color, text-appearance or click spans over it. Every setter adds spans to one SpannableString,
 * created lazily from the text on first use, and returns the same object so calls can chain. The
 * chain ends with text(), which puts the result into the bound TextView, or with getSpannable()
 * when no view was given.
 */
package com.briverel.common.widget.textview

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView

import com.briverel.base.base.application.BaseApplication
import com.briverel.base.utils.BaseUtils.getColor
import com.briverel.base.utils.BaseUtils.getDimen
import com.briverel.base.utils.StringUtils.isValue

/**
 *
 * 多文字点击
 */
class TextSpan {

    val tv: TextView?
    private val text: String

    /**
     * Without a TextView, text() does nothing, so read the result through getSpannable().
     */
    constructor(text: String) : this(null, text)

    constructor(tv: TextView?, text: String) {
        this.tv = tv
        this.text = text
    }

    fun getValue(): String {
        return this.text
    }

    fun setTextSapnStyle(tagText: String, style: Int): TextSpan {
        // indexOf styles only the first occurrence of tagText.
        val p = text.indexOf(tagText)
        // Falls back to the application context when no TextView was given.
        val styleSpan: TextAppearanceSpan =
            TextAppearanceSpan(tv?.context ?: BaseApplication.app, style)
        span!!.setSpan(styleSpan, p, p + tagText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Dimen
     * */
    fun setTextSapn(
        tagText: String,
        color: Int,
        size: Int
    ): TextSpan {
        val p = text.indexOf(tagText)
        // Size goes through getDimen and color through getColor, so both arguments are passed to
        // those helpers rather than used as raw values.
        val sizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(getDimen(size), false)
        span!!.setSpan(sizeSpan, p, p + tagText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val foregroundColorSpan: ForegroundColorSpan =
            ForegroundColorSpan(getColor(color))
        span!!.setSpan(
            foregroundColorSpan,
            p,
            p + tagText.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return this
    }

    fun setTextSapnSizeDimen(tagText: String, size: Int): TextSpan {
        val p = text.indexOf(tagText)
        val sizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(getDimen(size), false)
        span!!.setSpan(sizeSpan, p, p + tagText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setTextSapnSize(tagText: String, size: Int): TextSpan {
        val p = text.indexOf(tagText)
        // Unlike setTextSapnSizeDimen, size is used directly, and dip = false makes
        // AbsoluteSizeSpan read it as pixels.
        val sizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(size, false)
        span!!.setSpan(sizeSpan, p, p + tagText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * color
     * */
    fun setTextSpanColorT(
        tagText: String,
        color: Int
    ): TextSpan {
        val p = text.indexOf(tagText)
        // The color int is applied as given, without the getColor step that the other color
        // setters use.
        val foregroundColorSpan: ForegroundColorSpan =
            ForegroundColorSpan(color)
        span!!.setSpan(
            foregroundColorSpan,
            p,
            p + tagText.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return this
    }

    fun setTextSpanColor(tagText: String, color: Int): TextSpan {
        tagText.apply {
            // Tags rejected by isValue, or absent from the text, leave the spans unchanged.
            if (isValue(this)) {
                val p = text.indexOf(this)
                if (p == -1)
                    return this@TextSpan
                val foregroundColorSpan: ForegroundColorSpan =
                    ForegroundColorSpan(getColor(color))
                span!!.setSpan(
                    foregroundColorSpan,
                    p,
                    p + this.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
        return this
    }

    fun setTextlastSpanColor(tagText: String, color: Int): TextSpan {
        tagText.also {
            if (isValue(it)) {
                // lastIndexOf picks the final occurrence: in "a-b-a" with tag "a", the span covers
                // index 4 to 5, where setTextSpanColor would cover 0 to 1.
                val p = text.lastIndexOf(it)
                if (p == -1)
                    return this@TextSpan
                val foregroundColorSpan: ForegroundColorSpan =
                    ForegroundColorSpan(getColor(color))
                span!!.setSpan(
                    foregroundColorSpan,
                    p,
                    p + it.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )

            }
        }
        return this
    }

    fun setClickableSpan(
        tagText: String?,
        color: Int,
        isLine: Boolean = false,
        onClick: (String) -> Unit
    ): TextSpan {
        // A null, empty or missing tag returns without adding a span.
        if (tagText.isNullOrEmpty()) return this
        val p = text.indexOf(tagText)
        if (p == -1)
            return this
        // The span reports the matched tag to onClick and draws it in the resolved color,
        // underlined only when isLine is true.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick.invoke(tagText)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getColor(color)
                ds.isUnderlineText = isLine
            }
        }
        span!!.setSpan(clickableSpan, p, p + tagText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return this
    }


    /**
     * Adds the same size and color spans as setTextSapn.
     */
    fun setTextSpan(
        tagText: String,
        color: Int,
        size: Int
    ): TextSpan {
        val p = text.indexOf(tagText)
        val sizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(getDimen(size), false)
        span!!.setSpan(sizeSpan, p, p + tagText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val foregroundColorSpan: ForegroundColorSpan =
            ForegroundColorSpan(getColor(color))
        span!!.setSpan(
            foregroundColorSpan,
            p,
            p + tagText.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return this
    }

    /**
     * NONE skips locking, so the span is created without synchronization on whichever thread first
     * touches it.
     */
    private val span: SpannableString by lazy(LazyThreadSafetyMode.NONE) {
        SpannableString(
            getValue()
        )
    }

    fun getSpannable(): SpannableString {
        return span
    }

    fun text() {
        tv?.text = span
    }

}
