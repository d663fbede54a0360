// A stand-in for the OPPO push SDK's ICallBackResultService (com.heytap.msp.push), written for this
// project: answers to the push manager's calls.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);

    void onError(int errorCode, String message);

    void onGetNotificationStatus(int responseCode, int status);
}
