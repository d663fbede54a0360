package com.prisavel.viewpager.pager2banner;

/**
 * What a pager tells its page indicator: how many pages there are and which one is showing.
 */
public interface Indicator {
    /** Called when the page count changes; currentPosition is the page then showing. */
    void initIndicatorCount(int pagerCount, int currentPosition);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
