// A stand-in for PanelSwitchHelper's ContentScrollMeasurerBuilder (com.effective.android.panel),
// written for this project: names a scrolling view in the content and how far to scroll it when
// the keyboard or a panel of a given height comes up, so its last lines stay in sight.
package com.effective.android.panel.interfaces;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class ContentScrollMeasurerBuilder {
    private Function1<Integer, Integer> scrollDistance;
    private Function0<Integer> scrollViewId;

    /** From the height that comes up, the distance to scroll. */
    public void getScrollDistance(Function1<Integer, Integer> scrollDistance) {
        this.scrollDistance = scrollDistance;
    }

    /** The id of the view to scroll. */
    public void getScrollViewId(Function0<Integer> scrollViewId) {
        this.scrollViewId = scrollViewId;
    }

    public int getScrollDistance(int height) {
        return scrollDistance != null ? scrollDistance.invoke(height) : 0;
    }

    public int getScrollViewId() {
        return scrollViewId != null ? scrollViewId.invoke() : -1;
    }
}
