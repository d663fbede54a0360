/*
 * Serializable bean for a mention message with plain getters and setters. Nothing here splits or
 * checks apoints or names; they are stored exactly as set, and unset fields read null.
 */
package zcim.lib.imservice.entity;

import java.io.Serializable;

/**
 * Payload of a group message that mentions members: apoints holds their comma-separated ids, names
 * the comma-separated names shown ("@张三,@李四" or "@所有人").
 */
public class AtApointEntity implements Serializable {
    private String content;
    private String apoints;
    private String names;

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

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

}
