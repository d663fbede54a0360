/*
 * Holds a group notice as plain text content, marked by display type 9 and message type 33, with
 * no decoded entity. The network and database paths copy the stored fields unchanged apart from
 * status and display type. buildForSend takes the text as-is after the inherited sender and
 * receiver setup. getSendContent encrypts the text through the Security singleton and returns
 * UTF-8 bytes, or null if that encoding is reported unsupported.
 */
package zcim.lib.imservice.entity;

import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.support.SequenceNumberMaker;

public class GroupNoticeMessage extends MessageEntity implements Serializable {

    /**
     * Allocates a locally unique message id; everything else comes from buildForSend.
     */
    public GroupNoticeMessage(){
        msgId   = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }

    /**
     * Copies each stored field one by one, including the raw text content.
     */
    private GroupNoticeMessage(MessageEntity msgEntity){
        this.id     = msgEntity.getId();
        this.msgId  = msgEntity.getMsgId();
        this.fromId = msgEntity.getFromId();
        this.toId   = msgEntity.getToId();
        this.sessionKey = msgEntity.getSessionKey();
        this.content    = msgEntity.getContent();
        this.msgType    = msgEntity.getMsgType();
        this.displayType    = msgEntity.getDisplayType();
        this.status         = msgEntity.getStatus();
        this.created        = msgEntity.getCreated();
        this.updated        = msgEntity.getUpdated();
        this.read           = msgEntity.getRead();
        this.deleteTag      = msgEntity.getDeleteTag();
    }

    /**
     * Status 3 and display type 9 override whatever the source carried.
     */
    public static GroupNoticeMessage parseFromNet(MessageEntity entity){
        GroupNoticeMessage noticeMessage = new GroupNoticeMessage(entity);
        noticeMessage.setStatus(3);
        noticeMessage.setDisplayType(9);
        return noticeMessage;
    }

    /**
     * Any display type other than 9 throws a RuntimeException rather than returning null.
     */
    public static  GroupNoticeMessage parseFromDB(MessageEntity entity){
        if(entity.getDisplayType() != 9){
            throw new RuntimeException("#GroupNoticeMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        GroupNoticeMessage noticeMessage = new GroupNoticeMessage(entity);
        return noticeMessage;
    }

    /**
     * The text goes into content unchanged; message type is always 33, whatever the receiver's
     * peer type.
     */
    public static GroupNoticeMessage buildForSend(String text, UserEntity sender, PeerEntity receiver){
        GroupNoticeMessage GroupNoticeMessage = new GroupNoticeMessage();
        GroupNoticeMessage.buildForSend(sender,receiver);
        GroupNoticeMessage.setDisplayType(9);
        int msgType = 33;
        GroupNoticeMessage.setMsgType(msgType);
        GroupNoticeMessage.setContent(text);
        return  GroupNoticeMessage;
    }

    @Override
    public String getContent(){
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
