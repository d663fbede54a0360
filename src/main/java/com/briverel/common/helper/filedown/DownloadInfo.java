/*
 * A plain bean for one download row, which DownloadHelper writes at every change of state and at
 * each progress report. It holds no logic, so DownloadHelper keeps the status and length rules.
 */
package com.briverel.common.helper.filedown;

/**
 * One cloud file download, saved as Config.path + fileName. readLength is the bytes on disk,
 * contentLength the whole size (-1 while unknown), downStatus 6 waiting, 16 downloading,
 * 7 paused, 17 finished, 18 failed. progress is the percentage the transfer list last drew; the
 * list keeps it itself.
 */
public class DownloadInfo {

    /**
     * Null until the row is first saved; pause() skips writing the row while it is null.
     */
    private Long id;
    private String url;
    private String fileName;
    private long contentLength;
    /**
     * The resume point: when it is above zero and the file exists, the next run asks for the bytes
     * from the file's length onward.
     */
    private long readLength;
    private int downStatus;
    private long progress;
    /**
     * Set by DownloadHelper.finished(); start() clears it and resets readLength so the file is
     * fetched again.
     */
    private boolean isComplete;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }
}
