// A stand-in for the OPPO push SDK's HeytapPushManager (com.heytap.msp.push), written for this
// project. No push service is reachable from this build: the device never supports push,
// registering gets no answer, and pausing or resuming does nothing.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private HeytapPushManager() {
    }

    /**
     * Fixed false; the OPPO push SDK answers true on devices where its push service runs.
     */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    }

    public static void resumePush() {
    }

    public static void pausePush() {
    }
}
