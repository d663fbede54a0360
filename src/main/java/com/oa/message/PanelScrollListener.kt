/*
 * Tracks how much of the message list stays empty below its last child and stores it in
 * activity.unfilledHeight for the scroll distance calculation. Any bottom padding on the list is
 * cleared once its scroll state changes.
 */
package com.oa.message

import androidx.recyclerview.widget.RecyclerView
import com.oa.message.widget.AutoHidePanelRecyclerView

class PanelScrollListener(private val activity: MessageAct) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val childCount = recyclerView.childCount
        if (childCount > 0) {
            val bottomAdapterPosition =
                recyclerView.getChildAt(childCount - 1).bottom
            val rvHeight = activity.findViewById<AutoHidePanelRecyclerView>(
                R.id.vRvMessage
            ).height - activity.findViewById<AutoHidePanelRecyclerView>(
                R.id.vRvMessage
            ).paddingBottom
            // Example: list height 1000, padding 100 and last child bottom 700 give unfilledHeight
            // 200; with no children the previous value stays.
            activity.unfilledHeight = rvHeight - bottomAdapterPosition
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (activity.findViewById<AutoHidePanelRecyclerView>(R.id.vRvMessage)
                .paddingBottom != 0
        ) {
            activity.findViewById<AutoHidePanelRecyclerView>(R.id.vRvMessage)
                .setPadding(0, 0, 0, 0)
        }
    }
}
