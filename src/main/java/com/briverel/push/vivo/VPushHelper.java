/*
 * Turns push on and off through the PushClient SDK and broadcasts launcher badge counts. A single
 * instance, created on first use, uses isInit so initialize runs once. Every init call then turns
 * push on, and a successful turn-on reads the registration id and hands it to
 * PushHelper.instance()'s listener when one is set.
 */
package com.briverel.push.vivo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.briverel.push.PushHelper;

public class VPushHelper {

    public static final String TAG = "vivo";
    private static VPushHelper mInstance;

    private VPushHelper() {
    }

    public static VPushHelper getInstance() {
        if (mInstance == null) {
            mInstance = new VPushHelper();
        }

        return mInstance;
    }

    /**
     * True until the first init on a supported device. It is cleared before initialize, so if
     * initialize throws, later calls do not retry it.
     */
    private boolean isInit = true;

    public void init(final Context ctx) {
        // On a device without push support, init does nothing, so no listener receives an id from
        // this path.
        if (!PushClient.getInstance(ctx).isSupport()) {
            return;
        }
        try {
            if (isInit) {
                isInit = false;
                PushClient.getInstance(ctx.getApplicationContext()).initialize();
            }
            PushClient.getInstance(ctx.getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 0 is success; any other value is only logged.
                    if (state != 0) {
                        Log.d(TAG, "打开push异常");
                    } else {
                        String regId = PushClient.getInstance(ctx).getRegId();
                        if (PushHelper.instance().onPushClientListener != null) {
                            PushHelper.instance().onPushClientListener.onReceiveId(regId);
                        }
                        Log.d(TAG, "打开push成功");
                    }
                }
            });
        } catch (VivoPushException e) {
            e.printStackTrace();
        }

    }

    public void turnOff(final Context ctx) {
        PushClient.getInstance(ctx.getApplicationContext()).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if (state != 0) {
                    Log.d(TAG, "打开push异常");
                } else {
                    Log.d(TAG, "打开push成功");
                }
            }
        });
    }

    /**
     * Sends the launcher a broadcast naming this package, the fixed launch activity class and the
     * count. For example, badgeNum 5 asks for a badge of 5.
     */
    public void setBadgeNum(Context context, int badgeNum) {
        Intent badge = new Intent();
        String launchClass = "com.briverel.oas.activity.SplashAct";
        /** 通过launcher的action设置启动Activity和需要显示的角标数目 */
        badge.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        badge.addFlags(0x01000000);
        badge.putExtra("packageName", context.getPackageName());
        badge.putExtra("className", launchClass);
        badge.putExtra("notificationNum", badgeNum);
        context.sendBroadcast(badge);
    }
}
