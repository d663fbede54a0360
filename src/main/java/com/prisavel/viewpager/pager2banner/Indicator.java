/*
 * Receives a pager's page count and its scroll, selection and state events, to show which page is
 * current, as a row of dots does.
 */
package com.prisavel.viewpager.pager2banner;

/**
 * Shows which page of a pager is current (e.g. a row of dots): told the page count and then
 * every page scroll and selection.
 */
public interface Indicator {
    void initIndicatorCount(int pagerCount, int currentPosition);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
