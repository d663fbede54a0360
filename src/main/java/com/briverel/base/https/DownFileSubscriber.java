/*
 * Streams a response body into a file and passes the File to onSuccess through onNext. save
 * reports progress after each chunk it reads by posting the call to the main thread, while the
 * writing itself stays on the calling thread.
 */
package com.briverel.base.https;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.ResponseBody;

/**
 * Saves a download as path/fileName ({@link HttpProvider#downFile}): the file is written on the io
 * thread; progress, success and error arrive on the main thread.
 */
public abstract class DownFileSubscriber extends BaseSubscriber<File> {
    private final String fileName;
    private final String path;

    public DownFileSubscriber(String fileName, String path) {
        this.fileName = fileName;
        this.path = path;
    }

    public abstract void onSuccess(File file);

    /** Bytes written so far of total (-1 when the length is not known). */
    public abstract void progress(long current, long total);

    @Override
    public void onNext(File file) {
        onSuccess(file);
    }

    File save(ResponseBody body) throws IOException {
        File dir = new File(path);
        // Missing folders are created; an existing folder is left as it is.
        dir.mkdirs();
        File file = new File(dir, fileName);
        long total = body.contentLength();
        byte[] buf = new byte[8192];
        long current = 0;
        // try-with-resources closes both streams even when a read or write throws; the IOException
        // then passes out of save to its caller.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                final long done = current;
                // done is a final copy for the lambda. If every read fills the 8192-byte buffer, a
                // 20000-byte body reports 8192, then 16384, then 20000.
                AndroidSchedulers.mainThread().scheduleDirect(() -> progress(done, total));
            }
        }
        return file;
    }
}
