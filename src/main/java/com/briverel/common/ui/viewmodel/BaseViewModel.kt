/*
 * Runs two to five prepared requests together and delivers their results at once. Callers first
 * build each request as a ZipModel with buildRequestJ or buildRequestBuyJ, which only pairs a
 * response Observable with its callback and this view model. They then pass the models to the
 * zipRequest overload that matches the count. Each overload zips the Observables, subscribes on
 * the io scheduler and delivers on the Android main thread. It hands the callbacks, in model
 * order, to the matching ReqZip subscriber and passes the subscription to addDisposable.
 */
package com.briverel.common.ui.viewmodel

import com.briverel.base.https.Params
import com.briverel.base.https.ReqCallBack
import com.briverel.base.https.zip.BaseBiFunction
import com.briverel.base.https.zip.BaseFunction3
import com.briverel.base.https.zip.BaseFunction4
import com.briverel.base.https.zip.BaseFunction5
import com.briverel.base.https.zip.ReqZip3Subscriber
import com.briverel.base.https.zip.ReqZip4Subscriber
import com.briverel.base.https.zip.ReqZip5Subscriber
import com.briverel.base.https.zip.ReqZipSubscriber

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class BaseViewModel :
    com.briverel.base.base.viewmodel.BaseViewModel() {

    /**两个参数的请求*/
    fun <T, R> zipRequest(
        observable1: ZipModel<T>,
        observable2: ZipModel<R>
    ) {
        // zip emits only after every source has emitted, and an error from any source ends the
        // combined stream. Only the first callback goes through setViewModel(this), the others are
        // passed as given, and a null callback is passed as null.
        val observer = Observable.zip(
            observable1.observer, observable2.observer,
            BaseBiFunction<T, R>()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(ReqZipSubscriber(observable1.callback?.setViewModel(this), observable2.callback))

        // This is the same hook that ZipModel.post uses for a single request, so zipped and single
        // requests are registered the same way.
        addDisposable(observer)
    }

    /**三个参数的请求*/
    fun <T, R, H> zipRequest(
        observable1: ZipModel<T>,
        observable2: ZipModel<R>, observable3: ZipModel<H>
    ) {
        // Same pipeline as the two-request overload, with three sources and ReqZip3Subscriber.
        val observer = Observable.zip(
            observable1.observer, observable2.observer, observable3.observer,
            BaseFunction3<T, R, H>()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                ReqZip3Subscriber(
                    observable1.callback?.setViewModel(this),
                    observable2.callback, observable3.callback
                )
            )

        addDisposable(observer)
    }

    /**四个参数的请求*/
    fun <T, R, H, S> zipRequest(
        observable1: ZipModel<T>,
        observable2: ZipModel<R>, observable3: ZipModel<H>,
        observable4: ZipModel<S>
    ) {
        // Same pipeline with four sources and ReqZip4Subscriber.
        val observer = Observable.zip(
            observable1.observer, observable2.observer, observable3.observer,
            observable4.observer,
            BaseFunction4<T, R, H, S>()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                ReqZip4Subscriber(
                    observable1.callback?.setViewModel(this),
                    observable2.callback, observable3.callback,
                    observable4.callback
                )
            )

        addDisposable(observer)
    }

    /**五个参数的请求*/
    fun <T, R, H, S, X> zipRequest(
        observable1: ZipModel<T>,
        observable2: ZipModel<R>,
        observable3: ZipModel<H>,
        observable4: ZipModel<S>,
        observable5: ZipModel<X>
    ) {
        // Same pipeline with five sources and ReqZip5Subscriber.
        val observer = Observable.zip(
            observable1.observer, observable2.observer, observable3.observer,
            observable4.observer, observable5.observer,
            BaseFunction5<T, R, H, S, X>()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(
                ReqZip5Subscriber(
                    observable1.callback?.setViewModel(this),
                    observable2.callback, observable3.callback,
                    observable4.callback, observable5.callback
                )
            )

        addDisposable(observer)
    }


    /**构建Observer*/
    protected fun <T> buildRequestJ(
        url: String?, params: Params,
        callback: ReqCallBack<T>
    ): ZipModel<T> {
        // Nothing here subscribes. The request is made only when the model is passed to zipRequest
        // or its post() is called.
        val model = ZipModel<T>()
        model.observer = postJResponseBody(url, params)
        model.callback = callback
        model.viewModel = this
        return model
    }

    /**
     * Same as buildRequestJ, but the Observable comes from postJBuyResponseBody.
     */
    protected fun <T> buildRequestBuyJ(
        url: String?, params: Params,
        callback: ReqCallBack<T>
    ): ZipModel<T> {
        val model = ZipModel<T>()
        model.observer = postJBuyResponseBody(url, params)
        model.callback = callback
        model.viewModel = this
        return model
    }
}
