/*
 * Holds one row of the recent-session list as a plain bean: the peer the session is with, a
 * summary of its latest message and whether it is pinned. It has no logic of its own, and every
 * value comes in through the full constructor or the setters.
 */
package zcim.lib.DB.entity;

/**
 * A recent session (table Session): the peer and its latest message.
 */
public class SessionEntity {
    /**
     * A boxed Long, so it can be null, unlike the int columns, which default to 0.
     */
    private Long id;
    /**
     * Not derived from peerType and peerId in this class. A caller that changes either of them
     * must also update this key, or the two will disagree.
     */
    private String sessionKey;
    private int peerId;
    private int peerType;
    private int latestMsgType;
    private int latestMsgId;
    private String latestMsgData;
    /** Who sent the latest message. */
    private int talkId;
    private int created;
    private int updated;
    /** 1 when set on top. */
    private int isTop;

    public SessionEntity() {
    }

    /**
     * The arguments follow field order. Several int parameters sit in a row, so a swapped pair
     * still compiles.
     */
    public SessionEntity(Long id, String sessionKey, int peerId, int peerType, int latestMsgType, int latestMsgId,
                         String latestMsgData, int talkId, int created, int updated, int isTop) {
        this.id = id;
        this.sessionKey = sessionKey;
        this.peerId = peerId;
        this.peerType = peerType;
        this.latestMsgType = latestMsgType;
        this.latestMsgId = latestMsgId;
        this.latestMsgData = latestMsgData;
        this.talkId = talkId;
        this.created = created;
        this.updated = updated;
        this.isTop = isTop;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getPeerId() {
        return peerId;
    }

    public void setPeerId(int peerId) {
        this.peerId = peerId;
    }

    public int getPeerType() {
        return peerType;
    }

    public void setPeerType(int peerType) {
        this.peerType = peerType;
    }

    public int getLatestMsgType() {
        return latestMsgType;
    }

    public void setLatestMsgType(int latestMsgType) {
        this.latestMsgType = latestMsgType;
    }

    public int getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(int latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public String getLatestMsgData() {
        return latestMsgData;
    }

    public void setLatestMsgData(String latestMsgData) {
        this.latestMsgData = latestMsgData;
    }

    public int getTalkId() {
        return talkId;
    }

    public void setTalkId(int talkId) {
        this.talkId = talkId;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }
}
