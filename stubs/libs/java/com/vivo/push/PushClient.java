// A stand-in for the vivo push SDK's PushClient (com.vivo.push), written for this project. No push
// service is reachable from this build: the device never supports push, turning it on or off
// reports state 1 (failed), and there is no registration id.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() throws VivoPushException {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(1);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(1);
    }

    public String getRegId() {
        return null;
    }
}
