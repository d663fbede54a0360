/*
 * Works as an ObservableOnSubscribe source that passes the clicked View to its subscriber on each
 * click.
 */
package com.briverel.base.rxbinding

import android.view.View
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

/**
 * 输入流
 * 将 View 的点击事件发送给订阅者
 */
class ViewClickOnSubscribe(val view: View?) : ObservableOnSubscribe<View> {

    override fun subscribe(e: ObservableEmitter<View>) {
        // If view is null, no listener is set and the stream never emits.
        view?.setOnClickListener { v ->
            if (!e.isDisposed) {
                e.onNext(v)
            }
        }

        // Disposing the subscription clears the view's click listener.
        e.setDisposable(object : Disposable {
            override fun dispose() {
                view?.also { view?.setOnClickListener(null) }
            }

            override fun isDisposed(): Boolean {
                return true
            }
        })
    }
}
