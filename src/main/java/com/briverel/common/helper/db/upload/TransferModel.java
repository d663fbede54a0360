/*
 * A plain data holder for one row of the transfer lists. Every field has a getter and a setter,
 * and nothing is checked or derived here, so the status, type and progress rules in the class
 * comment are kept by the code that fills it. cloudInfo holds only the JSON text. Turning it back
 * into an entry is left to the reader, which picks the class by type.
 */
package com.briverel.common.helper.db.upload;

/**
 * One cloud transfer shown on the transfer lists (type 0 download, 1 upload). Status 0 running,
 * 1 paused, 2 failed; progress is a percentage of total.
 */
public class TransferModel {

    private Long id;
    private String fileName;
    /** The file's size in bytes. */
    private int total;
    /**
     * A whole percent of total, from 0 to 100: with 512 of 2048 bytes done it is 25.
     */
    private int progress;
    private int status;
    /**
     * Also tells how cloudInfo is read: 0 holds a FileEntity, 1 a CloudDiskModel.
     */
    private int type;
    /** Where the file is (or will be) on the device. */
    private String path;
    private String realPath;
    private String url;
    /** The cloud entry as JSON: a FileEntity for downloads, a CloudDiskModel for uploads. */
    private String cloudInfo;
    private int cloudType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCloudInfo() {
        return cloudInfo;
    }

    public void setCloudInfo(String cloudInfo) {
        this.cloudInfo = cloudInfo;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }
}
