/*
 * Lets a list item say whether it shows a sticky header, and that header's tag.
 */
package com.briverel.common.widget.indexlib.suspension;

public interface ISuspensionInterface {
    /**
     * 是否需要被显示
     */
    boolean isShowSuspension();

    /**
     * 悬停Item的Tag
     */
    String getSuspensionTag();
}
