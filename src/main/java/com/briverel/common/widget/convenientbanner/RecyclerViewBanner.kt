/*
 * A RecyclerView that steps through its adapter's items on a Handler timer, either always moving
 * forward from a large start index or bouncing back and forth between the first and last item. The
 * constructor reads the XML attributes, then attaches a snap helper and a linear layout manager.
 * setAdapter and setDatas set datasize and currentIndex and then start playback through
 * setPlaying. PlayTask re-posts itself every duration milliseconds, while touch, attach, detach
 * and window visibility events stop and restart it. Playback only runs when isLoop is true.
 */
package com.briverel.common.widget.convenientbanner

import android.content.Context
import android.content.res.TypedArray
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.briverel.common.R
import kotlin.LazyThreadSafetyMode

/**
 * 这是一个支持无限平滑循环滑动的RecyclerView，继承于RecyclerView，具备其相应的开放的各种API
 * banner_orientation是设置此RecyclerView的滑动方向是横向还是纵向，默认横向滑动
 * banner_viewpager是设置此滑动方向的类型，默认是像ViewPager的智能滑动，反之是正常的可随意滑动
 */


class RecyclerViewBanner: RecyclerView {
    private var glide_ratio:Float = 0.0f
    private var orientation:Int = 0
    /**
     * Touch-down coordinates, kept so that ACTION_MOVE can tell a mostly vertical drag from a
     * mostly horizontal one.
     */
    private var startX: Int = 0
    private var startY: Int = 0
    /**
     * Guards setPlaying so the play task is posted at most once and is only removed after it was
     * posted.
     */
    private var isPlaying: Boolean = false
    /**
     * Delay in milliseconds between automatic steps, also used for the first post.
     */
    private var duration: Long = 3000

    private var listener: onPageSelectedListener? = null
    interface onPageSelectedListener{
        fun onPageSelected(position:Int)
    }



    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.recyclerviewbanner)
        // The default comes from the field's 0, which LinearLayoutManager treats as HORIZONTAL.
        val orientation = ta.getInteger(R.styleable.recyclerviewbanner_banner_orientation, this.orientation)
        val isViewPager = ta.getBoolean(R.styleable.recyclerviewbanner_banner_viewpager, true)
        duration = ta.getInteger(R.styleable.recyclerviewbanner_banner_duration, 3000).toLong()
        isLoop = ta.getBoolean(R.styleable.recyclerviewbanner_banner_isloop, false)
        isRecycler = ta.getBoolean(R.styleable.recyclerviewbanner_banner_isrecycler, false)
        ta.recycle()

        // The pager helper snaps one item per fling; the linear helper lets a fling cross several
        // items before snapping.
        if (isViewPager) {
            PagerViewHelper().attachToRecyclerView(this)
        } else {
            GrallyViewHelper().attachToRecyclerView(this)
        }

        layoutManager = LinearLayoutManager(context, orientation, false)

    }

    fun setonPageSelectedListener(listener: onPageSelectedListener){
        this.listener = listener
    }

    /**
     * With isRecycler the start index is pushed far from zero, e.g. 5 items and curIndex 2 give
     * 50002, and 50002 % 5 = 2 maps it back to the same item when the snap helpers report pages.
     */
    fun <T> setAdapter(adapter:BaseAdapter<T>, curIndex:Int = 0 , islamp:Boolean = false){
        super.setAdapter(adapter)
        this.islamp = islamp
        datasize = adapter.datas.size
        // Zero or one item has nothing to cycle through, so playback is stopped.
        if(datasize<=1){
            setPlaying(false)
        }else{
            if (isRecycler){
                currentIndex = datasize*10000+curIndex
                scrollToPosition(currentIndex)
            }else{
                currentIndex = curIndex
                scrollToPosition(currentIndex)
            }
            setPlaying(true)
        }
    }



    var itemHeight:Int = 0
    var currentIndex:Int = 0
    var datasize = 0
    var islamp: Boolean = false
    var isRecycler: Boolean = false
    fun <T> setDatas(datas:List<T>?, position:Int = 0, mAdapter:BaseAdapter<T>, listener: BaseAdapter.OnItemClickListener<T>? = null){
        // Playback is stopped first; a null or empty list returns here without restarting it.
        setPlaying(false)
        datas?.apply {
            datasize = datas.size
            // An empty list leaves the current adapter and datasize 0 in place, so setPlaying
            // later refuses to start.
            if (datasize==0)return@apply
            super.setAdapter(mAdapter)

            mAdapter.clear()
            mAdapter.notifyItems(datas)
            if (listener!=null){mAdapter.setOnItemClickListener(listener)}
            if(datasize>=2){
                if (isRecycler){
                    currentIndex = datasize*10000+position
                    scrollToPosition(currentIndex)
                }else{
                    currentIndex = position
                    scrollToPosition(currentIndex)
                }
                // Starts a visible move to the next item right away instead of waiting one
                // duration.
                smoothScrollToPosition(currentIndex+1)
                setPlaying(true)
            }

        }
    }

    /**
     * Handler() binds to the Looper of the thread that first reads this property, so the play task
     * runs there.
     */
    private val mHandler by lazy(LazyThreadSafetyMode.NONE) {
        Handler()
    }

    private inner class PlayTask : Runnable {
        override fun run() {
            // Recycler mode only ever moves forward, relying on the large start index set in
            // setAdapter or setDatas.
            if (isRecycler){
                currentIndex += 1
                if (islamp){
                    // The step height is measured once from the first child on screen and cached,
                    // so the first run needs a laid-out child.
                    if (itemHeight==0) {
                        itemHeight = getChildAt(0).height
                    }
                    // islamp scrolls by pixels on the vertical axis instead of by adapter
                    // position.
                    smoothScrollBy(0,itemHeight)
                }else{
                    smoothScrollToPosition(currentIndex)
                }
            }else{
                // Bounce mode flips direction at the ends: with 3 items the index runs 0, 1, 2, 1,
                // 0, 1 and so on.
                if(currentIndex==datasize-1){
                    isAscending = false
                }else if (currentIndex==0){
                    isAscending = true
                }

                if (isAscending){
                    currentIndex += 1
                }else{currentIndex -= 1}

                if (islamp){
                    if (itemHeight==0) {
                        itemHeight = getChildAt(0).height
                    }
                    smoothScrollBy(0, if (isAscending) itemHeight else -itemHeight)
                }else{
                    smoothScrollToPosition(currentIndex)
                }
            }
            mHandler.postDelayed(this, duration)
        }
    }
    /**
     * Direction of the non-recycler bounce; it is flipped only by PlayTask at the first and last
     * index.
     */
    internal var isAscending = true

    private val playTask by lazy(LazyThreadSafetyMode.NONE) {
        PlayTask()
    }

    private var isLoop: Boolean = false
    fun setLoop(isLoop: Boolean) {
        this.isLoop = isLoop
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setRatio(glide_ratio:Float){
        this.glide_ratio = glide_ratio
    }

    @Synchronized
    fun setPlaying(playing:Boolean){
        if(isLoop){
            if(!isPlaying && playing && adapter!=null && datasize>=2){
                mHandler.postDelayed(playTask, duration)
                isPlaying = true
            }else if (isPlaying && !playing){
                mHandler.removeCallbacksAndMessages(null)
                isPlaying = false
            }
        }
    }

    /**
     * While looping, a touch pauses playback, and UP or CANCEL resumes it. The event always goes
     * on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isLoop){
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = ev.x.toInt()
                    startY = ev.y.toInt()
                    parent.requestDisallowInterceptTouchEvent(true)
                    setPlaying(false)
                }
                MotionEvent.ACTION_MOVE -> {
                    val endX = ev.x.toInt()
                    val endY = ev.y.toInt()
                    val disX = endX - startX
                    val disY = endY - startY
                    // The parent may take the gesture only when the vertical distance is at least
                    // twice the horizontal one, e.g. disX 10 and disY 25 give 20 <= 25, so
                    // interception is allowed.
                    parent.requestDisallowInterceptTouchEvent(!(Math.abs(disX) * 2 <= Math.abs(disY)))
                    setPlaying(false)
                }
                MotionEvent.ACTION_CANCEL -> {
                    setPlaying(true)
                }
                MotionEvent.ACTION_UP -> {
                    setPlaying(true)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setPlaying(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setPlaying(false)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // Only GONE and VISIBLE change playback; other values leave it as it is.
        when(visibility){
            View.GONE -> {
                setPlaying(false)
            }

            View.VISIBLE -> {
                setPlaying(true)
            }
        }
        super.onWindowVisibilityChanged(visibility)
    }
    
    

    private inner class PagerViewHelper:PagerSnapHelper(){
        /**
         * After the base snap distance is computed, a distance of zero or less along the scroll
         * axis makes the target view's tag the new currentIndex. The listener gets that index
         * modulo datasize, e.g. tag 50007 with 5 items reports 2. The tag must hold a value whose
         * string form parses as an Int.
         */
        override fun calculateDistanceToFinalSnap(layoutManager: LayoutManager, targetView: View): IntArray? {
            val calculateDistanceToFinalSnap = super.calculateDistanceToFinalSnap(layoutManager, targetView)
            calculateDistanceToFinalSnap?.apply{
                if ((layoutManager.canScrollHorizontally())&&( this[0]<=0) && this@RecyclerViewBanner.datasize>1){
                    currentIndex = (targetView.tag).toString().toInt()
                    val item = currentIndex%datasize
                    this@RecyclerViewBanner.listener?.onPageSelected(item)
                }

                if ((layoutManager.canScrollVertically())&&( this[1]<=0) && this@RecyclerViewBanner.datasize>1){
                    currentIndex = (targetView.tag).toString().toInt()
                    val item = currentIndex%datasize
                    this@RecyclerViewBanner.listener?.onPageSelected(item)
                }
            }
            return calculateDistanceToFinalSnap
        }
    }

    private inner class GrallyViewHelper: LinearSnapHelper(){
        /**
         * Same page reporting as PagerViewHelper, applied to the free-flinging LinearSnapHelper.
         */
        override fun calculateDistanceToFinalSnap(layoutManager: LayoutManager, targetView: View): IntArray? {
            val calculateDistanceToFinalSnap = super.calculateDistanceToFinalSnap(layoutManager, targetView)
            calculateDistanceToFinalSnap?.apply{
                if ((layoutManager.canScrollHorizontally())&&( this[0]<=0) && this@RecyclerViewBanner.datasize>1){
                    currentIndex = (targetView.tag).toString().toInt()
                    val item = currentIndex%datasize
                    this@RecyclerViewBanner.listener?.onPageSelected(item)
                }

                if ((layoutManager.canScrollVertically())&&( this[1]<=0) && this@RecyclerViewBanner.datasize>1){
                    currentIndex = (targetView.tag).toString().toInt()
                    val item = currentIndex%datasize
                    this@RecyclerViewBanner.listener?.onPageSelected(item)
                }
            }
            return calculateDistanceToFinalSnap
        }
    }

}
