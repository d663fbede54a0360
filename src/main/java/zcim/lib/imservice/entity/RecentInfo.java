/*
 * Builds a recent-session row from a stored session, its unread record and either the peer user or
 * the group, then serves as a mutable bean for the list. Both filled constructors run setSession
 * first and then add name and avatar from the peer. The no-argument constructor leaves everything
 * unset for callers to fill.
 */
package zcim.lib.imservice.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zcim.lib.DB.entity.GroupEntity;
import zcim.lib.DB.entity.SessionEntity;
import zcim.lib.DB.entity.UserEntity;

/**
 * One row of the recent sessions list: the session, its peer's name and avatar, the latest
 * message and the unread count.
 */
public class RecentInfo implements Serializable {
    private String sessionKey;
    private int peerId;
    private int sessionType;
    private int latestMsgType;
    private int latestMsgId;
    private String latestMsgData;
    private int updateTime;
    private int unReadCnt;
    /** The peer's name; null while the peer is unknown. */
    private String name;
    /** A single chat's remark for the peer (search shows it before the name). */
    private String remark;
    private List<String> avatar;
    private boolean isTop = false;
    /** True when the session is shielded (no alerts, not counted). */
    private boolean isForbidden = false;
    /** UI only: 1 when selected. */
    private int isSelected;

    public RecentInfo() {
    }

    /**
     * With a null user the row keeps a null name, remark and avatar, and isForbidden comes only
     * from the unread record.
     */
    public RecentInfo(SessionEntity sessionEntity, UserEntity entity, UnreadEntity unreadEntity) {
        setSession(sessionEntity, unreadEntity);
        if (entity != null) {
            name = entity.getName();
            remark = entity.getRemark();
            // The avatar list always has one element, which may itself be null.
            avatar = new ArrayList<>();
            avatar.add(entity.getAvatar());
        }
    }

    /**
     * Groups have no remark here, so remark stays null.
     */
    public RecentInfo(SessionEntity sessionEntity, GroupEntity groupEntity, UnreadEntity unreadEntity) {
        setSession(sessionEntity, unreadEntity);
        if (groupEntity != null) {
            name = groupEntity.getMainName();
            avatar = new ArrayList<>();
            avatar.add(groupEntity.getAvatar());
            // Set after setSession, so the group's status overrides the unread record: an unread
            // record marked shielded with group status 0 gives false. With a null group the unread
            // value stays.
            isForbidden = groupEntity.getStatus() == 1;
        }
    }

    private void setSession(SessionEntity sessionEntity, UnreadEntity unreadEntity) {
        sessionKey = sessionEntity.getSessionKey();
        peerId = sessionEntity.getPeerId();
        sessionType = sessionEntity.getPeerType();
        latestMsgType = sessionEntity.getLatestMsgType();
        latestMsgId = sessionEntity.getLatestMsgId();
        latestMsgData = sessionEntity.getLatestMsgData();
        updateTime = sessionEntity.getUpdated();
        // Only 1 counts as top; any other value gives false.
        isTop = sessionEntity.getIsTop() == 1;
        // Without an unread record the count stays 0 and the session counts as not shielded.
        if (unreadEntity != null) {
            unReadCnt = unreadEntity.getUnReadCnt();
            isForbidden = unreadEntity.isForbidden();
        }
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

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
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

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The same name as {@link #getName()}. */
    public String getChatName() {
        return name;
    }

    /**
     * Writes the same field as setName.
     */
    public void setChatName(String chatName) {
        this.name = chatName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The list itself, not a copy, so changing it changes this row.
     */
    public List<String> getAvatar() {
        return avatar;
    }

    public void setAvatar(List<String> avatar) {
        this.avatar = avatar;
    }

    /** The first avatar, or "" when there is none. */
    public String getAvatarUrl() {
        // null or an empty list gives "", [null] gives "", and ["x","y"] gives "x".
        return avatar == null || avatar.isEmpty() || avatar.get(0) == null ? "" : avatar.get(0);
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Changes this object only; nothing is written to storage.
     */
    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isForbidden() {
        return isForbidden;
    }

    public void setForbidden(boolean forbidden) {
        isForbidden = forbidden;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
