// A stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk), written for this
// project. No push service is reachable from this build: registering gets no answer, and turning
// push on or off reports result code 1 (failed).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        callBack.onResult(new CodeResult(1));
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        callBack.onResult(new CodeResult(1));
    }

    public interface UPSTurnCallBack {
        void onResult(CodeResult codeResult);
    }

    /** The outcome of a call, 0 for success. */
    public static class CodeResult {
        private final long resultCode;

        CodeResult(long resultCode) {
            this.resultCode = resultCode;
        }

        public long getResultCode() {
            return resultCode;
        }
    }
}
