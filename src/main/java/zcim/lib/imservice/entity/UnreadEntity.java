/*
 * Holds one session's unread state: the peer, the session type, the count, the latest message's id
 * and data, and a shield flag. Everything is plain getters and setters. The session key is either
 * set directly or derived from the type and the peer by buildSessionKey.
 */
package zcim.lib.imservice.entity;

/**
 * The unread messages of one session: how many, and the latest one.
 */
public class UnreadEntity {
    private String sessionKey;
    private int peerId;
    private int sessionType;
    private int unReadCnt;
    private int laststMsgId;
    private String latestMsgData;
    /** True when the session is shielded: its count is left out of the total. */
    private boolean isForbidden = false;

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

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        // No range check: a negative count is stored as given.
        this.unReadCnt = unReadCnt;
    }

    public int getLaststMsgId() {
        return laststMsgId;
    }

    public void setLaststMsgId(int laststMsgId) {
        this.laststMsgId = laststMsgId;
    }

    public String getLatestMsgData() {
        return latestMsgData;
    }

    public void setLatestMsgData(String latestMsgData) {
        this.latestMsgData = latestMsgData;
    }

    public boolean isForbidden() {
        return isForbidden;
    }

    public void setForbidden(boolean forbidden) {
        isForbidden = forbidden;
    }

    /**
     * Rebuilds the key as sessionType_peerId and stores it, replacing any key set before; for
     * example type 1 with peer 42 gives "1_42", the same form reqShieldSingle builds by hand.
     */
    public String buildSessionKey() {
        sessionKey = sessionType + "_" + peerId;
        return sessionKey;
    }
}
