/*
 * Serializable bean for a forwarded chat record with plain getters and setters. Nothing here
 * parses msgids or checks type, and unset fields read null or 0.
 */
package zcim.lib.imservice.entity;

import java.io.Serializable;

/**
 * Payload of a forwarded chat record: the ids of the messages of session sessonid (type 1 single, 2 group), who forwarded them, a title and the first lines.
 */
public class ChatRecordEntity implements Serializable {
    private String msgids;
    private int type;
    private String fromid;
    private String sessonid;
    private String title;
    /**
     * Holds the very list passed to setContents, not a copy, so later changes by the caller show
     * here; it is null until set.
     */
    private java.util.List<String> contents;

    public String getMsgids() {
        return msgids;
    }

    public void setMsgids(String msgids) {
        this.msgids = msgids;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getSessonid() {
        return sessonid;
    }

    public void setSessonid(String sessonid) {
        this.sessonid = sessonid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.List<String> getContents() {
        return contents;
    }

    public void setContents(java.util.List<String> contents) {
        this.contents = contents;
    }

}
