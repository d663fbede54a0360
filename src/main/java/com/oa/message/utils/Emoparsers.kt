/*
 * Turns emoji phrases in text into inline images by replacing each recognised phrase with an
 * ImageSpan. Emoji drawables in emoList are paired by index with phrases in the emo_base string
 * array, so both must stay in the same order. One shared instance from instance() lazily builds a
 * phrase-to-drawable map and a regex that alternates every quoted phrase. emoSpannableString and
 * emoCharsequence scan text with that regex and differ only in the result type and how the image
 * size is derived.
 */
package com.oa.message.utils

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan

import com.oa.message.R
import com.oa.message.model.EmoModel
import com.briverel.base.utils.BaseUtils

import java.util.regex.Pattern

import zcim.lib.utils.CommonUtil

/**
 * 表情解析
 */
class Emoparsers() {
  companion object{
        private val ins by lazy {
            Emoparsers()
        }
        fun instance():Emoparsers{
            return ins
        }
    }

    private val phraseIdMap by lazy {
        hashMapOf<String,Int>()
    }
    private val idPhraseMap by lazy {
        hashMapOf<Int,String>()
    }
    val emoList by lazy {
        arrayOf(
            R.drawable.emo_1, R.drawable.emo_2, R.drawable.emo_3, R.drawable.emo_4, R.drawable.emo_5,
            R.drawable.emo_6, R.drawable.emo_7, R.drawable.emo_8, R.drawable.emo_9, R.drawable.emo_10,
            R.drawable.emo_11, R.drawable.emo_12, R.drawable.emo_13, R.drawable.emo_14, R.drawable.emo_15,
            R.drawable.emo_16, R.drawable.emo_17, R.drawable.emo_18, R.drawable.emo_19, R.drawable.emo_20,
            R.drawable.emo_21, R.drawable.emo_22, R.drawable.emo_23, R.drawable.emo_24, R.drawable.emo_25,
            R.drawable.emo_26, R.drawable.emo_27, R.drawable.emo_28, R.drawable.emo_29, R.drawable.emo_30,
            R.drawable.emo_31, R.drawable.emo_32, R.drawable.emo_33, R.drawable.emo_34, R.drawable.emo_35
        )
    }
    val emoText by lazy { BaseUtils.getStringArray(R.array.emo_base) }

    val emoModelList : MutableList<EmoModel> by lazy {
        mutableListOf<EmoModel>()
    }

    /**
     * 初始化表情
     */
    fun initPhraseIdMap() {
        // Builds the map only once, treating any entries as already built; for example emoText[0]
        // maps to emo_1.
        if (phraseIdMap.size == 0) {
            var i = 0
            for (id in emoList) {
                phraseIdMap[emoText[i++]] = id
            }
        }
    }

    /**
     * 获取表情集合
     */
    fun getEmoDatas():List<EmoModel>{
        // Builds the list only on the first call, so later calls return the same cached mutable
        // list.
        if (emoModelList.size == 0) {
            var i = 0
            for (id in emoList) {
                emoModelList.add(EmoModel(id, emoText[i++]))
            }
        }
        return emoModelList
    }

    /**
     * 表情文字处理
     */
    fun emoSpannableString(act: Activity, text: CharSequence): SpannableString {
        initPhraseIdMap()
        val spannableString= SpannableString(text)
        //正则表达式比配字符串里是否含有表情，如： 我好[开心]啊
        val m = mPattern.matcher(text)
        while (m.find()){
            // The whole match is always one of the emoText phrases, but the null check still skips
            // any phrase that has no entry in the map.
            val emoId=phraseIdMap.get(m.group())
            emoId?.let {
                val drawable= BaseUtils.getDrawable(it)!!
                // The image is a square at 80% of the element size; for example, an element size
                // of 50 gives 40 by 40.
                val cw=(CommonUtil.getElementSzie(act)*0.8).toInt()
                drawable.setBounds(0,0,cw,cw)
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the phrase does
                // not join the image span.
                spannableString.setSpan(ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM),m.start(),m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableString
    }

    /**
     * 表情文字处理
     */
    fun emoCharsequence(text: CharSequence): CharSequence {
        initPhraseIdMap()
        var spannableStringBuilder= SpannableStringBuilder(text)
        //正则表达式比配字符串里是否含有表情，如： 我好[开心]啊
        val m = mPattern.matcher(text)
        while (m.find()){
            val emoId=phraseIdMap.get(m.group())
            emoId?.let {
                if(m.start()!=-1&&m.end()!=-1){
                    val drawable= BaseUtils.getDrawable(it)!!
                    // The multiplication comes before the division in integer maths, so a
                    // dimension of 40 gives 28 rather than losing precision early.
                    val cw=BaseUtils.getDimen(R.dimen.x40)*7/10
                    drawable.setBounds(0,0,cw,cw)
                    spannableStringBuilder.setSpan(ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM),m.start(),m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return spannableStringBuilder
    }

    /**
     * Built lazily on first use, so the pattern reflects emoText as loaded at that moment.
     */
    private val mPattern by lazy {
        buildPattern()
    }
    /**
     * 创建表情文字比较器
     */
    private fun buildPattern(): Pattern {
        // The capacity is only a starting size hint, and the builder grows as phrases are
        // appended.
        val sb = StringBuilder(emoList.size * 3)
        sb.append('(')
        for (key in emoText) {
            // Pattern.quote makes characters such as brackets in a phrase match literally instead
            // of acting as regex syntax.
            sb.append(Pattern.quote(key)).append('|')
        }

        // Swaps the trailing '|' for ')', so for example "(a|b|" becomes "(a|b)".
        sb.replace(sb.length - 1, sb.length, ")")//将最后一个|换成)
        return Pattern.compile(sb.toString())
    }

}
