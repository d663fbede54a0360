/*
 * Represents a quote reply message whose content is a QuoteEntity serialised to JSON. The first
 * buildForSend summarises the quoted message into a QuoteEntity, and the second turns that entity
 * into an outgoing message from the logged-in user to a peer. parseFromNet and parseFromDB wrap
 * received or stored messages with display type 14. fromJson reads content back through the
 * inherited fromQuoteJson, and getSendContent encrypts content for sending.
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
import zcim.lib.protobuf.helper.Java2ProtoBuf;

/**
 * 引用类消息
 */

public class QuoteMessage extends MessageEntity implements Serializable {

    public QuoteEntity fromJson() {
        return this.fromQuoteJson(content);
    }

    public QuoteMessage() {
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }
    private QuoteMessage(MessageEntity entity) {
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
    public static QuoteMessage parseFromNet (MessageEntity entity) {
        QuoteMessage at = new QuoteMessage(entity);
        at.setStatus(3);
        at.setDisplayType(14);
        return at;
    }
    public static QuoteMessage parseFromDB(MessageEntity entity) {
        // Only display type 14 is accepted; anything else throws a RuntimeException.
        if(entity.getDisplayType() != 14) {
            throw new RuntimeException("#TextMessage# parseFromDB,not SHOW_LINK_TEXT");
        }
        QuoteMessage linkMessage = new QuoteMessage(entity);
        return linkMessage;
    }

    /**
     * Builds the quote summary. repay holds readable text for the quoted message: the @ text, the
     * link URL, the image URL, the part chosen by sendMsgType for a quoted quote, or else the raw
     * content. msgData differs only for @ and link messages, where it keeps the raw JSON content.
     * Quoting a LinkMessage therefore gives repay = its URL and msgData = its JSON.
     */
    public static QuoteMessage buildForSend(MessageEntity message,String content,int SendMsgType,
                                            UserEntity loginUser, PeerEntity peerEntity) {
        QuoteEntity quoteEntity = new QuoteEntity();
        quoteEntity.setFromName(message.getFromName());
        quoteEntity.setMsgId(message.getMsgId());
        // The creation time in seconds, stored as a decimal string.
        quoteEntity.setMsgTime(message.getCreated()+"");
        if (message instanceof AtApointMessage) {
            quoteEntity.setRepay(((AtApointMessage)message).fromJson().getContent());
        } else if (message instanceof LinkMessage) {
            quoteEntity.setRepay(((LinkMessage)message).fromJson().getUrl());
        }else if (message instanceof ImageMessage) {
            quoteEntity.setRepay(((ImageMessage)message).getUrl());
        } else if (message instanceof QuoteMessage) {
            QuoteEntity quoteEntity1 = ((QuoteMessage)message).fromJson();
            // For a quote of a quote, sendMsgType 1 uses quoteMsg as text, 2 uses the @ content, 3
            // uses the link URL, and any other value falls back to quoteMsg.
            if (quoteEntity1.getSendMsgType() == 1) {
                quoteEntity.setRepay(quoteEntity1.getQuoteMsg());
            } else if (quoteEntity1.getSendMsgType() == 2) {
                quoteEntity.setRepay(quoteEntity1.fromAtJson().getContent());
            } else if (quoteEntity1.getSendMsgType() == 3) {
                quoteEntity.setRepay(quoteEntity1.fromLinkJson().getUrl());
            }else {
                quoteEntity.setRepay(quoteEntity1.getQuoteMsg());
            }
        } else {
            quoteEntity.setRepay(message.getContent());
        }
        if (message instanceof ImageMessage) {
            quoteEntity.setMsgData(((ImageMessage)message).getUrl());
        }else if (message instanceof QuoteMessage) {
            QuoteEntity quoteEntity1 = ((QuoteMessage)message).fromJson();
            if (quoteEntity1.getSendMsgType() == 1) {
                quoteEntity.setMsgData(quoteEntity1.getQuoteMsg());
            } else if (quoteEntity1.getSendMsgType() == 2) {
                quoteEntity.setMsgData(quoteEntity1.fromAtJson().getContent());
            } else if (quoteEntity1.getSendMsgType() == 3) {
                quoteEntity.setMsgData(quoteEntity1.fromLinkJson().getUrl());
            }else {
                quoteEntity.setMsgData(quoteEntity1.getQuoteMsg());
            }

        } else {
            quoteEntity.setMsgData(message.getContent());
        }
        // Stored as the protobuf enum number that Java2ProtoBuf maps the Java type to, not as the
        // Java type itself.
        quoteEntity.setMsgType(Java2ProtoBuf.getProtoMsgType(message.getMsgType()).getNumber());
        quoteEntity.setQuoteMsg(content);
        quoteEntity.setSendMsgType(SendMsgType);
        return buildForSend(quoteEntity,loginUser,peerEntity);
    }


    /**
     * Clearing both parse caches first keeps them out of the JSON; this changes the entity passed
     * in. The message type is 37 when the peer type is 2, else 36. Status is 1, and both
     * timestamps are the current time in seconds.
     */
    public static QuoteMessage buildForSend(QuoteEntity quoteEntity
            ,UserEntity loginUser, PeerEntity peerEntity) {
        quoteEntity.setLinkEntity(null);
        quoteEntity.setAtEntity(null);
        Gson gson = new Gson();
        String json = gson.toJson(quoteEntity);
        QuoteMessage msg = new QuoteMessage();
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        msg.setFromId(loginUser.getPeerId());
        msg.setFromName(loginUser.getMainName());
        msg.setFromAvatar(loginUser.getAvatar());
        msg.setToId(peerEntity.getPeerId());
        msg.setUpdated(nowTime);
        msg.setCreated(nowTime);
        msg.setDisplayType(14);
        msg.setGIfEmo(true);
        msg.setMsgType(peerEntity.getType() == 2?
                37 : 36);
        msg.setStatus(1);
        msg.setContent(json);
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
            // Returns the UTF-8 bytes of the encrypted content, or null, with a printed trace, if
            // that encoding is unsupported.
            return new String(Security.getInstance().EncryptMsg(content)).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
