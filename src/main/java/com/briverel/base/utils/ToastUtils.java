/*
 * Shows a short toast from whatever thread calls it, but always on the main thread. A caller
 * already on the main looper shows it at once, and any other caller posts it to a handler bound to
 * the main looper.
 */
package com.briverel.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.briverel.base.base.application.BaseApplication;

/** Shows a short toast from any thread; empty messages are not shown. */
public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(CharSequence msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.app, msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(() -> Toast.makeText(BaseApplication.app, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
