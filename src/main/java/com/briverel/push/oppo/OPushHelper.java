/*
 * Registers the app with the HeytapPushManager SDK and passes the returned registration id to the
 * listener held by PushHelper.instance(). A single instance, created on first use, keeps an isInit
 * flag so the SDK's init call happens once, while every init call still registers and resumes
 * push. turnOff pauses push. Both entry points return early when the device reports no push
 * support.
 */
package com.briverel.push.oppo;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.briverel.push.PushHelper;

public class OPushHelper {

    public static final String TAG = "oppo";
    private static OPushHelper mInstance;

    private OPushHelper() {
    }

    public static OPushHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OPushHelper();
        }

        return mInstance;
    }

    /**
     * True until the first init on a supported device. It is cleared before
     * HeytapPushManager.init, so a second init call skips straight to register.
     */
    private boolean isInit = true;

    public void init(final Context ctx) {
        if (!HeytapPushManager.isSupportPush(ctx)) {
            return;
        }

        if (isInit) {
            isInit = false;
            HeytapPushManager.init(ctx, false);
        }
        // Registration runs on every init call, and its result arrives asynchronously in
        // onRegister below.
        HeytapPushManager.register(ctx,
                "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET",
                new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String registerId) {
                        // A response code of 0 means success. Only then is the id passed on, and
                        // only if a listener has been set.
                        if (responseCode == 0) {
                            Log.e("NPL", "注册成功，registerId=" + registerId);
                            if (PushHelper.instance().onPushClientListener != null) {
                                PushHelper.instance().onPushClientListener.onReceiveId(registerId);
                            }
                        } else {
                            Log.e("NPL", "注册失败");
                        }
                    }

                    @Override
                    public void onUnRegister(int i) {

                    }

                    @Override
                    public void onGetPushStatus(int i, int i1) {

                    }

                    @Override
                    public void onSetPushTime(int i, String s) {

                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onGetNotificationStatus(int i, int i1) {

                    }
                });
        //恢复push
        HeytapPushManager.resumePush();
    }

    public void turnOff(final Context ctx) {
        if (!HeytapPushManager.isSupportPush(ctx)) {
            return;
        }
        HeytapPushManager.pausePush();
    }

}
