/*
 * The observer for three zipped requests. The replies arrive as one array of texts, and
 * ValueUtil.zip parses each one for the callback at the same position. An error or completion
 * reaches all three callbacks, and null callbacks are skipped.
 */
package com.briverel.base.https.zip;

import com.briverel.base.https.BaseSubscriber;
import com.briverel.base.https.ReqCallBack;

/** Hands each reply of a zipped request to the callback at its position. */
public class ReqZip3Subscriber<T, R, H> extends BaseSubscriber<String[]> {
    private final ReqCallBack<?>[] callBacks;

    public ReqZip3Subscriber(ReqCallBack<T> c1, ReqCallBack<R> c2, ReqCallBack<H> c3) {
        callBacks = new ReqCallBack<?>[]{c1, c2, c3};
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
