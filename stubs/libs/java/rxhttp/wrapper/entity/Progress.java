// A stand-in for RxHttp's Progress (rxhttp.wrapper.entity), written for this project: how far an
// upload or download has got, in percent and in bytes.
package rxhttp.wrapper.entity;

public class Progress {
    private final int progress;
    private final long currentSize;
    private final long totalSize;

    public Progress(int progress, long currentSize, long totalSize) {
        this.progress = progress;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    /** 0 to 100; stays 0 while the total size is unknown. */
    public int getProgress() {
        return progress;
    }

    /** Bytes done. */
    public long getCurrentSize() {
        return currentSize;
    }

    /** Bytes in all, or -1 when unknown. */
    public long getTotalSize() {
        return totalSize;
    }
}
