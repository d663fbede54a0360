package zcim.lib.imservice.entity;

import java.io.Serializable;

/**
 * Payload of a link message: the page's title and address.
 */
public class LinkEntity implements Serializable {
    private String title;
    private String url;
    private String content;
    private String image;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
