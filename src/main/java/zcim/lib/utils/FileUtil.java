package zcim.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the IM library.
 */
public class FileUtil {

    /** True for a path on the file system (as opposed to a content Uri). */
    public static boolean isRealPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("/");
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] File2byte(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The content behind a Uri, or null when it can't be opened. */
    public static byte[] readStream(Context ctx, Uri uri) {
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            return in == null ? null : readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Saves received audio as {@code <savePath>/audio/<fromId>_<created><suffix>.spx} and returns
     * the path, or "" when it can't be written.
     */
    public static String saveAudioResourceToFile(byte[] content, int fromId, String suffix, int created) {
        String base = CommonUtil.getSavePath();
        if (TextUtils.isEmpty(base)) {
            base = System.getProperty("java.io.tmpdir");
        }
        File dir = new File(base, "audio");
        dir.mkdirs();
        File file = new File(dir, fromId + "_" + created + suffix + ".spx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
