/*
 * Serializable bean with plain getters and setters for an image to be sent. Nothing here reads the
 * file or checks that path, realPath and url agree.
 */
package zcim.lib.imservice.entity;

import java.io.Serializable;

/**
 * An image picked for sending (kept in ImageMessage.imageInfo as JSON).
 */
public class ImageEntity implements Serializable {
    private String fileName;
    /** Where the image was picked: a path or a content Uri. */
    private String path;
    private String realPath;
    private String url;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

}
