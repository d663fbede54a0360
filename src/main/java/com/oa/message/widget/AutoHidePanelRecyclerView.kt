/*
 * Both hooks are optional and set after inflation: with no helper a touch only scrolls, and with
 * no hide view scrolling changes nothing else.
 */
package com.oa.message.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.effective.android.panel.PanelSwitchHelper

/**
 * The chat's message list. Touching it closes the keyboard or the open panel (through the panel
 * switch helper); the hide view (the jump-to-unread tip) goes once the list is scrolled up to its
 * first row, where the unread messages are in sight.
 */
class AutoHidePanelRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var panelSwitchHelper: PanelSwitchHelper? = null
    private var hideView: View? = null

    fun setPanelSwitchHelper(helper: PanelSwitchHelper) {
        this.panelSwitchHelper = helper
    }

    fun setHideView(view: View) {
        this.hideView = view
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (e?.action == MotionEvent.ACTION_DOWN) {
            panelSwitchHelper?.let {
                // Only a finger going down resets the panel, once per gesture and only when it is
                // not already reset; the event still reaches RecyclerView, so the touch scrolls as
                // usual.
                if (!it.isResetState) it.resetState()
            }
        }
        return super.onTouchEvent(e)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // A dy below zero means moving toward the top, and canScrollVertically(-1) being false
        // means the top is reached; nothing here shows the view again.
        if (dy < 0 && !canScrollVertically(-1)) {
            hideView?.visibility = View.GONE
        }
    }
}
