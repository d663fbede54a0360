/*
 * Looks up strings in an array by one-based position, giving an empty string when the position is
 * missing or out of range, and rotates a view with a decelerating ValueAnimator.
 */
package com.briverel.base.rxbinding

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * @param index 从1开始
 */
fun Array<String>.findByIndexStr(index: String?): String{
    return findByIndex(index?.toIntOrNull())
}

fun Array<String>.findByIndex(index: Int?): String{
    // One-based: with size 3, index 1 returns element 0 and index 3 returns element 2, while 0, 4
    // or null return "".
    return if (index!=null && index in 1..size){
        get(index-1)
    }else{
        ""
    }
}


/***
 * 从 from 旋转到 to 的动画
 */
fun View?.rotationView(from:Float, to: Float, duration: Long = 150) {
    if (this==null)
        return

    val view = this
    val valueAnimator = ValueAnimator.ofFloat(from,to)
    with(valueAnimator){
        this.duration = duration
        interpolator = DecelerateInterpolator()
        addUpdateListener {
            // Each frame writes the interpolated value straight to rotation.
            view.rotation = it.animatedValue as Float
        }
    }
    valueAnimator.start()
}
