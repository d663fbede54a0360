/*
 * Supplies the message list id to the content scroll measurer.
 */
package com.oa.message

/** ContentScrollMeasurerBuilder.getScrollViewId provider. */
object ScrollViewIdProvider : Function0<Int> {
    override fun invoke() = R.id.vRvMessage
}
