/*
 * Lets a subclass supply only getCity, which becomes the text the row is indexed by.
 */
package com.briverel.common.widget.indexlib.IndexBar.bean;

/**
 * A row indexed by a name ({@link #getCity()}).
 */
public abstract class IndexBean extends BaseIndexPinyinBean {

    public abstract String getCity();

    @Override
    public String getTarget() {
        return getCity();
    }
}
