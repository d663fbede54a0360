/*
 * A three-way zip combiner. Each body is read in full by string(), which also closes it, and
 * position i of the array belongs to the i-th zipped source.
 */
package com.briverel.base.https.zip;

import io.reactivex.functions.Function3;
import okhttp3.ResponseBody;

/** Zips three replies into their texts. */
public class BaseFunction3<T, R, H> implements Function3<ResponseBody, ResponseBody, ResponseBody, String[]> {
    @Override
    public String[] apply(ResponseBody b1, ResponseBody b2, ResponseBody b3) throws Exception {
        return new String[]{b1.string(), b2.string(), b3.string()};
    }
}
