package com.briverel.base.base.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.briverel.base.base.viewmodel.BaseViewModel

/**
 * A screen with a view model (the activity twin of BaseFragment): [getViewModel] creates it,
 * usually with `LViewModelProviders(X::class.java)`; its actions then drive the page — 1 data
 * loaded (`mUiLayout.loadok()`), 2 load failed (`mUiLayout.loadFailed()`), 3 request completed (the
 * loading dialog closes when the event says so, then [onCompleted]), 4 network error ([onError]),
 * 5 server failure ([onFailed]). [setObserve] runs last, to observe the view model's own data.
 */
abstract class BaseActivity<T : BaseViewModel> : AbsActivity() {
    /** Set by [setViewModel] before initView runs. */
    lateinit var mViewModel: T

    override fun setViewModel() {
        mViewModel = getViewModel()
        observe(mViewModel.actionLiveData) { event ->
            when (event.action) {
                3 -> {
                    if (event.isDismiss) dismiss()
                    onCompleted()
                }
                2 -> mUiLayout?.loadFailed()
                1 -> mUiLayout?.loadok()
            }
        }
        observe(mViewModel.callBackLiveData) { event ->
            when (event.action) {
                4 -> onError()
                5 -> onFailed(event.code)
            }
        }
        setObserve()
    }

    abstract fun getViewModel(): T

    abstract fun setObserve()

    /** After each request. */
    protected open fun onCompleted() {}

    /** The server answered with a failure code. */
    protected open fun onFailed(code: Int) {}

    /** The request failed, perhaps for the network. */
    protected open fun onError() {}

    /** `mViewModel?.mList.observe { }`: observes the receiver for as long as this screen lives. */
    fun <R> LiveData<R>?.observe(block: (R) -> Unit) {
        this@BaseActivity.observe(this, Observer { block(it) })
    }
}
