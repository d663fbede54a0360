/*
 * Builds styled text over one fixed string. Each setter finds tagText in text, attaches a span
 * over that range of the shared SpannableString, and returns this so calls can be chained. Spans
 * stack, so one range can carry several styles. Finish with text() to put the result on tv, or
 * with getSpannable() to use it elsewhere.
 */
package dormevik.base.ui.widget.textview

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.StringUtils
import kotlin.LazyThreadSafetyMode

class TextSpan(val tv: TextView?, private val text: String) {
    /**
     * NONE mode does no locking, so build and style the span from one thread.
     */
    private val span by lazy(LazyThreadSafetyMode.NONE) {
        SpannableString(text)
    }

    constructor(text: String) : this(null, text)

    fun getValue() = text

    /**
     * 设置要变成不同样式的规则
     */
    fun setTextSpanStyle(tagText: String, style: Int): TextSpan {
        // Only the first occurrence is styled; in "abcabc", tagging "bc" covers indices 1 to 3.
        val start = text.indexOf(tagText)
        // The attributes of style are read through tv's context.
        span.setSpan(
            TextAppearanceSpan(tv?.context, style),
            start, start + tagText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }


    /**
     * 设置要点击的字体
     */
    fun setTextClickSpan(tagText: String, onTextClick: (text: String) -> Unit): TextSpan {
        val start = text.indexOf(tagText)
        // ClickableSpan only reacts when the TextView uses a link movement method such as
        // LinkMovementMethod; nothing in this class sets one.
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The callback gets the tag text rather than the whole string, so one handler can
                // tell several links apart.
                onTextClick.invoke(tagText)
            }
        }, start, start + tagText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }


    /**
     * 颜色和大小
     */
    fun setTextSpan(tagText: String, color: Int, size: Int): TextSpan {
        val start = text.indexOf(tagText)
        span.setSpan(
            AbsoluteSizeSpan(BaseUtils.getDimen(size)),
            start,
            start + tagText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The size and color spans use different end flags. SpannableString text cannot change, so
        // the flags give the same result.
        span.setSpan(
            ForegroundColorSpan(BaseUtils.getColor(color)),
            start,
            start + tagText.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        return this
    }


    /**
     * size goes through BaseUtils.getDimen first, while setTextSpanSize passes its value straight
     * to AbsoluteSizeSpan, which reads an int as pixels.
     */
    fun setTextSpanSizeDimen(tagText: String, size: Int): TextSpan {
        val start = text.indexOf(tagText)
        span.setSpan(
            AbsoluteSizeSpan(BaseUtils.getDimen(size)),
            start,
            start + tagText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }


    fun setTextSpanSize(tagText: String, size: Int): TextSpan {
        val start = text.indexOf(tagText)
        span.setSpan(
            AbsoluteSizeSpan(size),
            start,
            start + tagText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    /**
     * color is used as given, unlike setTextSpanColor, which passes it through BaseUtils.getColor.
     */
    fun setTextSpanColorT(tagText: String, color: Int): TextSpan {
        val start = text.indexOf(tagText)
        span.setSpan(
            ForegroundColorSpan(color),
            start,
            start + tagText.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return this
    }

    fun setTextSpanColor(tagText: String, color: Int): TextSpan {
        // This is the only setter that returns early, leaving span untouched, when the tag is
        // absent from text. It also skips tags that StringUtils.isValue rejects.
        if (StringUtils.isValue(tagText)) {
            val start = text.indexOf(tagText)
            if (start == -1) {
                return this
            }
            span.setSpan(
                ForegroundColorSpan(BaseUtils.getColor(color)),
                start,
                start + tagText.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        return this
    }

    fun setTextlastSpanColor(tagText: String, color: Int): TextSpan {
        if (StringUtils.isValue(tagText)) {
            // Uses the last occurrence; in "a-b-c", tagging "-" colors index 3.
            val start = text.lastIndexOf(tagText)
            span.setSpan(
                ForegroundColorSpan(BaseUtils.getColor(color)),
                start,
                start + tagText.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        return this
    }

    fun getSpannable(): SpannableString {
        return span
    }

    /**
     * Does nothing when the object was built without a TextView.
     */
    fun text() {
        tv?.text = span
    }
}
