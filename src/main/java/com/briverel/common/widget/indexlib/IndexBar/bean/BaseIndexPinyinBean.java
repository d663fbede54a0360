/*
 * Adds a stored pinyin to the row; the data helper fills it from getTarget and tags the row by its
 * first letter.
 */
package com.briverel.common.widget.indexlib.IndexBar.bean;

/**
 * A row indexed by the pinyin of its text ({@link #getTarget()}); the first letter of the pinyin
 * gives the index tag.
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /** Whether the pinyin is to be worked out from the target text. */
    public boolean isNeedToPinyin() {
        // Overriding this to return false stops the helper from filling the pinyin, which then
        // stays as set.
        return true;
    }

    /** The text the row is indexed by. */
    public abstract String getTarget();
}
