/*
 * Wraps the receiver view in a ViewClickObservable for each call.
 */
package com.briverel.base.rxbinding

import android.view.View
import io.reactivex.Observable

/**
 * 点击事件流
 */
fun View.clicks(): Observable<Unit> {
    return ViewClickObservable(this)
}
