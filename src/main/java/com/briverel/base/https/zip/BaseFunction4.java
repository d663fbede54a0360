/*
 * A four-way zip combiner. An IOException from reading any body leaves apply and ends the zipped
 * stream in onError, so ReqZip4Subscriber passes it to all four callbacks.
 */
package com.briverel.base.https.zip;

import io.reactivex.functions.Function4;
import okhttp3.ResponseBody;

/** Zips four replies into their texts. */
public class BaseFunction4<T, R, H, S> implements Function4<ResponseBody, ResponseBody, ResponseBody, ResponseBody, String[]> {
    @Override
    public String[] apply(ResponseBody b1, ResponseBody b2, ResponseBody b3, ResponseBody b4) throws Exception {
        return new String[]{b1.string(), b2.string(), b3.string(), b4.string()};
    }
}
