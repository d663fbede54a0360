/*
 * A zip combiner that reads both bodies in full with string(), which also closes them. The texts
 * keep the argument order, so ReqZipSubscriber can match each one to its callback.
 */
package com.briverel.base.https.zip;

import io.reactivex.functions.BiFunction;
import okhttp3.ResponseBody;

/** Zips two replies into their texts, read on the thread that received them; T and R are the callbacks' types. */
public class BaseBiFunction<T, R> implements BiFunction<ResponseBody, ResponseBody, String[]> {
    @Override
    public String[] apply(ResponseBody b1, ResponseBody b2) throws Exception {
        return new String[]{b1.string(), b2.string()};
    }
}
