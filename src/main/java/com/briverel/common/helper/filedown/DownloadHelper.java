/*
 * Runs a queue of file downloads. start() saves a DownloadInfo as waiting and appends it to
 * mWaiting. schedule() moves entries into mRunning up to mMaxTask and hands each Task to a thread
 * pool, and the Task streams the response body into Config.path + file name. The worker reports
 * back through progress(), finished() or failed(), which update the row, and the last two remove
 * the task and call schedule() so the next waiting download starts. Queue changes happen only in
 * methods synchronized on this one object, and every listener call is posted to the main thread.
 */
package com.briverel.common.helper.filedown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.briverel.base.Config;
import com.briverel.common.helper.db.DownloadInfoDao;
import com.briverel.common.helper.db.helper.DbHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Downloads cloud files into Config.path, at most maxTask at a time, the rest waiting in order.
 * Each download is a DownloadInfo row of the open database, found by its file name; a paused or
 * failed one goes on from the bytes already on disk (HTTP Range). The one registered listener
 * hears every change on the main thread, keyed by the download's url.
 */
public class DownloadHelper {
    private static final int STATUS_WAIT = 6;
    private static final int STATUS_DOWNLOADING = 16;
    private static final int STATUS_PAUSE = 7;
    private static final int STATUS_COMPLETE = 17;
    private static final int STATUS_ERROR = 18;

    private static DownloadHelper instance;

    /**
     * Creates the one helper lazily, so the queue, the running map and the pool are shared by
     * every caller.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Every listener call goes through this main-thread handler, so the listener may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * The pool has no bound of its own: mMaxTask in schedule() is what limits how many downloads
     * run at once.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /** Running downloads by file name. */
    private final Map<String, Task> mRunning = new LinkedHashMap<>();
    /**
     * Downloads in the order they were queued; schedule() takes from the head, so the first queued
     * is the first to run.
     */
    private final LinkedList<DownloadInfo> mWaiting = new LinkedList<>();
    /**
     * Volatile because post() reads it on the main thread while register and unregister may run on
     * another thread.
     */
    private volatile DownloadListener mListener;
    /**
     * Not checked: at zero or below, schedule() starts nothing and everything stays waiting.
     */
    private int mMaxTask = 4;

    public void registerListener(DownloadListener listener) {
        mListener = listener;
    }

    public void unRegisterListener() {
        mListener = null;
    }

    /**
     * Raising the limit starts waiting downloads at once through schedule(); lowering it stops
     * none of the running ones, so only fewer start afterwards.
     */
    public synchronized void setMaxTask(int maxTask) {
        mMaxTask = maxTask;
        schedule();
    }

    /**
     * Fetched on each use from DbHelper's current session, so rows go to whichever database is
     * open at the time of the call.
     */
    private DownloadInfoDao dao() {
        return DbHelper.getDaoSession().getDownloadInfoDao();
    }

    /**
     * The download kept for that file name, finished or not; null when there is none.
     */
    public DownloadInfo queryDownLoadByFileName(String fileName) {
        // When several rows share the name, only the first match is used.
        if (fileName == null) return null;
        List<DownloadInfo> list = dao().queryBuilder()
                .where(DownloadInfoDao.Properties.FileName.eq(fileName)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every download kept, finished ones included.
     */
    public List<DownloadInfo> queryDownLoadList() {
        return dao().queryBuilder().list();
    }

    /**
     * Queues the download, or takes up the one kept for the same file name where it stopped. A
     * finished one is fetched again (its file is gone, or the caller would have opened it).
     */
    public synchronized void start(DownloadInfo info) {
        // The kept row wins over the caller's object, so its id and readLength carry over and the
        // download goes on from there; only the url, and the size when it is known, are taken from
        // info.
        DownloadInfo task = queryDownLoadByFileName(info.getFileName());
        if (task == null) {
            task = info;
        } else if (task != info) {
            task.setUrl(info.getUrl());
            if (info.getContentLength() > 0) task.setContentLength(info.getContentLength());
        }
        // A finished download starts again from zero; readLength 0 also makes Task.run ignore any
        // file already on disk.
        if (task.getIsComplete()) {
            task.setIsComplete(false);
            task.setReadLength(0);
        }
        String key = task.getFileName();
        // A file name that is already running or queued is left as it is, so a second start queues
        // nothing.
        if (mRunning.containsKey(key) || indexOfWaiting(key) != -1) return;
        task.setDownStatus(STATUS_WAIT);
        // info is marked too, because the queue may hold the kept row rather than the caller's
        // object, and the caller's object should read the same status.
        info.setDownStatus(STATUS_WAIT);
        // save inserts a new row or updates the kept one, so the queued download is stored before
        // it runs.
        dao().save(task);
        mWaiting.add(task);
        final String url = task.getUrl();
        // The url is copied to a local first, so the posted event reports the url as it is now,
        // even if the object changes before the main thread runs the event.
        post(l -> l.wait(url));
        schedule();
    }

    /**
     * Same as start(): a paused or failed row still holds its readLength, and that is what makes
     * this a resume.
     */
    public void resume(DownloadInfo info) {
        start(info);
    }

    /**
     * Stops the download (or takes it off the queue), keeping the bytes already on disk.
     */
    public synchronized void pause(DownloadInfo info) {
        String key = info.getFileName();
        // Looks in memory first, then in the database, then at the caller's object, so even an
        // unknown download gets its status set and the pause event sent.
        DownloadInfo task = stop(key);
        if (task == null) task = queryDownLoadByFileName(key);
        if (task == null) task = info;
        task.setDownStatus(STATUS_PAUSE);
        info.setDownStatus(STATUS_PAUSE);
        // A download that was never saved has no id and is not written.
        if (task.getId() != null) dao().update(task);
        final String url = task.getUrl();
        post(l -> l.pause(url));
        // The freed running slot goes to the next waiting download.
        schedule();
    }

    public synchronized void pauseAll() {
        // The waiting ones first, so pausing a running one starts none of them.
        List<DownloadInfo> list = new ArrayList<>(mWaiting);
        for (Task task : mRunning.values()) list.add(task.info);
        // Goes over a copy, because each pause() removes entries from mWaiting or mRunning.
        for (DownloadInfo info : list) pause(info);
    }

    /**
     * Stops the download and forgets it. The file of an unfinished download goes too.
     */
    public synchronized void delete(DownloadInfo info) {
        String key = info.getFileName();
        // Cancels any running Task before the row goes, so the worker's later reports are dropped.
        DownloadInfo task = stop(key);
        DownloadInfo stored = queryDownLoadByFileName(key);
        if (stored != null) {
            task = stored;
            dao().delete(stored);
        }
        if (task == null) task = info;
        // Only a partial file is removed; a finished file stays on the device even though its row
        // is gone.
        if (!task.getIsComplete()) new File(Config.path + key).delete();
        final String url = task.getUrl();
        post(l -> l.delete(url));
        schedule();
    }

    /**
     * Deletes every unfinished download; finished files and their records stay.
     */
    public synchronized void deleteAll() {
        // Each delete() re-enters this object's lock, which Java allows, and calls schedule()
        // itself.
        for (DownloadInfo info : queryDownLoadList()) {
            if (!info.getIsComplete()) delete(info);
        }
    }

    /** Cancels the running download or takes it off the queue; returns it, or null. */
    private DownloadInfo stop(String key) {
        // Setting canceled stops the worker's read loop at its next buffer and makes finished()
        // and failed() ignore the task.
        Task task = mRunning.remove(key);
        if (task != null) {
            task.canceled = true;
            return task.info;
        }
        int index = indexOfWaiting(key);
        return index == -1 ? null : mWaiting.remove(index);
    }

    /**
     * Compares by file name and copes with null, because the queued entries may be other objects
     * than the one passed in.
     */
    private int indexOfWaiting(String key) {
        int index = 0;
        for (Iterator<DownloadInfo> it = mWaiting.iterator(); it.hasNext(); index++) {
            String name = it.next().getFileName();
            if (name == null ? key == null : name.equals(key)) return index;
        }
        return -1;
    }

    private synchronized void schedule() {
        // Fills free slots from the head of the queue; each download is marked as downloading and
        // saved before its thread starts.
        while (mRunning.size() < mMaxTask && !mWaiting.isEmpty()) {
            DownloadInfo info = mWaiting.poll();
            Task task = new Task(info);
            mRunning.put(info.getFileName(), task);
            info.setDownStatus(STATUS_DOWNLOADING);
            dao().update(info);
            final String url = info.getUrl();
            post(l -> l.start(url));
            mExecutor.execute(task);
        }
    }

    /**
     * Called from the worker thread about twice a second; the row is written on every call, so the
     * stored readLength keeps up with the file for a later resume.
     */
    private synchronized void progress(Task task, long read, long speed) {
        // A paused or deleted task that is still writing its last buffer is ignored here, so it
        // cannot change the row after the pause or delete.
        if (task.canceled) return;
        DownloadInfo info = task.info;
        info.setReadLength(read);
        dao().update(info);
        // The size set in save() or given by the caller; it stays unknown when the server sends no
        // length.
        final long max = info.getContentLength();
        final String url = info.getUrl();
        post(l -> l.progress(read, max, false, url, speed));
    }

    private synchronized void finished(Task task, File file) {
        if (task.canceled) return;
        mRunning.remove(task.info.getFileName());
        DownloadInfo info = task.info;
        // Takes the file's own length, which after a resume includes the bytes from earlier runs.
        info.setReadLength(file.length());
        info.setIsComplete(true);
        info.setDownStatus(STATUS_COMPLETE);
        dao().update(info);
        final String url = info.getUrl();
        post(l -> l.complete(url, file));
        schedule();
    }

    private synchronized void failed(Task task, Throwable e) {
        if (task.canceled) return;
        mRunning.remove(task.info.getFileName());
        task.info.setDownStatus(STATUS_ERROR);
        dao().update(task.info);
        final String url = task.info.getUrl();
        // String.valueOf turns a null message into the text "null" instead of throwing.
        final String message = String.valueOf(e.getMessage());
        post(l -> l.error(url, message));
        schedule();
    }

    private interface Event {
        void on(DownloadListener listener);
    }

    /**
     * The listener is read when the event runs, not when it is posted, so an event still queued
     * when unRegisterListener is called is dropped.
     */
    private void post(Event event) {
        mHandler.post(() -> {
            DownloadListener listener = mListener;
            if (listener != null) event.on(listener);
        });
    }

    private DownLoadService service(String url) {
        // A new Retrofit for each download, with its base at the root of the url's host; an
        // invalid url throws here, inside Task.run, and ends in failed().
        return new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .client(mClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(DownLoadService.class);
    }

    private class Task implements Runnable {
        final DownloadInfo info;
        /**
         * Volatile because stop() sets it under the helper's lock while the worker thread reads it
         * without the lock.
         */
        volatile boolean canceled;

        Task(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            File file = new File(Config.path + info.getFileName());
            try {
                // Goes on from the bytes on disk when this download has written some before.
                long start = info.getReadLength() > 0 && file.exists() ? file.length() : 0;
                // The body is read inside the stream: once blockingFirst has its item it disposes
                // the stream, which cancels the call.
                service(info.getUrl()).download("bytes=" + start + "-", info.getUrl())
                        .map(body -> {
                            save(body, file, start);
                            return file;
                        })
                        .blockingFirst();
                // Reached when the body was read to its end or when the read loop returned on
                // cancel; finished() drops the second case.
                finished(this, file);
            } catch (Throwable e) {
                // Any error, from the url, the request or the disk, marks the download as failed
                // unless it was canceled.
                failed(this, e);
            }
        }

        private void save(ResponseBody body, File file, long start) throws IOException {
            // Gives -1 when the server sends no length.
            long length = body.contentLength();
            // A server that ignores Range sends the whole file again.
            if (start > 0 && length > 0 && length == info.getContentLength()) start = 0;
            // Fills in the size only when it is missing: with start 1000 and a 4000-byte partial
            // body, the whole size is 5000.
            if (info.getContentLength() <= 0 && length >= 0) info.setContentLength(start + length);
            try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Cuts the file to the bytes being kept: at start 0 an older, longer file is
                // emptied, and at a later start anything past start is dropped before writing.
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[8192];
                long read = start;
                long lastRead = start;
                long lastTime = SystemClock.elapsedRealtime();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked once per buffer, so a cancel stops writing within one 8 KB read; the
                    // bytes already written stay on disk for a resume.
                    if (canceled) return;
                    out.write(buffer, 0, n);
                    read += n;
                    // Speed example: 512,000 bytes over 500 ms gives 512000 * 1000 / 500 / 1024 =
                    // 1000 KB per second, using integer division throughout.
                    long now = SystemClock.elapsedRealtime();
                    // Reports at most every 500 ms, so the row and the listener are not hit on
                    // every buffer; bytes read after the last report reach the row through
                    // finished().
                    if (now - lastTime >= 500) {
                        // KB per second since the last report
                        progress(this, read, (read - lastRead) * 1000 / (now - lastTime) / 1024);
                        lastRead = read;
                        lastTime = now;
                    }
                }
            }
        }
    }
}
