/*
 * A plain FrameLayout that keeps a reference to the list it is handed. @JvmOverloads lets it be
 * inflated from XML with attrs.
 */
package com.oa.schedule.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The content below the calendar in a CalendarLayout: it holds the day's schedule list, which the
 * screen hands it with [setRecyclerView].
 */
class ScheduleContentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var mRecyclerView: RecyclerView? = null

    fun setRecyclerView(recyclerView: RecyclerView) {
        // A later call replaces the earlier reference. The view is not added as a child here.
        mRecyclerView = recyclerView
    }
}
