/*
 * Represents a hyperlink chat message whose content is the JSON form of a LinkEntity. parseFromNet
 * wraps a decoded network message, parseFromDB wraps a stored one after checking its display type,
 * and buildForSend fills a new outgoing message from the sender, the peer and the entity. fromJson
 * lazily parses content back into the entity and caches it, and getSendContent encrypts content
 * for the wire.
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

/**
 * 超链接
 */

public class LinkMessage extends MessageEntity implements Serializable {

    /**
     * Returns the cached entity if one is set. Otherwise it parses content only when content
     * contains "title" and caches the result. Content without that key yields null and leaves the
     * cache empty, so later calls repeat the check.
     */
    public LinkEntity fromJson() {
        if (entity != null) {
            return entity;
        }
        if (content.contains("title")) {
            entity = super.fromJson(content, LinkEntity.class);
        } else {
            return null;
        }
        return entity;
    }

    private LinkEntity entity;
    public LinkEntity getEntity() {return entity; }
    public void setEntity(LinkEntity entity) { this.entity = entity; }

    /**
     * Each new outgoing message gets a fresh local unique msgId; the copy constructor below keeps
     * the stored msgId instead.
     */
    public LinkMessage() {
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }
    /**
     * Copies these thirteen fields from the decoded or stored entity; fields not listed, such as
     * fromName and fromAvatar, keep their defaults.
     */
    private LinkMessage(MessageEntity entity) {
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
    public static LinkMessage parseFromNet (MessageEntity entity) {
        LinkMessage linkMessage = new LinkMessage(entity);
        linkMessage.setStatus(3);
        linkMessage.setDisplayType(6);
        return linkMessage;
    }
    public static LinkMessage parseFromDB(MessageEntity entity) {
        // Throws a RuntimeException for any display type other than 6, the value that parseFromNet
        // and buildForSend assign.
        if(entity.getDisplayType() != 6) {
            throw new RuntimeException("#TextMessage# parseFromDB,not SHOW_LINK_TEXT");
        }
        LinkMessage linkMessage = new LinkMessage(entity);
        return linkMessage;
    }


    public static LinkMessage buildForSend(LinkEntity linkEntity
            ,UserEntity loginUser, PeerEntity peerEntity) {
        Gson gson = new Gson();
        String json = gson.toJson(linkEntity);
        LinkMessage msg = new LinkMessage();
        // Seconds since the epoch, narrowed to int, used for both created and updated.
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        msg.setFromId(loginUser.getPeerId());
        msg.setFromName(loginUser.getMainName());
        msg.setFromAvatar(loginUser.getAvatar());
        msg.setToId(peerEntity.getPeerId());
        msg.setUpdated(nowTime);
        msg.setCreated(nowTime);
        msg.setDisplayType(6);
        msg.setGIfEmo(true);
        msg.setMsgType(peerEntity.getType() == 2?
                19 : 3);
        msg.setStatus(1);

        msg.setContent(json);
        // Keeping the source entity as the cache lets fromJson return it without parsing the JSON
        // again.
        msg.setEntity(linkEntity);
        msg.buildSessionKey(true);
        return msg;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public byte[] getSendContent() {
        try {
            // Encrypts content, wraps the result in a String and returns its UTF-8 bytes; if UTF-8
            // were unsupported, the trace is printed and null is returned.
            return new String( Security.getInstance().EncryptMsg(content)).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
