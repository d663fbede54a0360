/*
 * Adds a lifecycle-bound observe extension on LiveData for Kotlin screens.
 */
package com.briverel.base.base.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * The activity base that reports its lifecycle to RxJava (rxlifecycle3), so streams can end with
 * it: `bindUntilEvent(ActivityEvent.DESTROY)`, `bindToLifecycle()`. Kotlin screens can also write
 * `mViewModel?.mList.observe { }` to observe a live data for as long as the screen lives.
 */
abstract class RxActivity : RxAppCompatActivity() {

    fun <T> LiveData<T>?.observe(block: (T) -> Unit) {
        // this!! throws NullPointerException for a null live data. The activity is the lifecycle
        // owner, so observation stops when it is destroyed.
        this!!.observe(this@RxActivity, Observer { block(it) })
    }
}
