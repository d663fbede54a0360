/*
 * The observer for two zipped requests. ValueUtil.zip gives the first text to c1 and the second to
 * c2, and an error or completion ends both callbacks. A null callback is skipped.
 */
package com.briverel.base.https.zip;

import com.briverel.base.https.BaseSubscriber;
import com.briverel.base.https.ReqCallBack;

/** Hands each reply of a zipped request to the callback at its position. */
public class ReqZipSubscriber<T, R> extends BaseSubscriber<String[]> {
    private final ReqCallBack<?>[] callBacks;

    public ReqZipSubscriber(ReqCallBack<T> c1, ReqCallBack<R> c2) {
        callBacks = new ReqCallBack<?>[]{c1, c2};
    }

    @Override
    public void onNext(String[] replies) {
        ValueUtil.zip(replies, callBacks);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ValueUtil.zipError(e, callBacks);
    }

    @Override
    public void onComplete() {
        ValueUtil.zipCompleted(callBacks);
    }
}
