/*
 * Serializable bean with plain getters and setters for a shared link. Fields are stored as given,
 * nothing checks that url or imageUrl are well formed, and unset fields read null.
 */
package zcim.lib.imservice.entity;

import java.io.Serializable;

/**
 * Payload of a link message: the page's title, address and picture.
 */
public class LinkEntity implements Serializable {
    private String title;
    private String url;
    private String content;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
