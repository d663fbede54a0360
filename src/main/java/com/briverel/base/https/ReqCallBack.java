/*
 * The base class for request callbacks. ValueUtil parses a reply and calls dispatchSuccess or
 * dispatchFailure, and the subscribers call onError and onCompleted. The success data is converted
 * to T with Gson. T is read by reflection from the class that extends ReqCallBack directly, so
 * that class must give a concrete type argument. The flags set through the fluent setters change
 * only the toasts and the view-model calls, never which callback methods run.
 */
package com.briverel.base.https;

import com.briverel.base.base.viewmodel.BaseViewModel;
import com.briverel.base.utils.ToastUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The callback of one request. The reply is the envelope
 * {@code {"code": 200, "msg": "…", "result": …, "resMap": …}}: with code 200 the whole reply goes to
 * {@link #OnSuccessJson} and {@code result}, read as T, to {@link #OnSuccess}; any other code goes
 * to {@link #onFailedJson} and {@link #OnFailed} and its message is toasted. A paging reply holds
 * its rows under {@code result.records}, or under the key given by {@link #setKey}.
 * <p>
 * Given a view model ({@link #setViewModel}, which its request methods do), the callback also
 * tells it what the view shows: loaded or load failed, a failure code, a network error and the
 * end of the request. The setters switch those parts off.
 */
public abstract class ReqCallBack<T> {
    /** The code of a successful reply. */
    public static final int SUCCESS = 200;
    private static final String NETWORK_ERROR = "网络连接失败，请稍后重试";
    /**
     * The key for the rows of a paging result when setKey has not been called.
     */
    private static final String PAGE_KEY = "records";
    /**
     * A single Gson instance is shared by every callback; Gson instances can be used from several
     * threads.
     */
    private static final Gson gson = new Gson();

    private boolean ispaging;
    private boolean hideUILoading;
    private boolean noToast;
    private boolean noError;
    private boolean noDismiss;
    private String key;
    private BaseViewModel viewModel;

    public abstract void OnSuccess(T t);

    /** The whole reply of a success, before {@link #OnSuccess}. */
    public void OnSuccessJson(JSONObject json) {
    }

    /** A reply with a code other than {@link #SUCCESS}. */
    public void OnFailed(int code) {
    }

    /** The whole reply of a failure, before {@link #OnFailed}. */
    public void onFailedJson(int code, JSONObject json) {
    }

    /** The request could not be made or its reply could not be read. */
    public void onError(Throwable e) {
        if (!noToast) ToastUtils.showToast(NETWORK_ERROR);
        if (viewModel != null) {
            // errorUILoading marks the view as failed to load, and onError reports the network
            // error. Each of the two can be switched off by its own flag.
            if (!hideUILoading) viewModel.errorUILoading();
            if (!noError) viewModel.onError();
        }
    }

    /** The request has ended, after its result or its error. */
    public void onCompleted() {
        // Passes true unless setNoDismiss was called; the argument tells the view model whether to
        // close its loading dialog.
        if (viewModel != null) viewModel.onCompleted(!noDismiss);
    }

    /** The result is a page: the rows are read from result.records (or result[key]). */
    public ReqCallBack<T> setIspaging() {
        ispaging = true;
        return this;
    }

    /** Leaves the view's loaded / load-failed state alone. */
    public ReqCallBack<T> setHideUILoading() {
        hideUILoading = true;
        return this;
    }

    /** Shows no toast for a failure or a network error. */
    public ReqCallBack<T> setNoToast() {
        noToast = true;
        return this;
    }

    /** Does not pass failure codes and network errors on to the view. */
    public ReqCallBack<T> setNoError() {
        noError = true;
        return this;
    }

    /** The view keeps its loading dialog when the request ends. */
    public ReqCallBack<T> setNoDismiss() {
        noDismiss = true;
        return this;
    }

    /** The key of the result object under which the data is found. */
    public ReqCallBack<T> setKey(String key) {
        this.key = key;
        return this;
    }

    public ReqCallBack<T> setViewModel(BaseViewModel viewModel) {
        this.viewModel = viewModel;
        return this;
    }

    /** Hands a reply with the success code to the callback. */
    public void dispatchSuccess(JSONObject json) {
        // OnSuccessJson sees the raw reply before any conversion. If data() or OnSuccess throws,
        // hideUILoading is skipped, and ValueUtil.json sends the exception to onError.
        OnSuccessJson(json);
        OnSuccess(data(json));
        if (viewModel != null && !hideUILoading) viewModel.hideUILoading();
    }

    /** Hands a reply with a failure code to the callback. */
    public void dispatchFailure(int code, String msg, JSONObject json) {
        // msg is the reply's msg field, and it is an empty string when the field is missing.
        if (!noToast) ToastUtils.showToast(msg);
        onFailedJson(code, json);
        OnFailed(code);
        if (viewModel != null) {
            if (!hideUILoading) viewModel.errorUILoading();
            if (!noError) viewModel.OnFailed(code, msg);
        }
    }

    @SuppressWarnings("unchecked")
    private T data(JSONObject json) {
        // opt returns null when result is missing, and JSONObject.NULL when it is an explicit
        // null.
        Object data = json.opt("result");
        // The data is unwrapped only when result is an object. For example, with setIspaging and a
        // result of {"total":3,"records":[…]}, the data becomes the records array. A key set by
        // setKey takes precedence over records.
        if (data instanceof JSONObject && (key != null || ispaging)) {
            data = ((JSONObject) data).opt(key != null ? key : PAGE_KEY);
        }
        Type type = dataType();
        // When T is String, the text of the data is returned, and an empty string instead of null
        // when the data is missing.
        if (type == String.class) {
            return (T) (data == null || data == JSONObject.NULL ? "" : data.toString());
        }
        if (data == null || data == JSONObject.NULL) return null;
        // Gson parses the data's JSON text. A number or boolean result also goes through its text
        // form, so "5" read as Integer gives 5.
        return gson.fromJson(data.toString(), type);
    }

    /** T, as the subclass gives it. */
    private Type dataType() {
        Class<?> c = getClass();
        // Climbs to the class that extends ReqCallBack directly, so T is still found through
        // intermediate subclasses. The type argument has to be given on that class.
        while (c.getSuperclass() != ReqCallBack.class) {
            c = c.getSuperclass();
        }
        Type t = c.getGenericSuperclass();
        // A subclass that extends ReqCallBack as a raw type yields Object.class. Gson then builds
        // maps, lists, strings or doubles.
        return t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : Object.class;
    }
}
