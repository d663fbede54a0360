/*
 * The RxJava observer for a single request. onNext reads the reply body and passes it to
 * ValueUtil.json. onError or onComplete then ends the callback with onCompleted.
 */
package com.briverel.base.https;

import com.briverel.base.https.zip.ValueUtil;

import okhttp3.ResponseBody;

/** Reads one reply and hands it to its callback. */
public class ReqSubscriber<T> extends BaseSubscriber<ResponseBody> {
    private final ReqCallBack<T> callBack;

    public ReqSubscriber(ReqCallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onNext(ResponseBody body) {
        // The body is read in full before the callback is checked, even when the callback is null.
        ValueUtil.json(body, callBack);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (callBack != null) {
            callBack.onError(e);
            callBack.onCompleted();
        }
    }

    @Override
    public void onComplete() {
        if (callBack != null) callBack.onCompleted();
    }
}
