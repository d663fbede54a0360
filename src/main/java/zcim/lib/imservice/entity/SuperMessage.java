/*
 * Wraps a MessageEntity whose content is a card in JSON and caches the parsed SuperEntity. A
 * received or stored row is copied field by field by the private constructor and then parsed once.
 * An outgoing card gets a fresh local id, is addressed through the inherited buildForSend, and has
 * its entity written into content. The cached entity and content must agree, and setEntity alone
 * does not rewrite content.
 */
package zcim.lib.imservice.entity;

import android.text.TextUtils;

import java.io.Serializable;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.support.SequenceNumberMaker;

/**
 * Business card message (display type 8): its content is a SuperEntity as JSON.
 */
public class SuperMessage extends MessageEntity implements Serializable {
    /**
     * The parsed form of content; stays null until toSuperEntity parses successfully or setEntity
     * is called.
     */
    private SuperEntity entity;

    public SuperMessage() {
        // Only messages built on this side take this path; the copy constructor keeps the id of
        // the source row instead.
        msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }

    /**
     * Copies the stored columns one by one; unlike TextMessage's copy, fromName and fromAvatar are
     * not carried over.
     */
    private SuperMessage(MessageEntity msgEntity) {
        this.id = msgEntity.getId();
        this.msgId = msgEntity.getMsgId();
        this.fromId = msgEntity.getFromId();
        this.toId = msgEntity.getToId();
        this.sessionKey = msgEntity.getSessionKey();
        this.content = msgEntity.getContent();
        this.msgType = msgEntity.getMsgType();
        this.displayType = msgEntity.getDisplayType();
        this.status = msgEntity.getStatus();
        this.created = msgEntity.getCreated();
        this.updated = msgEntity.getUpdated();
        this.read = msgEntity.getRead();
        this.deleteTag = msgEntity.getDeleteTag();
    }

    public SuperEntity getEntity() {
        return entity;
    }

    public void setEntity(SuperEntity entity) {
        this.entity = entity;
    }

    /** Parses the content once; null when it is no card. */
    public SuperEntity toSuperEntity() {
        // The "msgType" substring test skips parsing content that cannot hold a card; an entity
        // that is already cached is never parsed again.
        if (entity == null && !TextUtils.isEmpty(content) && content.contains("msgType")) {
            try {
                entity = fromJson(content, SuperEntity.class);
            } catch (RuntimeException e) {
                // A parse failure leaves entity null, so a later call tries again.
                return null;
            }
        }
        return entity;
    }

    public static SuperMessage parseFromNet(MessageEntity entity) {
        SuperMessage message = new SuperMessage(entity);
        // Forces the received status 3 and card display type 8, whatever the server row held.
        message.setStatus(3);
        message.setDisplayType(8);
        message.toSuperEntity();
        return message;
    }

    public static SuperMessage parseFromDB(MessageEntity entity) {
        // The caller must route by display type first, because any other type throws here.
        if (entity.getDisplayType() != 8) {
            throw new RuntimeException("#SuperMessage# parseFromDB,not SHOW_SUPER_TYPE");
        }
        SuperMessage message = new SuperMessage(entity);
        message.toSuperEntity();
        return message;
    }

    /** A card to peerEntity: message type 34 for a group, else 9. */
    public static SuperMessage buildForSend(SuperEntity entity, UserEntity loginUser, PeerEntity peerEntity) {
        SuperMessage message = new SuperMessage();
        message.buildForSend(loginUser, peerEntity);
        message.setDisplayType(8);
        message.setMsgType(peerEntity.getType() == 2 ? 34 : 9);
        message.setStatus(1);
        message.setEntity(entity);
        // Content is derived from the entity just set, so the two agree when the message leaves.
        message.setContent(message.toJson(entity));
        return message;
    }
}
