/*
 * Represents a revoke notice for an earlier message, with display type 11 and content carried
 * through as given. Received and stored copies come from parseFromNet and parseFromDB.
 * buildForSend makes an outgoing one either from a bare msgId and content or from the message
 * being revoked. getSendContent encrypts content for sending.
 */
package zcim.lib.imservice.entity;

import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.support.SequenceNumberMaker;

/**
 * 消息撤销
 */

public class RevokeMessage extends MessageEntity implements Serializable {

    public RevokeMessage() {
        // Both buildForSend variants overwrite this fresh local msgId with the msgId they are
        // given.
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }
    private RevokeMessage(MessageEntity entity) {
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
    }
    public static RevokeMessage parseFromNet (MessageEntity entity) {
        RevokeMessage revokeMessage = new RevokeMessage(entity);
        revokeMessage.setStatus(3);
        revokeMessage.setDisplayType(11);
        return revokeMessage;
    }
    public static RevokeMessage parseFromDB(MessageEntity entity) {
        // Only display type 11 is accepted; anything else throws a RuntimeException.
        if(entity.getDisplayType() != 11) {
            throw new RuntimeException("#GroupActionMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        RevokeMessage revokeMessage = new RevokeMessage(entity);
        return revokeMessage;
    }


    /**
     * The inherited setup runs first. The msgId, the display type, the message type (32 when the
     * peer type is 2, else 8) and the content are set after it and take precedence.
     */
    public static RevokeMessage buildForSend(String content,int msgId
            ,UserEntity loginUser, PeerEntity peerEntity) {
        RevokeMessage revokeMessage = new RevokeMessage();
        revokeMessage.buildForSend(loginUser, peerEntity);
        revokeMessage.setMsgId(msgId);
        revokeMessage.setDisplayType(11);
        revokeMessage.setMsgType(peerEntity.getType() == 2?
                32 : 8);
        revokeMessage.setContent(content);
        return revokeMessage;
    }
    /**
     * Copies both the msgId and the local id of the revoked message and reuses its content, so the
     * notice carries the same identifiers as the message it revokes.
     */
    public static RevokeMessage buildForSend(MessageEntity messageEntity
            ,UserEntity loginUser, PeerEntity peerEntity) {
        RevokeMessage revokeMessage = new RevokeMessage();
        revokeMessage.buildForSend(loginUser, peerEntity);
        revokeMessage.setMsgId(messageEntity.getMsgId());
        revokeMessage.setId(messageEntity.getId());
        revokeMessage.setDisplayType(11);
        revokeMessage.setMsgType(peerEntity.getType() == 2?
                32 : 8);
        revokeMessage.setContent(messageEntity.getContent());
        return revokeMessage;
    }
    @Override
    public String getContent() {
        return content;
    }

    @Override
    public byte[] getSendContent() {
        try {
            // Returns the UTF-8 bytes of the encrypted content, or null, with a printed trace, if
            // that encoding is unsupported.
            return new String( Security.getInstance().EncryptMsg(content)).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
