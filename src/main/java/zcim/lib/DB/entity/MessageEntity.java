/*
 * Models a stored chat message together with display-only fields that are filled in when it is
 * shown, and derives its session from the message type. getSessionType classifies msgType as group
 * or single, and getPeerId and buildSessionKey turn that into the "type_peerId" key. buildForSend
 * prepares a new outgoing message from the login user and the peer. setDisplayByMsgType keeps
 * displayType in step with msgType, and getMessageDisplay reads displayType to produce the
 * session-list preview. One static Gson instance serves every message for the JSON helpers that
 * read content formats.
 */
package zcim.lib.DB.entity;

import com.google.gson.Gson;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import zcim.lib.config.DBConstant;
import zcim.lib.imservice.entity.AtApointEntity;
import zcim.lib.imservice.entity.ChatRecordEntity;
import zcim.lib.imservice.entity.FileEntity;
import zcim.lib.imservice.entity.LinkEntity;
import zcim.lib.imservice.entity.QuoteEntity;

/**
 * One chat message (table Message). id is the local row id; msgId the server's id, or a local one
 * (above 90000000) until the server acknowledged it. sessionKey is "sessionType_peerId". status:
 * 1 sending, 2 failed, 3 sent or received. read: "1" once a single-chat peer read it, or the
 * comma-separated ids of the group members who did. The subclasses in imservice.entity give each
 * displayType its content format.
 */
public class MessageEntity implements Serializable {
    protected Long id;
    protected int msgId;
    protected int fromId;
    protected int toId;
    protected String sessionKey;
    protected String content;
    protected int msgType;
    protected int displayType;
    protected int status;
    protected int created;
    protected int updated;
    /**
     * A string because it holds either the single-chat flag or a list of member ids. It is null on
     * a message built with the no-argument constructor.
     */
    protected String read;
    protected String deleteTag;

    /** Not stored: filled from the contacts when shown. */
    protected String fromName;
    protected String fromAvatar;
    /** UI only: -1 not yet known, 0 the login user's, 1 someone else's. */
    protected int isMine = -1;
    /** UI only: 1 when selected in multi-select. */
    protected int isSelected;
    /** UI only: whether the text may hold emoji art. */
    protected boolean GIfEmo;

    /**
     * Static, so one Gson is shared by all messages. The transient modifier adds nothing, because
     * static fields are never part of Java serialization.
     */
    protected static transient Gson gson = new Gson();

    public MessageEntity() {
    }

    /**
     * Sets only the stored columns. fromName, fromAvatar, isSelected and GIfEmo stay at their
     * defaults, and isMine keeps its initial -1.
     */
    public MessageEntity(Long id, int msgId, int fromId, int toId, String sessionKey, String content, int msgType,
                         int displayType, int status, int created, int updated, String read, String deleteTag) {
        this.id = id;
        this.msgId = msgId;
        this.fromId = fromId;
        this.toId = toId;
        this.sessionKey = sessionKey;
        this.content = content;
        this.msgType = msgType;
        this.displayType = displayType;
        this.status = status;
        this.created = created;
        this.updated = updated;
        this.read = read;
        this.deleteTag = deleteTag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getDeleteTag() {
        return deleteTag;
    }

    public void setDeleteTag(String deleteTag) {
        this.deleteTag = deleteTag;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public int getIsMine() {
        return isMine;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isGIfEmo() {
        return GIfEmo;
    }

    public void setGIfEmo(boolean GIfEmo) {
        this.GIfEmo = GIfEmo;
    }

    /** 2 for the group message types, else 1. */
    public int getSessionType() {
        // Any msgType not listed here falls to the default and is treated as a single chat. A
        // group type missing from this list would therefore get single-chat session keys.
        switch (msgType) {
            case DBConstant.MSG_TYPE_GROUP_TEXT:
            case DBConstant.MSG_TYPE_GROUP_AUDIO:
            case DBConstant.MSG_TYPE_GROUP_LINK:
            case DBConstant.MSG_TYPE_GROUP_CHATRECORD:
            case DBConstant.MSG_TYPE_GROUP_FILE:
            case DBConstant.MSG_TYPE_GROUP_PICTURE:
            case DBConstant.MSG_TYPE_GROUP_EXPRESSION:
            case DBConstant.MSG_TYPE_GROUP_ATAPPOINT:
            case DBConstant.MSG_TYPE_GROUP_REVOKE:
            case DBConstant.MSG_TYPE_GROUP_NOTICE:
            case DBConstant.MSG_TYPE_GROUP_SUPER:
            case DBConstant.MSG_TYPE_GROUP_NOTIFY:
            case DBConstant.MSG_TYPE_GROUP_QUOTE:
                return DBConstant.SESSION_TYPE_GROUP;
            default:
                return DBConstant.SESSION_TYPE_SINGLE;
        }
    }

    /**
     * The other side of the chat: the group for a group message; for a single chat the receiver
     * when the login user sent it (isSend), else the sender.
     */
    public int getPeerId(boolean isSend) {
        // For a group message toId is the group, so isSend does not matter. In a single chat
        // between users 7 and 9, take login user 7. A message 7 sent to 9, with isSend true,
        // returns toId 9. A message 9 sent to 7, with isSend false, returns fromId 9. Both land in
        // session "1_9".
        if (getSessionType() == DBConstant.SESSION_TYPE_GROUP || isSend) {
            return toId;
        }
        return fromId;
    }

    public void buildSessionKey(boolean isSend) {
        // Depends on the current msgType, so the message type must be set first. For example, a
        // group message to group 1005 gets "2_1005".
        sessionKey = getSessionType() + "_" + getPeerId(isSend);
    }

    /** Fills sender, receiver, times, sending status and session key of a new message. */
    public void buildForSend(UserEntity loginUser, PeerEntity peerEntity) {
        // Seconds since the epoch, narrowed to int to fit created and updated.
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        fromId = loginUser.getPeerId();
        fromName = loginUser.getMainName();
        fromAvatar = loginUser.getAvatar();
        // The peer's server id, whether a user or a group. getPeerId returns it for both kinds
        // when isSend is true.
        toId = peerEntity.getPeerId();
        created = nowTime;
        updated = nowTime;
        // 1 is the sending state in the status scheme described for this class.
        status = 1;
        msgType = peerEntity.getType() == DBConstant.SESSION_TYPE_GROUP ? DBConstant.MSG_TYPE_GROUP_TEXT
                : DBConstant.MSG_TYPE_SINGLE_TEXT;
        // The subclass sets its own message type after this; the key follows from the peer.
        sessionKey = peerEntity.getType() + "_" + toId;
    }

    /** The content as sent: ciphered, UTF-8. */
    public byte[] getSendContent() {
        try {
            // A null content is ciphered as an empty string instead of failing. The cipher's
            // output is then encoded as UTF-8 bytes.
            return new String(Security.getInstance().EncryptMsg(content == null ? "" : content)).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // Returns null rather than throwing when UTF-8 encoding is unsupported, so callers
            // must handle a null result.
            return null;
        }
    }

    /** Sets the message type and the display type that goes with it. */
    public void setDisplayByMsgType(int msgType) {
        // msgType is stored before the switch, so calling this method always changes both fields
        // together.
        this.msgType = msgType;
        switch (msgType) {
            case DBConstant.MSG_TYPE_SINGLE_AUDIO:
            case DBConstant.MSG_TYPE_GROUP_AUDIO:
                displayType = DBConstant.SHOW_AUDIO_TYPE;
                break;
            case DBConstant.MSG_TYPE_SINGLE_LINK:
            case DBConstant.MSG_TYPE_GROUP_LINK:
                displayType = DBConstant.SHOW_LINK_TEXT;
                break;
            case DBConstant.MSG_TYPE_SINGLE_CHATRECORD:
            case DBConstant.MSG_TYPE_GROUP_CHATRECORD:
                displayType = DBConstant.SHOW_RECORD_TYPE;
                break;
            case DBConstant.MSG_TYPE_SINGLE_FILE:
            case DBConstant.MSG_TYPE_GROUP_FILE:
                displayType = DBConstant.SHOW_FILE_TYPE;
                break;
            case DBConstant.MSG_TYPE_SINGLE_PICTURE:
            case DBConstant.MSG_TYPE_GROUP_PICTURE:
                displayType = DBConstant.SHOW_IMAGE_TYPE;
                break;
            case DBConstant.MSG_TYPE_SINGLE_REVOKE:
            case DBConstant.MSG_TYPE_GROUP_REVOKE:
                displayType = DBConstant.SHOW_REVOKE;
                break;
            case DBConstant.MSG_TYPE_SINGLE_SUPER:
            case DBConstant.MSG_TYPE_GROUP_SUPER:
                displayType = DBConstant.SHOW_SUPER_TYPE;
                break;
            case DBConstant.MSG_TYPE_SINGLE_NOTIFY:
            case DBConstant.MSG_TYPE_GROUP_NOTIFY:
                displayType = DBConstant.SHOW_NOTIFY;
                break;
            // At-mentions and notices exist only as group types, so each has a single case.
            case DBConstant.MSG_TYPE_GROUP_ATAPPOINT:
                displayType = DBConstant.SHOW_AT;
                break;
            case DBConstant.MSG_TYPE_GROUP_NOTICE:
                displayType = DBConstant.SHOW_NOTICE_TYPE;
                break;
            case DBConstant.MSG_TYPE_SINGLE_QUOTE:
            case DBConstant.MSG_TYPE_GROUP_QUOTE:
                displayType = DBConstant.SHOW_QUOTE;
                break;
            // Text types, MSG_TYPE_GROUP_EXPRESSION and any other unlisted type get the plain text
            // display.
            default:
                displayType = DBConstant.SHOW_ORIGIN_TEXT_TYPE;
        }
    }

    /** The text a session list shows for this message. */
    public String getMessageDisplay() {
        // SHOW_GIF_TYPE is never produced by setDisplayByMsgType and appears only if set through
        // setDisplayType. SHOW_NOTIFY and SHOW_QUOTE have no case here, so they reach the default
        // and show their content.
        switch (displayType) {
            case DBConstant.SHOW_ORIGIN_TEXT_TYPE:
            case DBConstant.SHOW_AT:
                // Returns content as it is, which may be null, unlike the default branch.
                return content;
            case DBConstant.SHOW_IMAGE_TYPE:
            case DBConstant.SHOW_GIF_TYPE:
                return DBConstant.DISPLAY_FOR_IMAGE;
            case DBConstant.SHOW_AUDIO_TYPE:
                return DBConstant.DISPLAY_FOR_AUDIO;
            case DBConstant.SHOW_LINK_TEXT:
                return DBConstant.DISPLAY_FOR_LINK;
            case DBConstant.SHOW_FILE_TYPE:
                return DBConstant.DISPLAY_FOR_FILE;
            case DBConstant.SHOW_SUPER_TYPE:
                return DBConstant.DISPLAY_FOR_SUPER;
            case DBConstant.SHOW_NOTICE_TYPE:
                return DBConstant.DISPLAY_FOR_NOTICE;
            case DBConstant.SHOW_RECORD_TYPE:
                return DBConstant.DISPLAY_FOR_RECORD;
            case DBConstant.SHOW_REVOKE:
                return "撤回了一条消息";
            default:
                // Any display type not listed shows its raw content. DISPLAY_FOR_ERROR is used
                // only when content is null.
                return content == null ? DBConstant.DISPLAY_FOR_ERROR : content;
        }
    }

    /**
     * A generic parse with the shared Gson. The typed helpers below are shortcuts for the quote,
     * chat record, at, link and file content formats.
     */
    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public QuoteEntity fromQuoteJson(String json) {
        return gson.fromJson(json, QuoteEntity.class);
    }

    public ChatRecordEntity fromChatRecordJson(String json) {
        return gson.fromJson(json, ChatRecordEntity.class);
    }

    public AtApointEntity fromAtJson(String json) {
        return gson.fromJson(json, AtApointEntity.class);
    }

    public LinkEntity fromLinkJson(String json) {
        return gson.fromJson(json, LinkEntity.class);
    }

    public FileEntity fromFileJson(String json) {
        return gson.fromJson(json, FileEntity.class);
    }
}
