/*
 * Wraps an OkHttp response body so that each successful read of the underlying source reports the
 * running byte count and the declared length on the app's event bus. HttpProvider installs it from
 * a network interceptor. The counting source is created on the first source() call and reused
 * after that. Progress is posted on whichever thread reads the body.
 */
package com.briverel.base.https;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * The body of a download response, which posts a {@link FileLoadModel} on RxBus each time a piece
 * of it has been read (FileCallback and FileNCallback show those as progress).
 */
public class FileResponseBody extends ResponseBody {
    private final ResponseBody body;
    private BufferedSource source;

    public FileResponseBody(Response response) {
        this.body = response.body();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            // It is created once and cached, so the running total in read is kept across repeated
            // source() calls instead of starting again at zero.
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long read = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // A return of -1 marks the end of the stream and is neither added nor posted.
                    // The last post therefore carries the full count, for example 1048576 of
                    // 1048576.
                    if (n != -1) {
                        read += n;
                        post(new FileLoadModel(read, contentLength()));
                    }
                    return n;
                }
            });
        }
        return source;
    }

    /**
     * RxBus.instance().post(model). RxBus belongs to the base library, which is written apart from
     * this package, so it is called by name.
     */
    private static void post(FileLoadModel model) {
        try {
            // The class and methods are looked up again for every chunk. If any of them is
            // missing, the exception is swallowed below.
            Class<?> bus = Class.forName("com.briverel.base.rxbus.RxBus");
            Object instance = bus.getMethod("instance").invoke(null);
            Method post = bus.getMethod("post", Object.class);
            post.invoke(instance, model);
        } catch (ReflectiveOperationException e) {
            // No bus to post on: the download goes on without progress.
        }
    }
}
