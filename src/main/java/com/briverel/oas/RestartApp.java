/*
 * Static helpers that relaunch the app at its splash activity by different means and then end the
 * current process. The alarm variant schedules a PendingIntent one second ahead and then calls
 * System.exit. The two task variants start the splash at once in a cleared task, and rebootApp
 * also kills the process by its pid before exiting. The JobScheduler entry point chooses its path
 * by API level, using the alarm variant below Lollipop.
 */
package com.briverel.oas;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.briverel.oas.activity.SplashAct;

public class RestartApp {

    public static void restartThroughPendingIntentAlarmManager(Context context) {
        Intent startActivityIntent =
                new Intent(context, SplashAct.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent mPendingIntent =
                PendingIntent.getActivity(context, 0, startActivityIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        // The alarm has to be registered before System.exit below, since nothing in this process
        // runs after that.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        System.exit(0);
    }

    public static void restartThroughIntentCompatMakeRestartActivityTask(Context context) {
        // makeRestartActivityTask adds NEW_TASK and CLEAR_TASK, so the splash becomes the root of
        // a fresh task and older activities are removed.
        Intent intent = Intent.makeRestartActivityTask(
                (new Intent(context, SplashAct.class)).getComponent());
        context.startActivity(intent);
        System.exit(0);
    }

    public static void rebootApp(Context context) {
        Intent intent = Intent.makeRestartActivityTask(
                (new Intent(context, SplashAct.class)).getComponent());
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public static void restartThroughPendingIntentJobScheduler(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            restartThroughPendingIntentJobSchedulerInternal(context);
        } else {
            restartThroughPendingIntentAlarmManager(context);
        }
    }

    private static void restartThroughPendingIntentJobSchedulerInternal(Context context) {

    }
}
