/*
 * Builds a bottom tab bar from two stacked RecyclerViews: the caller's tab list and an overlay
 * list of click cells with the same column count. setAdapter sizes both grids to the tab adapter's
 * current item count and fills the overlay with one placeholder per tab. Touches on the tab list
 * are also passed to the overlay, and a click on an overlay cell reports its position to the
 * callback given to setTabClick. DoubleClickListener separately sorts touch sequences into click,
 * double click or move by timing.
 */
package com.briverel.common.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.common.R

class BottomBarWidget(ctx: Context, attrs: AttributeSet?) : RelativeLayout(ctx, attrs) {
    /**
     * Looked up lazily, so the search runs only after init has inflated the layout.
     */
    private val vRvTab by lazy { findViewById<RecyclerView>(R.id.vRvTab) }
    private val vRvTabEffect by lazy { findViewById<RecyclerView>(R.id.vRvTabEffect) }
    private val mTabEffectAdapter by lazy { TabEffectAdapter() }

    private var onclick: ((Int) -> Unit)? = null

    fun setAdapter(adapter: BaseAdapter<*>) {
        val size = adapter.itemCount
        // The column count equals the item count, so all tabs share one row; for example, 4 tabs
        // give a 4-column grid. The adapter must already hold at least one item, because
        // GridLayoutManager rejects a span count of 0.
        vRvTab.layoutManager = GridLayoutManager(context, size)
        vRvTab.adapter = adapter

        vRvTabEffect.layoutManager = GridLayoutManager(context, size)
        // Adds one placeholder cell per tab, so each overlay cell lines up with a tab.
        mTabEffectAdapter.notifyCount(size)
        vRvTabEffect.adapter = mTabEffectAdapter
    }

    fun setTabClick(onclick: (Int) -> Unit) {
        this.onclick = onclick
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_bottom_bar, this as ViewGroup, true)

        // Forward touches on the tab list to the overlay effect list
        vRvTab.setOnTouchListener { v, event ->
            vRvTabEffect.dispatchTouchEvent(event)
            // Returning false leaves the event unconsumed, so the tab list still handles it
            // itself.
            false
        }
    }

    inner class TabEffectAdapter : BaseAdapter<String>() {
        /**
         * Position of the overlay cell clicked last.
         */
        private var index = 0
        override fun inflaterItemLayout(viewType: Int) = R.layout.adapter_tab_effect

        fun notifyCount(count: Int) {
            // A count of 0 or below adds no cells.
            if (count > 0) {
                (0 until count).forEach {
                    // The placeholder text is only the index; bindData never reads it.
                    add(it.toString())
                }
            }
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: String) {
            val vView = holder.getView<View>(R.id.vView)
            // A listener is set on every bind and captures that bind's position.
            vView.setOnClickListener {
                index = position
                onclick?.invoke(index)
            }
        }

        override fun onItemClickListener(itemView: View, pos: Int, model: String?) {}
    }

    inner class DoubleClickListener(val callback: (type: Int) -> Unit) : View.OnTouchListener {

        private val TOUCH_MOVE = 1
        private val TOUCH_DOUBLE_CLICK = 2
        private val TOUCH_CLICK = 3

        private val singleClickDurationTime = 200       //点击事件间隔时长      (单位：ms)
        private val doubleClickDurationTime = 200       //双击事件间隔时长      (单位：ms)

        /**
         * -1 marks that no time has been recorded yet.
         */
        private var touchDownTime: Long = -1
        private var touchUpTime: Long = -1
        private var lastSingleClickTime: Long = -1

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (customTouchType(event)) {
                TOUCH_MOVE -> {
                }
                TOUCH_CLICK -> callback.invoke(1)
                TOUCH_DOUBLE_CLICK -> callback.invoke(2)
            }
            // Always returns false, so the view keeps its own touch handling.
            return false
        }

        private fun customTouchType(event: MotionEvent?): Int {

            // Stays -1 for a null event and for any action other than down, up or a late move.
            var type = -1

            if (event == null) return type

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownTime = System.currentTimeMillis()
                }
                MotionEvent.ACTION_UP -> {
                    touchUpTime = System.currentTimeMillis()

                    // A press of 200 ms or less counts as a quick tap.
                    if (touchUpTime - touchDownTime <= singleClickDurationTime) {

                        // Example: a tap released at 1000 ms, after an earlier tap released at 850
                        // ms, gives 150 ≤ 200, so it is a double click. The times are then reset,
                        // so a third tap starts a new pair.
                        if (touchUpTime - lastSingleClickTime <= doubleClickDurationTime) {
                            type = TOUCH_DOUBLE_CLICK

                            lastSingleClickTime = -1
                            touchDownTime = -1
                            touchUpTime = -1

                        } else {
                            lastSingleClickTime = touchUpTime
                            type = TOUCH_CLICK
                        }
                    } else {
                        // A longer press still reports a click but leaves lastSingleClickTime
                        // unchanged, so it cannot start a double click.
                        type = TOUCH_CLICK
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // A move more than 200 ms after the press is a TOUCH_MOVE, which onTouch
                    // ignores.
                    if (System.currentTimeMillis() - touchDownTime > singleClickDurationTime) {
                        type = TOUCH_MOVE
                    }
                }
            }

            return type
        }
    }
}
