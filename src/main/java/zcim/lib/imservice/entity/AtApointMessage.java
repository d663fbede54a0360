/*
 * Wraps a message whose content is Gson JSON of an AtApointEntity, marked by display type 12.
 * parseFromNet and parseFromDB copy the stored fields from a plain MessageEntity without parsing
 * them. buildForSend starts from a fresh local id and serializes the given entity into content.
 * fromJson later decodes content on demand and caches the result in the entity field.
 * getSendContent encrypts content through the Security singleton for sending.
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

public class AtApointMessage  extends  MessageEntity implements Serializable {

    /**
     * Cached decoded form of content, filled by buildForSend or lazily by fromJson; it is not
     * refreshed if content changes afterwards.
     */
    private AtApointEntity entity;


    public AtApointEntity getEntity() {
        return entity;
    }

    /**
     * Returns the cache when set. Otherwise it parses only content containing "apoints", so other
     * content yields null. A parse failure is printed and also yields null, leaving the cache
     * empty so the next call tries again. A null content throws NullPointerException.
     */
    public AtApointEntity fromJson(){
        if(entity != null){
            return  entity;
        }
        if(this.content.contains("apoints")){
            try {
                entity =  super.fromJson(this.content,AtApointEntity.class);
                return entity;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return  null;
    }


    public void setEntity(AtApointEntity entity) {
        this.entity = entity;
    }

    /**
     * Takes a locally unique message id from the shared SequenceNumberMaker; other fields stay
     * unset until buildForSend fills them.
     */
    public AtApointMessage(){
        msgId   = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }

    private AtApointMessage(MessageEntity msgEntity){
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
     * Leaves the entity cache empty; callers decode it through fromJson. Status and display type
     * from the source are replaced by 3 and 12.
     */
    public static AtApointMessage parseFromNet(MessageEntity entity){
        AtApointMessage AtApointMessage = new AtApointMessage(entity);
        AtApointMessage.setStatus(3);
        AtApointMessage.setDisplayType(12);
        return AtApointMessage;
    }


    /**
     * Any display type other than 12 throws a RuntimeException instead of returning null.
     */
    public static  AtApointMessage parseFromDB(MessageEntity entity){
        if(entity.getDisplayType() != 12){
            throw new RuntimeException("#AtAppontMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        AtApointMessage AtApointMessage = new AtApointMessage(entity);
        return AtApointMessage;
    }


    /**
     * Sender and peer fields come from the inherited instance buildForSend. The entity is then
     * both cached and written into content, so fromJson returns it without parsing.
     */
    public static AtApointMessage buildForSend(final AtApointEntity entity, UserEntity loginUser, PeerEntity peerEntity){
        AtApointMessage AtApointMessage = new AtApointMessage();
        AtApointMessage.buildForSend(loginUser,peerEntity);
        AtApointMessage.setDisplayType(12);
        int msgType = 24;
        AtApointMessage.setMsgType(msgType);
        AtApointMessage.setStatus(1);
        AtApointMessage.setEntity(entity);
        AtApointMessage.setContent(new Gson().toJson(entity));
        return AtApointMessage;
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
