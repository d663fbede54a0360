/*
 * Adds to the rxlifecycle3 fragment an extension that observes a nullable LiveData with a plain
 * Kotlin lambda.
 */
package com.briverel.base.base.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * The fragment base that reports its lifecycle to RxJava (rxlifecycle3), so streams can end with
 * it: `bindUntilEvent(FragmentEvent.DESTROY)`, `bindToLifecycle()`. Kotlin fragments can also write
 * `mViewModel?.mList.observe { }` to observe a live data for as long as the fragment's view lives.
 */
abstract class RxFragment : com.trello.rxlifecycle3.components.support.RxFragment() {

    fun <T> LiveData<T>?.observe(block: (T) -> Unit) {
        // A null receiver makes the !! throw NullPointerException; it is not skipped.
        this!!.observe(viewLifecycleOwner, Observer { block(it) })
    }
}
