// A stand-in for RxHttp (rxhttp), written for this project on OkHttp 3 and RxJava 2: a GET whose
// body is downloaded to a file, a path or a Uri (optionally resuming a partial file), and a
// multipart form POST of content Uris whose answer is read as a string. Requests run on the io
// scheduler; progress (each whole percent) and the result arrive on the scheduler given with the
// progress consumer. A disposed request is cancelled.
package rxhttp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import rxhttp.wrapper.callback.OutputStreamFactory;
import rxhttp.wrapper.entity.ExpandOutputStream;
import rxhttp.wrapper.entity.Progress;

public class RxHttp {
    private static final String TAG = "RxHttp";

    private final String url;
    private final boolean postForm;
    private final List<UriPart> parts = new ArrayList<>();
    private Scheduler uploadScheduler;
    private Consumer<Progress> uploadProgress;

    private RxHttp(String url, boolean postForm) {
        this.url = url;
        this.postForm = postForm;
    }

    public static RxHttp get(String url) {
        return new RxHttp(url, false);
    }

    /** A multipart form POST. */
    public static RxHttp postForm(String url) {
        return new RxHttp(url, true);
    }

    /** Adds each Uri's content as a file part named by its key. */
    public RxHttp addParts(Context context, Map<String, Uri> uris) {
        if (uris != null) {
            for (Map.Entry<String, Uri> entry : uris.entrySet()) parts.add(new UriPart(context, entry.getKey(), entry.getValue()));
        }
        return this;
    }

    /** Reports the upload's progress, and then its result, on scheduler. */
    public RxHttp upload(Scheduler scheduler, Consumer<Progress> progressConsumer) {
        uploadScheduler = scheduler;
        uploadProgress = progressConsumer;
        return this;
    }

    /** The answer's body as a string; an answer other than 2xx is an error. */
    public Observable<String> asString() {
        Observable<Object> events = Observable.create(emitter -> {
            try {
                Request.Builder request = new Request.Builder().url(url);
                if (postForm) {
                    MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (UriPart part : parts) form.addFormDataPart(part.key, part.fileName(), part);
                    request.post(new ProgressRequestBody(form.build(), emitter));
                }
                try (Response response = execute(request.build(), emitter)) {
                    ResponseBody body = response.body();
                    emitter.onNext(body != null ? body.string() : "");
                    emitter.onComplete();
                }
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        });
        return deliver(events, uploadScheduler, uploadProgress);
    }

    /** Downloads the body into the factory's stream and emits what it wrote to. */
    public <T> Observable<T> asDownload(OutputStreamFactory<T> factory, Scheduler scheduler, Consumer<Progress> progressConsumer) {
        Observable<Object> events = Observable.create(emitter -> {
            try {
                long offset = factory.offsetSize();
                Request.Builder request = new Request.Builder().url(url);
                if (offset > 0) request.header("Range", "bytes=" + offset + "-");
                try (Response response = execute(request.build(), emitter)) {
                    ResponseBody body = response.body();
                    if (body == null) throw new IOException("No body: " + url);
                    // Only a partial answer continues after offset; a full one starts again.
                    long done = response.code() == 206 ? offset : 0;
                    long length = body.contentLength();
                    long total = length < 0 ? -1 : done + length;
                    ExpandOutputStream<T> out = factory.getOutputStream(response);
                    try (InputStream in = body.byteStream(); OutputStream os = out) {
                        byte[] buffer = new byte[8192];
                        int lastPercent = -1;
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            os.write(buffer, 0, read);
                            done += read;
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                emitter.onNext(new Progress(percent, done, total));
                            }
                        }
                    }
                    emitter.onNext(new Progress(100, done, total < 0 ? done : total));
                    emitter.onNext(out.getExpand());
                    emitter.onComplete();
                }
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        });
        return deliver(events, scheduler, progressConsumer);
    }

    /** Downloads the body to destPath (replacing it) and emits the path. */
    public Observable<String> asDownload(String destPath, Scheduler scheduler, Consumer<Progress> progressConsumer) {
        return asDownload(new PathFactory(destPath, false), scheduler, progressConsumer);
    }

    /** Continues the file at destPath from its length when the server answers with a range; emits the path. */
    public Observable<String> asAppendDownload(String destPath, Scheduler scheduler, Consumer<Progress> progressConsumer) {
        return asDownload(new PathFactory(destPath, true), scheduler, progressConsumer);
    }

    private Response execute(Request request, ObservableEmitter<Object> emitter) throws IOException {
        Call call = RxHttpPlugins.getOkHttpClient().newCall(request);
        emitter.setCancellable(call::cancel);
        if (RxHttpPlugins.isDebug()) Log.d(TAG, request.method() + " " + request.url());
        Response response = call.execute();
        if (RxHttpPlugins.isDebug()) Log.d(TAG, response.code() + " " + request.url());
        // A non-2xx answer fails here with a plain IOException, whereas the library raises its own
        // HttpStatusCodeException.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + request.url());
        }
        return response;
    }

    /** Runs events on io; progress goes to progressConsumer and the rest downstream, on scheduler. */
    @SuppressWarnings("unchecked")
    private static <T> Observable<T> deliver(Observable<Object> events, Scheduler scheduler, Consumer<Progress> progressConsumer) {
        Observable<Object> delivered = events.subscribeOn(Schedulers.io());
        if (scheduler != null) delivered = delivered.observeOn(scheduler);
        return delivered.filter(event -> {
            if (!(event instanceof Progress)) return true;
            if (progressConsumer != null) progressConsumer.accept((Progress) event);
            return false;
        }).map(event -> (T) event);
    }

    /** Writes to a path, resuming it when asked and the server sends a range. */
    private static class PathFactory extends OutputStreamFactory<String> {
        private final String path;
        private final boolean append;

        PathFactory(String path, boolean append) {
            this.path = path;
            this.append = append;
        }

        @Override
        public long offsetSize() {
            return append ? new File(path).length() : 0;
        }

        @Override
        public ExpandOutputStream<String> getOutputStream(Response response) throws IOException {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("Directory " + dir + " create fail");
            boolean resume = append && response.header("Content-Range") != null;
            return new ExpandOutputStream<>(path, new FileOutputStream(file, resume));
        }
    }

    /** A form part streamed from a content or file Uri. */
    private static class UriPart extends RequestBody {
        private final Context context;
        private final String key;
        private final Uri uri;

        UriPart(Context context, String key, Uri uri) {
            this.context = context;
            this.key = key;
            this.uri = uri;
        }

        String fileName() {
            if ("file".equals(uri.getScheme())) return new File(uri.getPath()).getName();
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
            } catch (RuntimeException e) {
                // no name from the provider
            }
            return uri.getLastPathSegment();
        }

        @Override
        public MediaType contentType() {
            String type = "file".equals(uri.getScheme()) ? null : context.getContentResolver().getType(uri);
            return MediaType.parse(type != null ? type : "application/octet-stream");
        }

        @Override
        public long contentLength() {
            if ("file".equals(uri.getScheme())) return new File(uri.getPath()).length();
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getLong(0);
            } catch (RuntimeException e) {
                // size unknown
            }
            return -1;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("Cannot read " + uri);
            try (Source source = Okio.source(in)) {
                sink.writeAll(source);
            }
        }
    }

    /** Counts what the body writes and emits a Progress for each whole percent. */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ObservableEmitter<Object> emitter;

        ProgressRequestBody(RequestBody body, ObservableEmitter<Object> emitter) {
            this.body = body;
            this.emitter = emitter;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new okio.ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        emitter.onNext(new Progress(percent, written, total));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
