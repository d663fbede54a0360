/*
 * Holds one request's response Observable, its callback and its owning view model, so it can
 * either join a zipRequest or be sent alone with post().
 */
package com.briverel.common.ui.viewmodel

import com.briverel.base.https.ReqCallBack
import com.briverel.base.https.ReqSubscriber

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

/**
 * 封装单个请求
 */
class ZipModel<T>(
    var observer: Observable<ResponseBody>? = null,
    var callback: ReqCallBack<T>? = null,
    var viewModel: BaseViewModel? = null
) {

    /**
     * Subscribes on io and delivers to ReqSubscriber on the main thread. With a null observer no
     * request is made, and with a null viewModel the subscription is not registered.
     */
    fun post() {
        val subscriber = observer
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribeWith(ReqSubscriber(callback))

        viewModel?.addDisposable(subscriber)
    }
}
