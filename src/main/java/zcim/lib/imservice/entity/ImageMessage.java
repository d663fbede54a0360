/*
 * Models an image message that keeps path, url and load status in their own fields. getContent
 * rebuilds them as a small JSON object. On the wire only the url is sent, wrapped in fixed marker
 * strings and encrypted; parseFromNet strips the markers off again. parseFromDB instead reads
 * path, url and loadStatus from the stored JSON. A class-wide map keyed by database id gathers
 * image messages, and getImageMessageList returns a snapshot of it sorted newest first. The static
 * methods that touch the map are synchronized on the class.
 */
package zcim.lib.imservice.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mogujie.tt.Security;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.support.SequenceNumberMaker;

public class ImageMessage extends MessageEntity implements Serializable {


    /**
     * Shared by all instances and keyed by getId(). Adding a message with an id already present
     * replaces the earlier entry; entries stay until clearImageMessageList.
     */
    private static HashMap<Long, ImageMessage> imageMessageMap = new HashMap<>();
    /**
     * Replaced by a new list on every getImageMessageList call and returned directly to the
     * caller.
     */
    private static ArrayList<ImageMessage> imageList  = null;
    private String path = "";
    private String url  = "";

    /**
     * Gson JSON of an ImageEntity, set by the ImageEntity overload of buildForSend; getContent
     * does not include it.
     */
    private String imageInfo = "";

    public String getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    /**
     * Skips null messages and messages without a database id, since the id is the map key. Any
     * exception during the put is swallowed.
     */
    public static  synchronized void   addToImageMessageList(ImageMessage imageMessage){
        try {
            if(imageMessage == null || imageMessage.getId() == null){
                return;
            }
            imageMessageMap.put(imageMessage.getId(), imageMessage);
        } catch (Exception e) {
        }
    }

    /**
     * Decodes imageInfo rather than content. Returns null when imageInfo is empty or lacks
     * "fileName", and never caches the result.
     */
    public ImageEntity fromFileJson() {
        if(TextUtils.isEmpty(imageInfo)){
            return  null;
        }
        if (imageInfo.contains("fileName")) {

            ImageEntity entity = super.fromJson(this.imageInfo, ImageEntity.class);
            return entity;


        }
        return null;
    }

    /**
     * Copies the map values into a new list, sorted by updated descending with ties broken by id
     * descending. For example, (updated, id) pairs (5,1), (9,2), (9,3) come out as (9,3), (9,2),
     * (5,1).
     */
    public static synchronized ArrayList<ImageMessage> getImageMessageList(){
        imageList = new ArrayList<>();
        Set<Long> keys = imageMessageMap.keySet();
        for(Long key : keys){
            imageList.add(imageMessageMap.get(key));
        }

        Collections.sort(imageList, new Comparator<ImageMessage>() {
            @Override
            public int compare(ImageMessage obj1, ImageMessage obj2) {
                //降序排列
                Integer tmp1 = obj1.getUpdated();
                Integer tmp2 = obj2.getUpdated();
                // Equal timestamps fall back to the id, so messages sent in the same second still
                // have a fixed order.
                if(tmp1.equals(tmp2)){
                    return obj2.getId().compareTo(obj1.getId());
                }

                return tmp2.compareTo(tmp1);
            }
        });
        return  imageList;
    }

    /**
     * Empties the shared map; a list already returned by getImageMessageList keeps its elements.
     */
    public static  synchronized void clearImageMessageList(){
        imageMessageMap.clear();
        imageMessageMap.clear();
    }



    /**
     * 标记图片的加载状态
     */
    private int loadStatus;

    /**
     * Allocates a locally unique message id; path and url start as empty strings and loadStatus as
     * 0.
     */
    public ImageMessage(){
        msgId   = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }

    // for local db imageMessage
    // {"path":"xxxxx","url":"xxxxx","loadStatus":x}
    private ImageMessage(MessageEntity msgEntity){
        // Copies the stored fields; path, url and loadStatus keep their defaults until a parse
        // method fills them.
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
     * Expects the network content to be the marker-wrapped url; content without both markers is
     * taken whole as the url.
     */
    public static ImageMessage parseFromNet(MessageEntity entity) throws JSONException{
        String jsonContent = entity.getContent();
        ImageMessage imageMessage = new ImageMessage(entity);
        imageMessage.setDisplayType(2);
        String  url  = jsonContent;
        // 去掉图片地址两端的标记
        if(jsonContent.startsWith("&$#@~^@[{:") && jsonContent.endsWith(":}]&$~@#@")){
            // The opening marker is 10 characters, so skipping 10 removes it. The following line
            // cuts at the first closing marker; for example, the opening marker followed by
            // "a.jpg" and then the closing marker yields "a.jpg".
            url = jsonContent.substring(10);
            url = url.substring(0, url.indexOf(":}]&$~@#@"));
        }else{
            url = entity.getContent();
        }

        JSONObject object  = new JSONObject();
        object.put("path",     "");
        object.put("url",       url);
        object.put("loadStatus", 1);
        imageMessage.setContent(object.toString());

        // 图片正常的url信息
        imageMessage.setUrl(url.isEmpty() ? null : url);
        // An empty url was stored as null just above. Content then keeps the raw network text,
        // while getContent builds its JSON from path, url and loadStatus.
        imageMessage.setContent(jsonContent);
        imageMessage.setFromAvatar(entity.getFromAvatar());
        imageMessage.setFromName(entity.getFromName());
        // Load status 1 and status 3 are set regardless of the source entity.
        imageMessage.setLoadStatus(1);
        imageMessage.setStatus(3);
        return  imageMessage;
    }

    /**
     * Any display type other than 2 throws a RuntimeException. A missing key or invalid JSON is
     * printed, and fields not yet read keep their defaults. For example, a record with path and
     * url but no loadStatus keeps both values and loadStatus 0.
     */
    public static ImageMessage parseFromDB(MessageEntity entity){
        if(entity.getDisplayType() != 2){
            throw new RuntimeException("#ImageMessage# parseFromDB,not SHOW_IMAGE_TYPE");
        }
        ImageMessage imageMessage = new ImageMessage(entity);
        String content = entity.getContent();
        try{
            JSONObject  object = new JSONObject(content);
            String  path       = object.getString("path");
            String  url        = object.getString("url");
            imageMessage.setPath(path);
            imageMessage.setUrl(url);
            int  loadstatus = object.getInt("loadStatus");
            // A stored load status of 2 is read back as 1, so that value never survives a reload.
            if(loadstatus == 2){
                loadstatus  = 1;
            }
            imageMessage.setLoadStatus(loadstatus);

        }catch (JSONException e){
            e.printStackTrace();
        }
        return  imageMessage;
    }

    /**
     * Uses url and path as given. It sets display type 2, message type 22 for peer type 2 or 6
     * otherwise, and status and load status 1. The session key is built last, once both ids are
     * set.
     */
    public static ImageMessage buildForSend(String url,String path,UserEntity loginUser,PeerEntity peerEntity){
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setUrl(url);
        imageMessage.setPath(path);

        int curTime = (int) (System.currentTimeMillis() / 1000);
        imageMessage.setFromId(loginUser.getPeerId());
        imageMessage.setFromName(loginUser.getMainName());
        imageMessage.setFromAvatar(loginUser.getAvatar());
        imageMessage.setToId(peerEntity.getPeerId());
        imageMessage.setCreated(curTime);
        imageMessage.setUpdated(curTime);

        imageMessage.setDisplayType(2);

        int msgType = (peerEntity.getType() == 2) ? 22
                : 6;
        imageMessage.setMsgType(msgType);

        imageMessage.setStatus(1);

        imageMessage.setLoadStatus(1);
        imageMessage.buildSessionKey(true);
        return imageMessage;
    }

    /**
     * Prefers the entity's path and falls back to getRealPath when it is empty. The whole entity
     * is stored as JSON in imageInfo for fromFileJson; the rest matches the url/path overload.
     */
    public static ImageMessage buildForSend(ImageEntity imageEntity,UserEntity loginUser,PeerEntity peerEntity){
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setUrl(imageEntity.getUrl());
        if(!TextUtils.isEmpty(imageEntity.getPath())){
            imageMessage.setPath(imageEntity.getPath());
        }else{
            imageMessage.setPath(imageEntity.getRealPath());
        }
        imageMessage.setImageInfo(new Gson().toJson(imageEntity));

        int curTime = (int) (System.currentTimeMillis() / 1000);
        imageMessage.setFromId(loginUser.getPeerId());
        imageMessage.setFromName(loginUser.getMainName());
        imageMessage.setFromAvatar(loginUser.getAvatar());
        imageMessage.setToId(peerEntity.getPeerId());
        imageMessage.setCreated(curTime);
        imageMessage.setUpdated(curTime);

        imageMessage.setDisplayType(2);

        int msgType = (peerEntity.getType() == 2) ? 22
                : 6;
        imageMessage.setMsgType(msgType);

        imageMessage.setStatus(1);

        imageMessage.setLoadStatus(1);
        imageMessage.buildSessionKey(true);
        return imageMessage;
    }

    /**
     * Sets only the local path, leaving url at its empty default, and uses message types 17 and 1
     * instead of 22 and 6.
     */
    public static ImageMessage buildForSend(String filePath,
            UserEntity loginUser, PeerEntity peerEntity) {

        ImageMessage imageMessage = new ImageMessage();
        int curTime = (int) (System.currentTimeMillis() / 1000);
        imageMessage.setFromId(loginUser.getPeerId());
        imageMessage.setFromName(loginUser.getMainName());
        imageMessage.setFromAvatar(loginUser.getAvatar());
        imageMessage.setToId(peerEntity.getPeerId());
        imageMessage.setUpdated(curTime);
        imageMessage.setCreated(curTime);

        imageMessage.setDisplayType(2);
        imageMessage.setPath(filePath);
        int msgType = (peerEntity.getType() == 2) ? 17
                : 1;
        imageMessage.setMsgType(msgType);
        imageMessage.setStatus(1);
        imageMessage.setLoadStatus(1);
        imageMessage.buildSessionKey(true);
        return imageMessage;
    }


    /**
     * Builds the JSON from path, url and loadStatus, not from the content field. A null path or
     * url is left out, because JSONObject.put with a null value removes the key.
     */
    @Override
    public String getContent(){
        JSONObject object  = new JSONObject();
        try{
            object.put("path",path);
            object.put("url",url);
            object.put("loadStatus",loadStatus);
            String content = object.toString();
            return content;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public byte[] getSendContent(){
        String  content  = "&$#@~^@[{:"+url+":}]&$~@#@";
        String  encryStr = new String(Security.getInstance().EncryptMsg(content));
        try{

            byte[]  sendContent = encryStr.getBytes("utf-8");
            return   sendContent;

        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return   null;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

}
