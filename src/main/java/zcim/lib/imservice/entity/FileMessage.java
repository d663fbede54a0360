/*
 * Represents a message whose content holds Gson JSON of a FileEntity, under display type 7.
 * buildForSend fills sender, receiver, timestamps and session key itself rather than through an
 * inherited builder, then serializes the entity into content. The network and database paths only
 * copy stored fields and leave decoding to fromFileJson, which caches what it decodes. setValue is
 * the route back from the cached entity into content. getSendContent encrypts content through the
 * Security singleton for sending.
 */
package zcim.lib.imservice.entity;

import com.google.gson.Gson;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.support.SequenceNumberMaker;

public class FileMessage extends MessageEntity implements Serializable {

    private FileEntity entity;

    public FileEntity getEntity() {
        return entity;
    }

    /**
     * Returns the cache when set, and otherwise parses and caches only content containing
     * "file_name". Other content yields a fresh empty FileEntity on each call, which is not
     * cached. A null content throws NullPointerException.
     */
    public FileEntity fromFileJson() {
        if (entity != null) {
            return entity;
        }
        if (this.content.contains("file_name")) {

            entity = super.fromJson(this.content, FileEntity.class);
            return entity;


        }
        return new FileEntity();
    }


    /**
     * Overwrites content with the JSON of the cached entity. Edits to the entity reach content,
     * and so getSendContent, only through this call.
     */
    public void setValue() {
        this.content = super.toJson(entity);
    }


    public void setEntity(FileEntity entity) {
        this.entity = entity;
    }

    /**
     * Besides the local message id, stores that id's string form as deleteTag.
     */
    public FileMessage() {
        msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
        deleteTag = String.valueOf(msgId);

    }

    /**
     * Copies each stored field; the entity cache stays empty until fromFileJson runs.
     */
    private FileMessage(MessageEntity msgEntity) {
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

    /**
     * Does not decode content; status 3 and display type 7 replace the source's values.
     */
    public static FileMessage parseFromNet(MessageEntity entity) {
        FileMessage FMessage = new FileMessage(entity);
        FMessage.setStatus(3);
        FMessage.setDisplayType(7);
        return FMessage;
    }


    /**
     * Any display type other than 7 throws a RuntimeException.
     */
    public static FileMessage parseFromDB(MessageEntity entity) {
        if (entity.getDisplayType() != 7) {
            throw new RuntimeException("#GroupActionMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        FileMessage FMessage = new FileMessage(entity);
        return FMessage;
    }


    /**
     * Sets status 1, display type 7 and the cached entity alongside sender and receiver.
     * buildSessionKey(true) runs last, after fromId, toId and msgType are in place.
     */
    public static FileMessage buildForSend(FileEntity entity,
                                           UserEntity loginUser,
                                           PeerEntity peerEntity) {

        FileMessage FMessage = new FileMessage();
        // Milliseconds are divided down to whole seconds and cast to int; for example,
        // 1,700,000,000,123 ms becomes 1,700,000,000. Created and updated share this value.
        int curTime = (int) (System.currentTimeMillis() / 1000);

        FMessage.setFromId(loginUser.getPeerId());
        FMessage.setFromName(loginUser.getMainName());
        FMessage.setFromAvatar(loginUser.getAvatar());
        FMessage.setToId(peerEntity.getPeerId());
        FMessage.setUpdated(curTime);
        FMessage.setCreated(curTime);
        FMessage.setStatus(1);
        FMessage.setEntity(entity);
        FMessage.setEntity(entity);
        FMessage.setDisplayType(7);

        // 群聊与单聊使用不同的消息类型
        int msgType = (peerEntity.getType() == 2) ? 21
                : 5;
        // Peer type 2 gives 21, any other peer type 5.
        FMessage.setMsgType(msgType);
        FMessage.setContent(new Gson().toJson(entity));
        FMessage.buildSessionKey(true);
        return FMessage;

    }


    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public byte[] getSendContent() {
        try {
            String str = new String(Security.getInstance().EncryptMsg(this.content));
            byte[] sendContent = str.getBytes("utf-8");
            return sendContent;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


}
