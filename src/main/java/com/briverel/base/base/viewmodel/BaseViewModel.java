/*
 * Sends the server requests of the view models and reports how they end to the view through two
 * LiveData streams. Each request form builds an Observable of the raw response body through
 * HttpProvider, links its callback to this view model, and subscribes on the io scheduler with
 * results delivered on the main thread. Every Disposable goes into one CompositeDisposable, which
 * onCleared clears. zipPost runs two to five unsent requests together. The IViewModelAction
 * methods turn the outcomes into BaseActionEvent values.
 */
package com.briverel.base.base.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.briverel.base.Config;
import com.briverel.base.https.HttpProvider;
import com.briverel.base.https.Params;
import com.briverel.base.https.ReqCallBack;
import com.briverel.base.https.ReqSubscriber;
import com.briverel.base.https.UpFileParam;
import com.briverel.base.https.zip.BaseBiFunction;
import com.briverel.base.https.zip.BaseFunction3;
import com.briverel.base.https.zip.BaseFunction4;
import com.briverel.base.https.zip.BaseFunction5;
import com.briverel.base.https.zip.ReqZip3Subscriber;
import com.briverel.base.https.zip.ReqZip4Subscriber;
import com.briverel.base.https.zip.ReqZip5Subscriber;
import com.briverel.base.https.zip.ReqZipSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * The base of the app's view models: requests to the servers, each answered through its
 * {@link ReqCallBack}, and the action events that tell the view (BaseFragment, BaseActivity) what
 * to show. The request forms differ in their server and body:
 * <ul>
 * <li>{@code postJ}: the OA backend ({@link HttpProvider#loadUrl}), JSON body;</li>
 * <li>{@code postJBuy}: the purchase server ({@link Config#BUY_JAVA_URL}), JSON body;</li>
 * <li>{@code postJCRM}: the CRM server ({@link Config#CRM_JAVA_URL}), JSON body;</li>
 * <li>{@code postJCst}: by type, 0 the CRM server, 2 the factoring server
 * ({@link Config#FACTOR_JAVA_URL}), else the IM web server; JSON body;</li>
 * <li>{@code postC}: the IM web server ({@link HttpProvider#imWebUrl}), JSON body;</li>
 * <li>{@code postP}: the OA backend, form fields.</li>
 * </ul>
 * The {@code …ResponseBody} forms return the request unsent, for {@link #zipPost}. Every request
 * is disposed of with the view model.
 */
public class BaseViewModel extends ViewModel implements IViewModelAction {
    /**
     * Page-state events (actions 1, 2 and 3) go here and failures (actions 4 and 5) go to
     * callBackLiveData, so the view can observe them separately.
     */
    private final MutableLiveData<BaseActionEvent> actionLiveData = new MutableLiveData<>();
    private final MutableLiveData<BaseActionEvent> callBackLiveData = new MutableLiveData<>();
    /**
     * Holds every running request so onCleared can end them all together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public MutableLiveData<BaseActionEvent> getActionLiveData() {
        return actionLiveData;
    }

    @Override
    public MutableLiveData<BaseActionEvent> getCallBackLiveData() {
        return callBackLiveData;
    }

    /** The page could not be loaded (action 2). */
    @Override
    public void errorUILoading() {
        // LiveData.setValue, which all these event methods use, must be called on the main thread.
        actionLiveData.setValue(new BaseActionEvent(2));
    }

    /** The page has loaded (action 1). */
    @Override
    public void hideUILoading() {
        actionLiveData.setValue(new BaseActionEvent(1));
    }

    /** The server answered with a failure code (action 5). */
    @Override
    public void OnFailed(int code, String msg) {
        callBackLiveData.setValue(new BaseActionEvent(5, code, msg));
    }

    /** A request has ended; the view dismisses its loading dialog (action 3). */
    @Override
    public void onCompleted() {
        // The form without an argument always asks for the dialog to be dismissed.
        onCompleted(true);
    }

    /** A request has ended; the view dismisses its loading dialog only when dismiss is true. */
    public void onCompleted(boolean dismiss) {
        // onCompleted(false) lets a request end while the loading dialog stays open.
        actionLiveData.setValue(new BaseActionEvent(3, dismiss));
    }

    /** A request failed on the network (action 4). */
    @Override
    public void onError() {
        callBackLiveData.setValue(new BaseActionEvent(4));
    }

    /** Keeps d to be disposed of with the view model. */
    public void addDisposable(Disposable d) {
        // CompositeDisposable.add throws on null, so a null Disposable is skipped.
        if (d != null) disposables.add(d);
    }

    @Override
    protected void onCleared() {
        // clear disposes of every request kept here, so no subscriber still in flight receives
        // events after the view model is gone.
        disposables.clear();
        super.onCleared();
    }

    /**
     * Each public post method only picks a base URL and a body kind; send does the shared work.
     */
    public <T> void postJ(String url, Params params, ReqCallBack<T> callBack) {
        send(postJResponseBody(url, params), callBack);
    }

    public <T> void postJBuy(String url, Params params, ReqCallBack<T> callBack) {
        send(postJBuyResponseBody(url, params), callBack);
    }

    /**
     * postJCRM builds its request inline and has no unsent ResponseBody form.
     */
    public <T> void postJCRM(String url, Params params, ReqCallBack<T> callBack) {
        send(HttpProvider.postJson(Config.CRM_JAVA_URL, url, params), callBack);
    }

    public <T> void postJCst(int type, String url, Params params, ReqCallBack<T> callBack) {
        // Type 1, 3 or -1 all fall through to imWebUrl; only 0 and 2 pick another base.
        String base = type == 0 ? Config.CRM_JAVA_URL : type == 2 ? Config.FACTOR_JAVA_URL : HttpProvider.imWebUrl;
        send(HttpProvider.postJson(base, url, params), callBack);
    }

    public <T> void postC(String url, Params params, ReqCallBack<T> callBack) {
        send(postCResponseBody(url, params), callBack);
    }

    public <T> void postP(String url, Params params, ReqCallBack<T> callBack) {
        send(postPResponseBody(url, params), callBack);
    }

    public Observable<ResponseBody> postJResponseBody(String url, Params params) {
        return HttpProvider.postJson(HttpProvider.loadUrl, url, params);
    }

    public Observable<ResponseBody> postJBuyResponseBody(String url, Params params) {
        return HttpProvider.postJson(Config.BUY_JAVA_URL, url, params);
    }

    public Observable<ResponseBody> postCResponseBody(String url, Params params) {
        return HttpProvider.postJson(HttpProvider.imWebUrl, url, params);
    }

    public Observable<ResponseBody> postPResponseBody(String url, Params params) {
        return HttpProvider.postForm(HttpProvider.loadUrl, url, params);
    }

    /** Uploads to the OA backend. */
    public <T> void upFile(String url, UpFileParam param, ReqCallBack<T> callBack) {
        // HttpProvider.upFile returns its Disposable directly, so this request does not go through
        // subscribe and its schedulers here; only the callback is linked and the Disposable kept.
        if (callBack != null) callBack.setViewModel(this);
        addDisposable(HttpProvider.upFile(url, param, callBack));
    }

    /**
     * Sends the requests together: when all have answered, each reply goes to the callback at its
     * position, and the first callback drives the view. A network error ends them all.
     */
    public <T, R> void zipPost(Observable<ResponseBody> o1, Observable<ResponseBody> o2,
                               ReqCallBack<T> c1, ReqCallBack<R> c2) {
        // Only c1 is linked to this view model; the other callbacks are passed on unlinked.
        if (c1 != null) c1.setViewModel(this);
        // zip emits once every source has replied, combining the replies through the Base function
        // into one value for the matching Zip subscriber; an error from any source makes the zip
        // itself fail.
        subscribe(Observable.zip(o1, o2, new BaseBiFunction<T, R>()), new ReqZipSubscriber<>(c1, c2));
    }

    public <T, R, H> void zipPost(Observable<ResponseBody> o1, Observable<ResponseBody> o2, Observable<ResponseBody> o3,
                                  ReqCallBack<T> c1, ReqCallBack<R> c2, ReqCallBack<H> c3) {
        if (c1 != null) c1.setViewModel(this);
        subscribe(Observable.zip(o1, o2, o3, new BaseFunction3<T, R, H>()), new ReqZip3Subscriber<>(c1, c2, c3));
    }

    public <T, R, H, S> void zipPost(Observable<ResponseBody> o1, Observable<ResponseBody> o2, Observable<ResponseBody> o3,
                                     Observable<ResponseBody> o4,
                                     ReqCallBack<T> c1, ReqCallBack<R> c2, ReqCallBack<H> c3, ReqCallBack<S> c4) {
        if (c1 != null) c1.setViewModel(this);
        subscribe(Observable.zip(o1, o2, o3, o4, new BaseFunction4<T, R, H, S>()), new ReqZip4Subscriber<>(c1, c2, c3, c4));
    }

    public <T, R, H, S, X> void zipPost(Observable<ResponseBody> o1, Observable<ResponseBody> o2, Observable<ResponseBody> o3,
                                        Observable<ResponseBody> o4, Observable<ResponseBody> o5,
                                        ReqCallBack<T> c1, ReqCallBack<R> c2, ReqCallBack<H> c3, ReqCallBack<S> c4,
                                        ReqCallBack<X> c5) {
        if (c1 != null) c1.setViewModel(this);
        subscribe(Observable.zip(o1, o2, o3, o4, o5, new BaseFunction5<T, R, H, S, X>()),
                new ReqZip5Subscriber<>(c1, c2, c3, c4, c5));
    }

    /**
     * Links the callback, then subscribes a ReqSubscriber that wraps it; a null callback is still
     * wrapped.
     */
    private <T> void send(Observable<ResponseBody> request, ReqCallBack<T> callBack) {
        if (callBack != null) callBack.setViewModel(this);
        subscribe(request, new ReqSubscriber<>(callBack));
    }

    /**
     * subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
     * onNext, onError and onComplete on the main thread. subscribeWith returns the subscriber
     * itself as the Disposable that is kept.
     */
    private <V> void subscribe(Observable<V> request, DisposableObserver<V> subscriber) {
        addDisposable(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber));
    }
}
