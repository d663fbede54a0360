/*
 * Turns reply text into callback calls. The JSON envelope is parsed, its code picks the success or
 * failure path, and any exception along the way goes to the callback's onError. The zip helpers
 * repeat these steps for several callbacks by position, and fan errors and completion out to all
 * of them.
 */
package com.briverel.base.https.zip;

import com.briverel.base.https.ReqCallBack;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;

/** Reads a reply envelope and hands it to its callback. */
public class ValueUtil {

    /**
     * Code {@link ReqCallBack#SUCCESS} goes to the callback's success path, any other code to its
     * failure path with the reply's "msg". Text that is no envelope, or a callback that throws,
     * ends in the callback's onError.
     */
    public static <T> void json(String str, ReqCallBack<T> callBack) {
        if (callBack == null) return;
        try {
            JSONObject json = new JSONObject(str);
            // A code sent as the text "200" also counts as success. A missing or unreadable code
            // becomes -1, which takes the failure path.
            int code = json.optInt("code", -1);
            if (code == ReqCallBack.SUCCESS) {
                callBack.dispatchSuccess(json);
            } else {
                callBack.dispatchFailure(code, json.optString("msg"), json);
            }
        } catch (Exception e) {
            // onCompleted is not called here; for a single request, ReqSubscriber.onComplete calls
            // it afterwards.
            callBack.onError(e);
        }
    }

    public static <T> void json(ResponseBody body, ReqCallBack<T> callBack) {
        json(string(body), callBack);
    }

    /** The text of a reply; a body that cannot be read gives "" (which is no envelope). */
    public static String string(ResponseBody body) {
        try {
            return body.string();
        } catch (IOException e) {
            return "";
        }
    }

    /** The replies of a zipped request, each to the callback at its position. */
    static void zip(String[] replies, ReqCallBack<?>... callBacks) {
        // The loop runs over the callbacks, so replies must have at least as many entries as there
        // are callbacks.
        for (int i = 0; i < callBacks.length; i++) {
            json(replies[i], callBacks[i]);
        }
    }

    static void zipError(Throwable e, ReqCallBack<?>... callBacks) {
        // Every callback that is not null gets the same throwable, followed by onCompleted.
        for (ReqCallBack<?> c : callBacks) {
            if (c != null) {
                c.onError(e);
                c.onCompleted();
            }
        }
    }

    static void zipCompleted(ReqCallBack<?>... callBacks) {
        for (ReqCallBack<?> c : callBacks) {
            if (c != null) c.onCompleted();
        }
    }
}
