/*
 * Turns a view's clicks into an Observable of Unit. A single Listener object serves as both the
 * click listener and the subscription's Disposable.
 */
package com.briverel.base.rxbinding

import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * View 点击事件的 Observable
 */
class ViewClickObservable(private val view: View) : Observable<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        // 你订阅的参数是没问题的，是不会为空的！
        val listener = Listener(view, observer)
        // onSubscribe comes before the listener is installed, so the observer holds the Disposable
        // before any click arrives.
        observer.onSubscribe(listener)
        // 添加点击事件
        view.setOnClickListener(listener)
    }

    private class Listener(private val view: View,
                           private val observer: Observer<in Unit>) :
    MainThreadDisposable(), View.OnClickListener{

        override fun onClick(v: View) {
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

        /**
         * Clearing the listener removes whatever listener the view currently has. Because each
         * subscription replaces the previous listener, only the latest subscriber receives clicks.
         */
        override fun onDispose() {
            view.setOnClickListener(null)
        }
    }
}
