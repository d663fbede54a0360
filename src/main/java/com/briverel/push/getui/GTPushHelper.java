/*
 * Lazily created singleton wrapping the GT SDK's push manager; it initialises the SDK once per
 * process and turns push on or off.
 */
package com.briverel.push.getui;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * desc   : push
 */
public class GTPushHelper {

    private static GTPushHelper mInstance;
    private boolean isInit = true;

    public static GTPushHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GTPushHelper();
        }
        return mInstance;
    }

    private GTPushHelper() {
    }

    public void initPush(Context ctx) {
        // isInit starts true and flips on the first call, so initialize runs once, while
        // turnOnPush runs on every call and so undoes an earlier turnOffPush.
        if (isInit) {
            isInit = false;
            PushManager.getInstance().initialize(ctx);
        }
        //恢复推送
        PushManager.getInstance().turnOnPush(ctx);
    }

    public void turnOffPush(Context ctx) {
        PushManager.getInstance().turnOffPush(ctx);
    }


    private static void onInitPushResult(String msg) {
    }
}
