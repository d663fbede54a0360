/*
 * Carries a ChatRecordEntity as Gson JSON in content, under display type 10. Both parse paths
 * first copy the stored fields, then decode content straight into the entity field instead of
 * waiting for a later call. buildForSend serializes the given entity into content, so entity and
 * content agree from the start. getSendContent encrypts content through the Security singleton and
 * returns UTF-8 bytes, or null if that encoding is reported unsupported.
 */
package zcim.lib.imservice.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.support.SequenceNumberMaker;

public class ChatRecordMesssage extends MessageEntity implements Serializable {


    private ChatRecordEntity entity;

    /**
     * Allocates a locally unique message id; sender, peer and content come later from
     * buildForSend.
     */
    public ChatRecordMesssage(){
        msgId   = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }

    public ChatRecordEntity getEntity() {
        return this.entity;
    }


    public void setEntity(ChatRecordEntity entity) {
        this.entity = entity;
    }

    /**
     * Copies each stored field from the source; the entity stays null until a parse method decodes
     * content.
     */
    private ChatRecordMesssage(MessageEntity msgEntity){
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
     * Parses with no emptiness check; Gson returns null for empty or null content, which leaves
     * the entity null. Status 3 and display type 10 replace the source's values.
     */
    public static  ChatRecordMesssage parseFromNet(MessageEntity entity){
        ChatRecordMesssage messsage = new ChatRecordMesssage(entity);
        messsage.setStatus(3);
        messsage.setDisplayType(10);
        messsage.setEntity(new Gson().fromJson(entity.getContent(), ChatRecordEntity.class));
        return messsage;
    }


    /**
     * Any display type other than 10 throws a RuntimeException. Empty or null content skips
     * parsing and leaves the entity null. Malformed JSON lets Gson's JsonSyntaxException escape
     * this method.
     */
    public static  ChatRecordMesssage parseFromDB(MessageEntity entity){
        if(entity.getDisplayType() != 10){
            throw new RuntimeException("#ChatRecordMesssage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        ChatRecordMesssage messsage = new ChatRecordMesssage(entity);
        if(!TextUtils.isEmpty(entity.getContent())){
            messsage.setEntity(new Gson().fromJson(entity.getContent(),ChatRecordEntity.class));
        }
        return messsage;
    }

    /**
     * The inherited buildForSend fills sender and peer before display type, message type, entity
     * and serialized content are set here.
     */
    public static ChatRecordMesssage buildForSend(ChatRecordEntity entity, UserEntity loginUser, PeerEntity peerEntity){
        ChatRecordMesssage chatRecordMesssage = new ChatRecordMesssage();
        chatRecordMesssage.buildForSend(loginUser,peerEntity);
        chatRecordMesssage.setDisplayType(10);
        // 群聊与单聊使用不同的消息类型
        int msgType = (peerEntity.getType() == 2) ? 20
                : 4;
        // Peer type 2 selects 20, any other peer type 4; for example, a peer of type 1 gets 4.
        chatRecordMesssage.setMsgType(msgType);
        chatRecordMesssage.setEntity(entity);
        chatRecordMesssage.setContent(new Gson().toJson(entity));
        return chatRecordMesssage;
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
