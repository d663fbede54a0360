/*
 * sortSourceDatas runs the whole pipeline on the caller's list in place: convert fills in missing
 * pinyin, fillInexTag sets each tag from it, and then the rows are sorted. getSortedIndexDatas
 * then collects the tags in list order.
 */
package com.briverel.common.widget.indexlib.IndexBar.helper;

import android.text.TextUtils;

import com.briverel.common.widget.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Tags each row with the first letter of its pinyin (# when that is not a letter) and sorts rows
 * A–Z with # last. Rows that bring no pinyin of their own are indexed by their text as it is.
 */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {

    @Override
    public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) return this;
        for (BaseIndexPinyinBean bean : datas) {
            if (bean.isNeedToPinyin() && TextUtils.isEmpty(bean.getBaseIndexPinyin())) {
                String target = bean.getTarget();
                // The text is only upper-cased, not turned into pinyin. "beijing" becomes
                // "BEIJING", while Chinese characters stay as they are and so are later tagged #.
                bean.setBaseIndexPinyin(target == null ? "" : target.toUpperCase(Locale.ROOT));
            }
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> sourceDatas) {
        if (sourceDatas == null) return this;
        for (BaseIndexPinyinBean bean : sourceDatas) {
            bean.setBaseIndexTag(tagOf(bean.getBaseIndexPinyin()));
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        // Null or empty input is left untouched, with no converting or tagging.
        if (sourceDatas == null || sourceDatas.isEmpty()) return this;
        convert(sourceDatas);
        fillInexTag(sourceDatas);
        Collections.sort(sourceDatas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean lhs, BaseIndexPinyinBean rhs) {
                String l = lhs.getBaseIndexTag();
                String r = rhs.getBaseIndexTag();
                // Tags are never null here, since fillInexTag has just set one on every row.
                if (!l.equals(r)) {
                    // # goes after every letter, and letters compare as strings, so rows tagged A,
                    // #, B sort as A, B, #.
                    if ("#".equals(l)) return 1;
                    if ("#".equals(r)) return -1;
                    return l.compareTo(r);
                }
                // Within one tag, the upper-cased pinyin decides, so "BU" follows "BO".
                return upper(lhs.getBaseIndexPinyin()).compareTo(upper(rhs.getBaseIndexPinyin()));
            }
        });
        return this;
    }

    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> indexDatas) {
        if (sourceDatas == null) return this;
        // indexDatas must not be null. Each tag is added once, at its first row, so after sorting
        // the order is A–Z and then #.
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String tag = bean.getBaseIndexTag();
            if (!indexDatas.contains(tag)) indexDatas.add(tag);
        }
        return this;
    }

    private static String upper(String s) {
        return s == null ? "" : s.toUpperCase(Locale.ROOT);
    }

    private static String tagOf(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) return "#";
        char c = Character.toUpperCase(pinyin.charAt(0));
        // Examples: "beijing" gives B, "3m" gives #, and an empty pinyin gives #.
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
