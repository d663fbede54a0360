/*
 * Returns targetHeight minus unfilledHeight; a target of 300 with 200 unfilled scrolls 100.
 */
package com.oa.message

/** ContentScrollMeasurerBuilder.getScrollDistance handler. */
class ScrollDistanceHandler(private val activity: MessageAct) : Function1<Int, Int> {
    override fun invoke(targetHeight: Int) = targetHeight - activity.unfilledHeight
}
