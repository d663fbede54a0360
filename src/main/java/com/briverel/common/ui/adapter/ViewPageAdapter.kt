/*
 * Turns a fixed array of views into ViewPager pages and keeps a row of dots in step with them. The
 * constructor builds the dots, fills the one for the start position and adds a page-change
 * listener to the pager that refills the dots and calls the optional callback. The pages are the
 * same view objects each time they are shown, so instantiateItem detaches a view from any earlier
 * parent before adding it.
 */
package com.briverel.common.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.briverel.base.utils.DensityUtils

/**
 * Pages the given views (a null entry shows an empty page) and puts one dot per page into
 * dotGroup, the dot of the shown page filled; a page change goes to the listener.
 */
class ViewPageAdapter(
    private val views: Array<out View?>,
    position: Int,
    viewPager: ViewPager,
    private val dotGroup: ViewGroup?
) : PagerAdapter() {
    /**
     * Set after construction; while it is null, a page change only moves the dots.
     */
    private var onPageSelected: ((Int) -> Unit)? = null

    init {
        // Clears the group first, so building another adapter on the same group does not add a
        // second row of dots.
        dotGroup?.removeAllViews()
        // One page needs no dots.
        if (views.size > 1) {
            // Each dot is 6 dp wide, with half that as margin on each side, so neighbouring dots
            // sit one dot's width apart.
            val size = DensityUtils.dp2px(6f)
            views.indices.forEach { _ ->
                val dot = View(viewPager.context)
                val lp = LinearLayout.LayoutParams(size, size)
                lp.leftMargin = size / 2
                lp.rightMargin = size / 2
                dotGroup?.addView(dot, lp)
            }
        }
        selectDot(position)
        // The listener is attached to the pager itself, so it fires for every page change of that
        // pager.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectDot(position)
                onPageSelected?.invoke(position)
            }
        })
    }

    private fun selectDot(position: Int) {
        // Without a group there are no dots; with one page the group is empty and the loop does
        // nothing.
        val group = dotGroup ?: return
        for (i in 0 until group.childCount) {
            group.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.WHITE else Color.GRAY)
            }
        }
    }

    fun setOnPageSelectedListener(onPageSelected: (Int) -> Unit) {
        this.onPageSelected = onPageSelected
    }

    override fun getCount(): Int = views.size

    /**
     * Pages are keyed by the view itself, which is what instantiateItem returns.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A null entry gets a new blank View each time its page is shown.
        val view = views[position] ?: View(container.context)
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
