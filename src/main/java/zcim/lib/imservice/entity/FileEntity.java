/*
 * Serializable bean for a file message with plain getters and setters, plus saveTaskId() to move a
 * finished upload's task into task_id. path, realPath and url are kept side by side, and none is
 * derived from another.
 */
package zcim.lib.imservice.entity;

import java.io.Serializable;

/**
 * Payload of a file message (its content is this as JSON). After an upload task_id names the file on the file server at prior_ip:port; status 2 marks a downloaded file.
 */
public class FileEntity implements Serializable {
    private String file_name;
    /**
     * An int, so it holds at most 2147483647.
     */
    private int file_size;
    /** Where the file was picked: a path or a content Uri. */
    private String path;
    /** The file on disk, when known. */
    private String realPath;
    /** A link to the file, when it has one. */
    private String url;
    private String task_id;
    /** The task the running upload got; becomes task_id when it is done. */
    private String saveTaskId;
    private String prior_ip;
    private int port;
    private int status;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getFile_size() {
        return file_size;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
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

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getSaveTaskId() {
        return saveTaskId;
    }

    public void setSaveTaskId(String saveTaskId) {
        this.saveTaskId = saveTaskId;
    }

    public String getPrior_ip() {
        return prior_ip;
    }

    public void setPrior_ip(String prior_ip) {
        this.prior_ip = prior_ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Keeps the finished upload's task as the file's task_id. */
    public void saveTaskId() {
        // Copies whatever saveTaskId holds: if no upload set it, task_id becomes null, and calling
        // it twice changes nothing.
        task_id = saveTaskId;
    }

}
