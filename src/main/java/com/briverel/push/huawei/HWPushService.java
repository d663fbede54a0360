/*
 * Receives HMS push callbacks. A refreshed token is passed to PushHelper's client listener, while
 * incoming messages and send errors are only logged and sent acknowledgements are ignored.
 */
package com.briverel.push.huawei;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;
import com.briverel.push.PushHelper;

public class HWPushService extends HmsMessageService {

    private static final String TAG = "PushDemoLogV3";
    private static final String CODELABS_ACTION = "com.huawei.codelabpush.action";

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "received refresh token");
        // Empty or null tokens are ignored entirely, so neither the server step nor the listener
        // ever sees them.
        if (!TextUtils.isEmpty(token)) {
            refreshedTokenToServer(token);
            if (PushHelper.instance().onPushClientListener != null) {
                PushHelper.instance().onPushClientListener.onReceiveId(token);
            }
        }

    }

    private void refreshedTokenToServer(String token) {
        Log.i(TAG, "sending token to server.");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived is called");
        // A null message is logged as an error; a non-null message gets no further handling here.
        if (message == null) {
            Log.e(TAG, "Received message entity is null!");
        }
    }

    private void startWorkManagerJob(RemoteMessage message) {
        Log.d(TAG, "Start new Job processing.");
    }

    private void processWithin10s(RemoteMessage message) {
        Log.d(TAG, "Processing now.");
    }

    @Override
    public void onMessageSent(String msgId) {
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        // The cast to SendException is what exposes the error code, so this relies on the SDK
        // passing a SendException here.
        Log.i(TAG, "onSendError called, message id:" + msgId + ", ErrCode:"
                + ((SendException) exception).getErrorCode() + ", description:" + exception.getMessage());
    }
}
