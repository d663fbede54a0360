/*
 * Holds process-wide static settings and the storage folders. init builds every path from one root
 * folder and creates the folders, so the path fields are null until it has run.
 */
package com.briverel.base;

import android.content.Context;

import java.io.File;

/**
 * Global state shared by the modules: login and foreground flags, the push token, the base URLs of
 * the module servers (set by HttpProvider.initEnvironment and from the application list) and the
 * app's storage paths (set by {@link #init(Context)} when the application starts).
 */
public class Config {
    public static boolean isLogin = false;
    /** True while no activity of the app is in the foreground. */
    public static boolean isPause = false;
    public static String PUSH_TOKEN;

    public static String IM_URL;
    public static String BUY_JAVA_URL;
    public static String CRM_JAVA_URL;
    public static String FACTOR_JAVA_URL;

    /** The app's root folder, without a trailing separator. */
    public static String BASE_PATH;
    /** The download folder, without a trailing separator. */
    public static String pathNoSep;
    /** The download folder, with a trailing separator; files from chat and the cloud go here. */
    public static String path;
    public static String path_cache;
    public static String path_pic;
    public static String path_video;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files folder is used then.
        if (root == null) root = context.getFilesDir();
        BASE_PATH = root.getAbsolutePath();
        pathNoSep = BASE_PATH + File.separator + "download";
        // With a root of /r, pathNoSep is /r/download and path is /r/download/.
        path = pathNoSep + File.separator;
        path_cache = BASE_PATH + File.separator + "cache" + File.separator;
        path_pic = BASE_PATH + File.separator + "picture" + File.separator;
        path_video = BASE_PATH + File.separator + "video" + File.separator;
        // mkdirs also creates missing parents and does nothing for folders that already exist; its
        // result is not checked.
        for (String dir : new String[]{path, path_cache, path_pic, path_video, getDownFilePath(), getInstallPath()}) {
            new File(dir).mkdirs();
        }
    }

    public static String getBasePath() {
        // Unlike BASE_PATH, this ends with a separator.
        return BASE_PATH + File.separator;
    }

    /** Where knowledge files and files saved from previews are kept. */
    public static String getDownFilePath() {
        // Built from BASE_PATH on each call, so init must have run first.
        return BASE_PATH + File.separator + "files" + File.separator;
    }

    /** Where downloaded plug-in and installer packages are kept. */
    public static String getInstallPath() {
        return BASE_PATH + File.separator + "install" + File.separator;
    }
}
