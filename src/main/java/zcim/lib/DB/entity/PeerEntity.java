/*
 * Supplies the fields and session key shared by users and groups, leaving getType to each
 * subclass. getSessionKey combines that type with peerId in the same "type_peerId" form that
 * MessageEntity.buildForSend writes. As a result, a peer and the messages sent to it share one
 * key.
 */
package zcim.lib.DB.entity;

import java.io.Serializable;

/**
 * What a chat can be held with: a user (type 1) or a group (type 2). peerId is the server's id;
 * id is the local row id.
 */
public abstract class PeerEntity implements Serializable {
    protected Long id;
    protected int peerId;
    /** The name shown for the peer. */
    protected String mainName;
    protected String avatar;
    protected int created;
    protected int updated;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPeerId() {
        return peerId;
    }

    public void setPeerId(int peerId) {
        this.peerId = peerId;
    }

    /**
     * The decimal text of peerId, e.g. "1005".
     */
    public String getPeerIdStr() {
        return String.valueOf(peerId);
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    /** 1 for a user, 2 for a group (DBConstant.SESSION_TYPE_*). */
    public abstract int getType();

    /** "type_peerId", e.g. "2_1005" for group 1005. */
    public String getSessionKey() {
        // The type comes from the subclass at call time, so the key is right even when the peer is
        // held through a PeerEntity reference.
        return getType() + "_" + peerId;
    }
}
