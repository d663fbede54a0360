package com.oa.message

import com.effective.android.panel.interfaces.ContentScrollMeasurerBuilder

/** Registers the content scroll measurer on the panel switch helper. */
class ScrollMeasurerSetup(private val activity: MessageAct) :
        Function1<ContentScrollMeasurerBuilder, Unit> {
    override fun invoke(builder: ContentScrollMeasurerBuilder) {
        // Distance uses unfilledHeight from PanelScrollListener, which measures the same
        // vRvMessage view.
        builder.getScrollDistance(ScrollDistanceHandler(activity))
        builder.getScrollViewId(ScrollViewIdProvider)
    }
}
