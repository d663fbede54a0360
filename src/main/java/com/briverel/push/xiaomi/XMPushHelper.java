/*
 * Registers with the MiPushClient SDK, turns push on and off, and posts a notification that
 * carries an unread badge count. A single instance, created on first use, keeps isInit so
 * registerPush runs at most once, and only from the main process as decided by shouldInit.
 * turnOnPush runs on every init call regardless of both checks, and reInitPush registers again
 * without either check. setBadgeNum creates the default channel on Android O and later, then uses
 * reflection to set the count on a field of the notification before posting it.
 */
package com.briverel.push.xiaomi;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.briverel.push.R;

import java.util.List;

public class XMPushHelper {

    public static final String TAG = "xiaomi";
    private static XMPushHelper mInstance;

    private XMPushHelper() {
    }

    public static XMPushHelper getInstance() {
        if (mInstance == null) {
            mInstance = new XMPushHelper();
        }

        return mInstance;
    }

    /**
     * Cleared only when registration actually runs in the main process, so a call from another
     * process leaves it true.
     */
    private boolean isInit = true;

    public void init(Context ctx) {
        if (shouldInit(ctx)) {
            if (isInit) {
                isInit = false;
                MiPushClient.registerPush(ctx,
                        "YOUR_XIAOMI_APP_ID",
                        "YOUR_XIAOMI_APP_KEY");
            }
        }
        // Runs in any process and on every call, after the registration check above.
        MiPushClient.turnOnPush(ctx, new MiPushClient.UPSTurnCallBack() {
            @Override
            public void onResult(MiPushClient.CodeResult codeResult) {
                long code = codeResult.getResultCode();
            }
        });
    }

    /**
     * Scans the running processes for the one with this pid. It returns true only when that
     * process's name equals the package name, so a process with a suffixed name returns false.
     */
    private boolean shouldInit(Context ctx) {
        ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = ctx.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void turnOff(Context ctx) {
        // Unlike turn-on, turn-off only runs from the main process.
        if (shouldInit(ctx)) {
            MiPushClient.turnOffPush(ctx, new MiPushClient.UPSTurnCallBack() {
                @Override
                public void onResult(MiPushClient.CodeResult codeResult) {
                    long code = codeResult.getResultCode();
                }
            });
        }
    }

    /**
     *
     * 说明：小米推送停止后重新注册
     *
     * @param：Context mContext
     *
     */
    public void reInitPush(Context mContext) {
        MiPushClient.registerPush(mContext.getApplicationContext(),
                "YOUR_XIAOMI_APP_ID",
                "YOUR_XIAOMI_APP_KEY");
    }

    /**
     * 设置角标数量
     *
     * @param context
     * @param num
     */
    public void setBadgeNum(Context context, int num) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String appName;
            // For num 3 the text reads 您有3条未读消息.
            appName = "您有" + num + "条未读消息";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                /* 创建消息通道 */
                NotificationChannel channel = new NotificationChannel("default", "默认通知", 4);
                channel.setShowBadge(true);
                manager.createNotificationChannel(channel);
            }
            Notification notification = new NotificationCompat.Builder(context, "default")
                    .setContentTitle("消息提示")
                    .setContentText(appName)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .setChannelId("default")
                    .setNumber(num)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .build();
            // Id 1 is cancelled and then posted again, so each call replaces the earlier badge
            // notification instead of adding a new one.
            manager.cancel(1);
            // Reads the extraNotification field and calls its setMessageCount with num. Any
            // failure, such as the field not existing, goes to the catch and skips notify, so no
            // notification is posted.
            Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(miuiNotification, num);
            manager.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
