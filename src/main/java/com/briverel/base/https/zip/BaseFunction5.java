/*
 * A five-way zip combiner. The bodies are read one after another on the thread that delivers the
 * zipped items. Entry i of the result matches the i-th callback of ReqZip5Subscriber.
 */
package com.briverel.base.https.zip;

import io.reactivex.functions.Function5;
import okhttp3.ResponseBody;

/** Zips five replies into their texts. */
public class BaseFunction5<T, R, H, S, X> implements Function5<ResponseBody, ResponseBody, ResponseBody, ResponseBody, ResponseBody, String[]> {
    @Override
    public String[] apply(ResponseBody b1, ResponseBody b2, ResponseBody b3, ResponseBody b4, ResponseBody b5) throws Exception {
        return new String[]{b1.string(), b2.string(), b3.string(), b4.string(), b5.string()};
    }
}
