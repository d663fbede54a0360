/*
 * Callback whose first two methods carry RecyclerView scroll events, plus a notice giving the
 * position of a newly selected page.
 */
package com.briverel.common.widget.convenientbanner.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPageChangeListener {

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
    void onPageSelected(int position);
}
