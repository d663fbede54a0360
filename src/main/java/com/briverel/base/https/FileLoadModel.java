/*
 * An immutable snapshot of download progress: the bytes read so far and the length of the body. A
 * new instance is built for each chunk that is read, and it never changes after that.
 */
package com.briverel.base.https;

/** How much of a download has been read: posted on RxBus by {@link FileResponseBody}. */
public class FileLoadModel {
    private final long progress;
    private final long total;

    public FileLoadModel(long progress, long total) {
        this.progress = progress;
        this.total = total;
    }

    /** Bytes read so far. */
    public long getProgress() {
        return progress;
    }

    /** The length of the body, or -1 when the server did not give it. */
    public long getTotal() {
        return total;
    }
}
