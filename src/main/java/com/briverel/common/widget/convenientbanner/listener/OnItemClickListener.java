/*
 * Callback that receives the position of a clicked item.
 */
package com.briverel.common.widget.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
