/*
 * Adapts a MessageEntity to a text message in three ways: a copy of a received row, a copy of a
 * stored row, or a new outgoing one. The copy constructor carries every column, including the
 * sender's name and avatar, so a row read back and re-wrapped keeps them. parseFromNet and
 * buildForSend only ever set display type 1; type 5 arrives solely through parseFromDB.
 */
package zcim.lib.imservice.entity;

import java.io.Serializable;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.support.SequenceNumberMaker;

/**
 * Text message (display type 1, or 5 for a GIF emoji). Its content is the plain text; it is
 * ciphered when sent.
 */
public class TextMessage extends MessageEntity implements Serializable {

    public TextMessage() {
        // New outgoing texts get a local unique id; the copy constructor keeps the stored one
        // instead.
        msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }

    private TextMessage(MessageEntity entity) {
        this.id = entity.getId();
        this.msgId = entity.getMsgId();
        this.fromId = entity.getFromId();
        this.toId = entity.getToId();
        this.sessionKey = entity.getSessionKey();
        this.content = entity.getContent();
        this.msgType = entity.getMsgType();
        this.displayType = entity.getDisplayType();
        this.status = entity.getStatus();
        this.created = entity.getCreated();
        this.updated = entity.getUpdated();
        this.read = entity.getRead();
        this.deleteTag = entity.getDeleteTag();
        this.fromName = entity.getFromName();
        this.fromAvatar = entity.getFromAvatar();
    }

    /** A received text: display type 1, status 3 (received). */
    public static TextMessage parseFromNet(MessageEntity entity) {
        TextMessage textMessage = new TextMessage(entity);
        textMessage.setStatus(3);
        // Overrides whatever display type the row carried, so a received GIF row is also shown as
        // type 1 here.
        textMessage.setDisplayType(1);
        return textMessage;
    }

    /** Only display types 1 and 5 are text. */
    public static TextMessage parseFromDB(MessageEntity entity) {
        if (entity.getDisplayType() != 1 && entity.getDisplayType() != 5) {
            throw new RuntimeException("#TextMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        return new TextMessage(entity);
    }

    /** A new text to peerEntity: message type 17 for a group, else 1. */
    public static TextMessage buildForSend(String content, UserEntity fromUser, PeerEntity peerEntity) {
        TextMessage textMessage = new TextMessage();
        // The inherited buildForSend runs first, so the display type, message type, status and
        // content set after it replace anything it set.
        textMessage.buildForSend(fromUser, peerEntity);
        textMessage.setDisplayType(1);
        textMessage.setMsgType(peerEntity.getType() == 2 ? 17 : 1);
        textMessage.setStatus(1);
        // The text is stored exactly as given, with no trimming or empty check.
        textMessage.setContent(content);
        return textMessage;
    }
}
