/*
 * Called once per received block, with isFull true only for the last one. That call still writes
 * its bytes before renaming, and since every call appends to one temp file, blocks must arrive in
 * order.
 */
package zcim.lib.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a downloaded file block by block: blocks go to {@code <path><fileName>.temp}, and the
 * last block renames it to {@code <path><fileName>}.
 */
public class DownloadHelper {

    /**
     * path is joined to fileName as text, so it must end with a separator, and length must not
     * exceed bytes.length. A .temp left by an earlier run is appended to, not replaced.
     */
    public static void createFileWithByte(String path, byte[] bytes, String fileName, int length, boolean isFull) throws IOException {
        File dir = new File(path);
        dir.mkdirs();
        File temp = new File(path + fileName + ".temp");
        try (FileOutputStream out = new FileOutputStream(temp, true)) {
            out.write(bytes, 0, length);
        }
        if (isFull) {
            File target = new File(path + fileName);
            // The old file is deleted first because File.renameTo may fail when the target exists.
            // If the rename still fails, the temp file is kept and an IOException is thrown.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("rename failed: " + target);
            }
        }
    }
}
