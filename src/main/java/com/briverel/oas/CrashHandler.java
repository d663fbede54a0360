/*
 * Process-wide handler for uncaught exceptions that shows a toast, writes the exception message to
 * a file, then schedules a relaunch of the splash activity and finishes the application's
 * activities. It captures whatever default handler is installed at construction time, so it must
 * be constructed before being set as the new default. That earlier handler is used only when
 * handleException returns false, which happens only for a null throwable.
 */
package com.briverel.oas;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.utils.ToastUtils;
import com.briverel.common.utils.FileUtils;
import com.briverel.oas.activity.SplashAct;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CatchExcep";
    BaseApplication application;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler(BaseApplication application) {
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // handleException returns true for every non-null throwable, so real crashes always take
        // the restart branch; a null throwable also lands there when no earlier default handler
        // exists.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {

            //Sleep一会后结束程序
            try {
                // The two-second pause gives the toast thread time to show its message and save
                // the file before the app goes down.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            Intent intent = new Intent(application.getApplicationContext(), SplashAct.class);
            PendingIntent restartIntent = PendingIntent.getActivity(
                    application.getApplicationContext(), 0, intent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
            // The alarm must be set before the activities are finished; RTC uses wall-clock time
            // and does not wake a sleeping device.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
            application.finishActivity();
        }
    }

    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        //提示程序即将退出并保存异常信息
        new Thread() {
            @Override
            public void run() {
                // A new thread has no Looper, and a toast needs one; loop() then keeps this thread
                // alive so the toast can be shown.
                Looper.prepare();
                ToastUtils.showToast("程序即将退出");
                FileUtils.saveToFile(ex.getMessage());
                Looper.loop();
            }
        }.start();
        return true;
    }

}
