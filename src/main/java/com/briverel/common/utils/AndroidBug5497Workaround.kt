/*
 * Listens for global layouts of one view and sets its height to the window's visible height below
 * the view's top. It starts listening in init and keeps running until destory is called.
 */
package com.briverel.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * Keeps a view above the soft keyboard in full-screen pages, where adjustResize doesn't work:
 * on each layout the view's height is set to the visible part of the window.
 */
class AndroidBug5497Workaround(private val mChildOfContent: View) {
    constructor(act: Activity) : this(
        act.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    )

    private var usableHeightPrevious = 0
    /**
     * Kept in a field so that destory removes the very instance that init added.
     */
    private val listener = ViewTreeObserver.OnGlobalLayoutListener { possiblyResizeChildOfContent() }

    init {
        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom - r.top
        // Only a changed, positive height acts. requestLayout sets off another global layout, and
        // this check stops that from looping.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            val params = mChildOfContent.layoutParams ?: return
            val location = IntArray(2)
            mChildOfContent.getLocationInWindow(location)
            // For example, a visible frame from 72 to 1200 with the view at y 72 gives a height of
            // 1128; a keyboard lifting the bottom to 700 gives 628.
            params.height = usableHeightNow - (location[1] - r.top).coerceAtLeast(0)
            mChildOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    /** Stops following the layout. */
    fun destory() {
        mChildOfContent.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
