/*
 * Connects a view model's two event streams to the page. setViewModel, which AbsActivity calls
 * before initView, stores the result of getViewModel and observes both streams for as long as the
 * screen lives.
 */
package com.briverel.base.base.activity;

import com.briverel.base.base.viewmodel.BaseActionEvent;
import com.briverel.base.base.viewmodel.BaseViewModel;

/**
 * A screen with a view model (the activity twin of BaseFragment): {@link #getViewModel()} creates
 * it, usually with {@code LViewModelProviders(X::class.java)}; its actions then drive the page —
 * 1 data loaded ({@code mUiLayout.loadok()}), 2 load failed ({@code mUiLayout.loadFailed()}),
 * 3 request completed (the loading dialog closes when the event says so, then
 * {@link #onCompleted()}), 4 network error ({@link #onError()}), 5 server failure
 * ({@link #onFailed(int, String)}). {@link #setObserve()} runs last, to observe the view model's own data.
 */
public abstract class BaseActivity<T extends BaseViewModel> extends AbsActivity {
    public T mViewModel;

    @Override
    public void setViewModel() {
        // getViewModel must not return null; the observe calls below use the result right away.
        mViewModel = getViewModel();
        // On the action stream, codes other than 1, 2 and 3 are ignored.
        observe(mViewModel.getActionLiveData(), (BaseActionEvent event) -> {
            switch (event.getAction()) {
                case 3:
                    // The dialog is closed only when the event asks for it, but onCompleted runs
                    // either way.
                    if (event.isDismiss()) {
                        dismiss();
                    }
                    onCompleted();
                    break;
                case 2:
                    if (mUiLayout != null) {
                        mUiLayout.loadFailed();
                    }
                    break;
                case 1:
                    if (mUiLayout != null) {
                        mUiLayout.loadok();
                    }
                    break;
            }
        });
        // On the callback stream, only codes 4 and 5 are handled.
        observe(mViewModel.getCallBackLiveData(), (BaseActionEvent event) -> {
            switch (event.getAction()) {
                case 4:
                    onError();
                    break;
                case 5:
                    onFailed(event.getCode(), event.getMsg());
                    break;
            }
        });
        // Runs after mViewModel is set, so setObserve can read it.
        setObserve();
    }

    public abstract T getViewModel();

    public abstract void setObserve();

    /** After each request. */
    protected void onCompleted() {
    }

    /** The server answered with a failure code. */
    protected void onFailed(int code) {
    }

    /** The server answered with a failure code and message; by default {@link #onFailed(int)}. */
    protected void onFailed(int code, String msg) {
        // Screens override either form; overriding this one stops the call to onFailed(int).
        onFailed(code);
    }

    /** The request failed, perhaps for the network. */
    protected void onError() {
    }
}
