/*
 * Stores one tag that serves two uses: the index bar finds rows by it, and the hovering header
 * shows it.
 */
package com.briverel.common.widget.indexlib.IndexBar.bean;

import com.briverel.common.widget.indexlib.suspension.ISuspensionInterface;

/**
 * A row of an indexed list: its index tag (a letter A–Z or #) is also the title of the hovering
 * section header.
 */
public abstract class BaseIndexBean implements ISuspensionInterface {
    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    /**
     * Returns this for chaining. The tag is null until set, for example by fillInexTag in
     * IndexBarDataHelperImpl.
     */
    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        // Every row asks for the hovering header.
        return true;
    }
}
