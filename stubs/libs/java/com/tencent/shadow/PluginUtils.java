// A stand-in for the plugin loader of Tencent Shadow (com.tencent.shadow), written for this
// project. There is no plugin host behind it: initialize() logs the plugin and loads nothing, and
// release() has nothing to free.
package com.tencent.shadow;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class PluginUtils {
    private static final PluginUtils INSTANCE = new PluginUtils();
    private PluginUtils() {
    }

    public static PluginUtils instance() {
        return INSTANCE;
    }

    /** Logs plugin partKey packed in apk; nothing is loaded. */
    public void initialize(Context context, String partKey, File apk) {
        Log.i("PluginUtils", "plugin " + partKey + " not loaded (no plugin host): " + apk + (apk.exists() ? "" : " is missing"));
    }

    public void release() {
    }
}
