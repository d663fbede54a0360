/*
 * The observer for five zipped requests. ValueUtil.zip parses each text for the callback at its
 * position, and errors and completion are fanned out to every callback that is not null.
 */
package com.briverel.base.https.zip;

import com.briverel.base.https.BaseSubscriber;
import com.briverel.base.https.ReqCallBack;

/** Hands each reply of a zipped request to the callback at its position. */
public class ReqZip5Subscriber<T, R, H, S, X> extends BaseSubscriber<String[]> {
    private final ReqCallBack<?>[] callBacks;

    public ReqZip5Subscriber(ReqCallBack<T> c1, ReqCallBack<R> c2, ReqCallBack<H> c3, ReqCallBack<S> c4, ReqCallBack<X> c5) {
        callBacks = new ReqCallBack<?>[]{c1, c2, c3, c4, c5};
    }

    @Override
    public void onNext(String[] replies) {
        // replies must hold at least five texts, in the order of the zip sources, as BaseFunction5
        // produces them.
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
