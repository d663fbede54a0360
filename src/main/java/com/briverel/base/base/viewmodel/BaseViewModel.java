package com.briverel.base.base.viewmodel;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Minimal view model base (to be replaced by the one the HTTP layer brings): it turns the request
 * callbacks of {@link IViewModelAction} into {@link BaseActionEvent}s for the view (codes as in
 * BaseActionEvent) and disposes the requests it holds when it is cleared.
 */
public class BaseViewModel extends ViewModel implements IViewModelAction {
    private final MutableLiveData<BaseActionEvent> actionLiveData = new MutableLiveData<>();
    private final MutableLiveData<BaseActionEvent> callBackLiveData = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public MutableLiveData<BaseActionEvent> getActionLiveData() {
        return actionLiveData;
    }

    @Override
    public MutableLiveData<BaseActionEvent> getCallBackLiveData() {
        return callBackLiveData;
    }

    @Override
    public void errorUILoading() {
        send(actionLiveData, new BaseActionEvent(2));
    }

    @Override
    public void hideUILoading() {
        send(actionLiveData, new BaseActionEvent(1));
    }

    @Override
    public void OnFailed(int code, String msg) {
        send(callBackLiveData, new BaseActionEvent(5, code));
    }

    @Override
    public void onCompleted() {
        send(actionLiveData, new BaseActionEvent(3));
    }

    @Override
    public void onError() {
        send(callBackLiveData, new BaseActionEvent(4));
    }

    /** Set at once on the main thread (so events sent one after another all arrive), posted otherwise. */
    private static void send(MutableLiveData<BaseActionEvent> liveData, BaseActionEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.setValue(event);
        else liveData.postValue(event);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
