package zcim.lib.imservice.entity;

import java.io.Serializable;

/**
 * Payload of a group message that mentions members: apoints holds their comma-separated ids.
 */
public class AtApointEntity implements Serializable {
    private String content;
    private String apoints;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getApoints() {
        return apoints;
    }

    public void setApoints(String apoints) {
        this.apoints = apoints;
    }

}
