// A stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator), written for
// this project: the mark under the titles, told where the titles are and how far the pager has
// moved.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Each title's bounds, in the indicator's own coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
