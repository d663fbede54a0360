/*
 * Acts as a single app-wide facade that forwards chat requests to the IMService held by an
 * IMServiceConnector, covering unread counts, contacts, groups, login, recent sessions,
 * notifications and message sending. Most methods first ask the connector for the service and, if
 * it is not bound yet, return a neutral value (-1, null or false) or do nothing, so callers must
 * handle those results. Startup runs in order: init starts the service, then connect binds it and
 * records the login server address in SystemConfigSp. Static listener fields hold one app callback
 * of each kind, set through the matching setters.
 */
package zcim.lib.imservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zcim.lib.DB.entity.DepartmentEntity;
import zcim.lib.DB.entity.GroupEntity;
import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.DB.sp.ConfigurationSp;
import zcim.lib.DB.sp.LoginSp;
import zcim.lib.DB.sp.SystemConfigSp;
import zcim.lib.imservice.callback.ReqCallBack;
import zcim.lib.imservice.entity.AudioMessage;
import zcim.lib.imservice.entity.FileMessage;
import zcim.lib.imservice.entity.GroupNoticeMessage;
import zcim.lib.imservice.entity.ImageMessage;
import zcim.lib.imservice.entity.LinkMessage;
import zcim.lib.imservice.entity.RecentInfo;
import zcim.lib.imservice.entity.TextMessage;
import zcim.lib.imservice.entity.UnreadEntity;
import zcim.lib.imservice.manager.IMContactManager;
import zcim.lib.imservice.manager.IMLoginManager;
import zcim.lib.imservice.manager.IMSessionManager;
import zcim.lib.imservice.service.IMService;
import zcim.lib.imservice.support.IMServiceConnector;
import zcim.lib.imservice.support.SequenceNumberMaker;

/**
 * Singleton facade; every public call takes the connector explicitly rather than storing it, so
 * one instance can serve several bound components.
 */
public class IMClient {

    /**
     * Notification shared by this singleton, filled lazily by getNotification or by
     * initNotification with a channel-aware builder.
     */
    private Notification mNotification;

    /**
     * Holder idiom: the JVM creates sInstance the first time SingletonHolder is touched, which
     * gives lazy, thread-safe initialization without explicit locking.
     */
    private static class SingletonHolder {
        static IMClient sInstance = new IMClient();
    }

    public static IMClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private IMClient() {

    }

    /*==============================================================================
                       APP主动向IMSercvice拿数据
     =============================================================================*/

    /**
     * 未读消息管理
     */



    public int getTotalUnreadCount(IMServiceConnector conn) {
        // Returns -1 when the service is not bound, which callers can tell apart from a real count
        // of zero unread messages.
        IMService service = conn.getIMService();
        if (service == null)
            return -1;

        return service.getUnReadMsgManager().getTotalUnreadCount();
    }

    public void readUnreadSession(IMServiceConnector conn, String sessionKey) {
        IMService service = conn.getIMService();
        if (service == null)
            return;

        service.getUnReadMsgManager().readUnreadSession(sessionKey);
    }

    public UnreadEntity findUnread(IMServiceConnector conn, String sessionKey) {
        IMService service = conn.getIMService();
        if (service == null)
            return null;

        return service.getUnReadMsgManager().findUnread(sessionKey);
    }

    /**
     * When the service is unbound, the callback is never invoked, unlike reqGroupDetailInfo below,
     * so callers waiting on it get no failure signal.
     */
    public void changeMsgReadStatus(IMServiceConnector conn, MessageEntity entity, ReqCallBack<String> callBack) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getUnReadMsgManager().changeMsgReadStatus(entity, callBack);
    }

    public void ackReadMsg(IMServiceConnector conn, MessageEntity entity) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getUnReadMsgManager().ackReadMsg(entity);
    }

    /**
     * 个人通信录管理
     */


    public boolean isUserDataReady(IMServiceConnector conn) {
        // False while unbound, the same value as "data not loaded yet", so callers cannot tell the
        // two states apart.
        IMService service = conn.getIMService();
        if (service == null)
            return false;
        return service.getContactManager().isUserDataReady();
    }

    public List<UserEntity> getDepartmentTabSortedList(IMServiceConnector conn) {
        IMService service = conn.getIMService();
        if (service == null)
            return null;
        return service.getContactManager().getDepartmentTabSortedList();
    }

    public List<UserEntity> getContactSortedList(IMServiceConnector conn) {
        IMService service = conn.getIMService();
        if (service == null)
            return null;
        return service.getContactManager().getContactSortedList();
    }

    public DepartmentEntity findDepartment(IMServiceConnector conn, int id) {
        IMService service = conn.getIMService();
        if (service == null)
            return null;

        return service.getContactManager().findDepartment(id);
    }

    public UserEntity findContact(IMServiceConnector conn, int id) {
        IMService service = conn.getIMService();
        if (service == null)
            return null;
        return service.getContactManager().findContact(id);
    }

    /**
     * Null or empty ids return null before the service is looked up; the ids string is passed to
     * the contact manager unparsed.
     */
    public List<UserEntity> findContacts(IMServiceConnector conn, String ids) {
        if (TextUtils.isEmpty(ids)) {
            return null;
        }
        IMService service = conn.getIMService();
        if (service == null) {
            return null;
        }
        return service.getContactManager().findContacts(ids);
    }

    public List<UserEntity> getSearchContactList(IMServiceConnector conn, String keyword) {
        IMService service = conn.getIMService();
        if (service == null)
            return null;
        return service.getContactManager().getSearchContactList(keyword);
    }

    public List<DepartmentEntity> getSearchDepartList(IMServiceConnector conn, String keyword) {
        IMService service = conn.getIMService();
        if (service == null)
            return null;
        return service.getContactManager().getSearchDepartList(keyword);
    }

    /**
     * Fire-and-forget request; nothing is returned here, and any result arrives through the
     * contact manager's own path.
     */
    public void reqGetDetaillUsers(IMServiceConnector conn, ArrayList<Integer> idList) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getContactManager().reqGetDetaillUsers(idList);
    }

    /**
     * 群管理
     */

    public boolean isGroupReady(IMServiceConnector conn){
        IMService service=conn.getIMService();
        if (service == null)
            return false;
        return service.getGroupManager().isGroupReady();
    }

    /**
     * Unlike most forwarding methods, this reports onFaild when the service is unbound so UI
     * waiting on the callback is not left hanging; a null callback is tolerated.
     */
    public void reqGroupDetailInfo(IMServiceConnector conn,int groupId,ReqCallBack<GroupEntity> callBack){
        IMService service=conn.getIMService();
        if (service == null){
            if (callBack != null){
                callBack.onFaild();
            }
            return;
        }
        service.getGroupManager().reqGroupDetailInfo(groupId,callBack);
    }

    /**
     * Same unbound handling as reqGroupDetailInfo: onFaild is called if a callback was given,
     * otherwise the request is silently dropped.
     */
    public void reqGroupNotice(IMServiceConnector conn, int groupId,int page,ReqCallBack<List<GroupNoticeMessage>> callBack) {
        IMService service = conn.getIMService();
        if (service == null){
            if (callBack != null){
                callBack.onFaild();
            }
            return;
        }
        service.getGroupManager().reqGroupNotice(groupId,page, callBack);
    }

    public void reqShieldGroup(IMServiceConnector conn, int sessionId, int shieldStatus) {
        IMService service = conn.getIMService();
        if (service == null) {
            return;
        }
        service.getGroupManager().reqShieldGroup(sessionId, shieldStatus);
    }

    /**
     * Goes through the group manager even for a single chat; if unbound, reqCallBack is not
     * called.
     */
    public void reqShieldSingle(IMServiceConnector conn, int sessionId, int shieldStatus,ReqCallBack<Integer> reqCallBack) {
        IMService service = conn.getIMService();
        if (service == null) {
            return;
        }
        service.getGroupManager().reqShieldSingle(sessionId, shieldStatus,reqCallBack);
    }

    public List<GroupEntity> getNormalGroupSortedList(IMServiceConnector conn){
        IMService service=conn.getIMService();
        if (service == null)
            return null;
        return service.getGroupManager().getNormalGroupSortedList();
    }

    public void reqAddGroupMember(IMServiceConnector conn,int groupId,Set<Integer> addMemberlist){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getGroupManager().reqAddGroupMember(groupId,addMemberlist);
    }

    /**
     * Delegates with an empty avatar string, so both overloads share one request path.
     */
    public void reqCreateTempGroup(IMServiceConnector conn,String groupName, Set<Integer> selectedList){
        reqCreateTempGroup(conn,groupName,selectedList,"");
    }

    public void reqCreateTempGroup(IMServiceConnector conn,String groupName, Set<Integer> selectedList,String avatar){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getGroupManager().reqCreateTempGroup(groupName,selectedList,avatar);
    }

    public List<GroupEntity> getSearchAllGroupList(IMServiceConnector conn, String keyword) {
        IMService service = conn.getIMService();
        if (service == null)
            return null;
        return service.getGroupManager().getSearchAllGroupList(keyword);
    }

    public void reqRemoveGroupMember(IMServiceConnector conn,int groupId,Set<Integer> removeMemberlist){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getGroupManager().reqRemoveGroupMember(groupId,removeMemberlist);
    }

    /**
     * Passes a null callback, so the caller gets no completion notice; use the overload below to
     * observe the result.
     */
    public void removeMessages(IMServiceConnector conn,int receiverId,int isGroup, List<Integer> msgIds){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().removeMessages(receiverId,isGroup,msgIds,null);
    }




    public void removeMessages(IMServiceConnector conn,int receiverId,int isGroup, List<Integer> msgIds,ReqCallBack<String> reqCallBack){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().removeMessages(receiverId,isGroup,msgIds,reqCallBack);
    }


    /**
     * 登录管理
     */

    public LoginSp.SpLoginIdentity getLoginIdentity(IMServiceConnector conn) {
        IMService service = conn.getIMService();
        if (service == null)
            return null;

        return service.getLoginSp().getLoginIdentity();
    }

    /**
     * True only when the service, its login manager and its login SP are all non-null; it checks
     * availability and calls nothing on them.
     */
    public boolean getLoginController(IMServiceConnector conn) {
        IMService service = conn.getIMService();

        if (service == null || service.getLoginManager() == null || service.getLoginSp() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks the login manager to send the kick request for the PC client; the outcome is reported
     * as KICK_PC_SUCCESS or KICK_PC_FAILED through OnLoginListener.LoginStatus.
     */
    public void reqKickPCClient(IMServiceConnector conn){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        //发送消息
        service.getLoginManager().reqKickPCClient();
    }

    public boolean isKickout(IMServiceConnector conn){
        IMService service=conn.getIMService();
        if (service == null)
            return false;
        return service.getLoginManager().isKickout();
    }

    public void login(IMServiceConnector conn,LoginSp.SpLoginIdentity loginIdentity){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getLoginManager().login(loginIdentity);
    }

    public void reqDeviceToken(IMServiceConnector conn,int loginId, String deviceToken){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getLoginManager().reqDeviceToken(loginId,deviceToken);
    }

    /**
     * Needs no connector because it uses the login manager singleton directly; the kickout flag is
     * cleared first, so isKickout reports false after a voluntary logout.
     */
    public void logout(){
        IMLoginManager.instance().setKickout(false);
        IMLoginManager.instance().logOut();
    }


    /**
     * Same as logout() but hands the callback to the login manager to report the logout result.
     */
    public void logout(ReqCallBack<String> reqCallBack){
        IMLoginManager.instance().setKickout(false);
        IMLoginManager.instance().logOut(reqCallBack);
    }

    public void login(IMServiceConnector conn,String loginName,String pwd){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getLoginManager().login(loginName,pwd);
    }

    /**
     * Returns -1 when unbound, so callers should not treat that value as a real user id.
     */
    public int getLoginId(IMServiceConnector conn){
        IMService service=conn.getIMService();
        if (service == null)
            return -1;
        return service.getLoginManager().getLoginId();
    }

    public UserEntity getLoginInfo(IMServiceConnector conn){
        IMService service=conn.getIMService();
        if (service == null)
            return null;
        return service.getLoginManager().getLoginInfo();
    }

    /**
     * 最近回话
     */

    public boolean isSessionListReady(IMServiceConnector conn){
        IMService service=conn.getIMService();
        if (service == null)
            return false;
        return service.getSessionManager().isSessionListReady();
    }

    public List<RecentInfo> getRecentListInfo(IMServiceConnector conn){
        IMService service=conn.getIMService();
        if (service == null)
            return null;
        return service.getSessionManager().getRecentListInfo();
    }

    public void reqRemoveSession(IMServiceConnector conn,RecentInfo recentInfo){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getSessionManager().reqRemoveSession(recentInfo);
    }

    /**
     * chatType is passed through with the key; the session manager decides how the pair selects
     * the messages to clear.
     */
    public void clearSessionMsg(IMServiceConnector conn,String sessionKey,int chatType){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getSessionManager().clearSessionMsg(sessionKey,chatType);
    }

    /**
     * Looks up by session key; the overload below looks up by id, name, avatar and chat type.
     */
    public PeerEntity findPeerEntity(IMServiceConnector conn,String sessionKey){
        IMService service=conn.getIMService();
        if (service == null)
            return null;
        return service.getSessionManager().findPeerEntity(sessionKey);
    }


    public PeerEntity findPeerEntity(IMServiceConnector conn,int peerId, String name, String avatar, int chatType){
        IMService service=conn.getIMService();
        if (service == null)
            return null;
        return service.getSessionManager().findPeerEntity(peerId,name,avatar,chatType);
    }

    public ConfigurationSp getConfigSp(IMServiceConnector conn){
        IMService service=conn.getIMService();
        if (service == null)
            return null;
        return service.getConfigSp();
    }

    /**
     * sessionKey must be "chatType_peerId"; for "1_1024", chatType is 1, peerId is 1024 and the
     * top flag is sent as 1 (0 when isTop is false). Keys that do not split into exactly two parts
     * are ignored silently, and non-numeric parts throw NumberFormatException. Both the session
     * manager and the persisted ConfigurationSp are updated, the latter only when it exists.
     */
    public void setSessionTop(IMServiceConnector conn,String sessionKey, boolean isTop) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        String[] pair = sessionKey.split("_");
        if (pair.length == 2) {
            int chatType = Integer.parseInt(pair[0]);
            int peerId = Integer.parseInt(pair[1]);
            IMSessionManager.instance().setSessionTop(peerId, chatType, isTop ? 1 : 0);
            ConfigurationSp configSp = service.getConfigSp();
            if (configSp != null) configSp.setSessionTop(sessionKey, isTop);
        }
    }

    /**
     * Unlike setSessionTop, this only writes the flag into ConfigurationSp; the session manager is
     * not told, and the key is not parsed.
     */
    public void setSessionShile(IMServiceConnector conn,String sessionKey, boolean isShile) {
        IMService service = conn.getIMService();
        //添加或移除屏蔽该消息通信录
        if (service == null)
            return;
        ConfigurationSp configSp = service.getConfigSp();
        if (configSp != null) configSp.setShile(sessionKey, isShile);
    }

    /**
     * An empty or null key short-circuits to false; otherwise the lookup goes through getConfigSp,
     * so an unbound service also yields false.
     */
    public boolean isTopSession(IMServiceConnector conn,String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            return false;
        } else {
            ConfigurationSp configSp = getConfigSp(conn);
            return configSp != null && configSp.isTopSession(sessionKey);
        }
    }

    /**
     * No empty-key check here, so a null key reaches ConfigurationSp; an unbound service returns
     * false.
     */
    public boolean isShileSession(IMServiceConnector conn,String sessionKey) {
        ConfigurationSp configSp = getConfigSp(conn);
        return configSp != null && configSp.isShileSession(sessionKey);
    }

    /**
     * 取消通知
     */
    public void cancelSessionNotifications(IMServiceConnector conn,String peerKey) {
        // peerKey is forwarded to the service's notification manager, which removes the
        // notifications shown for that session.
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getNotificationManager().cancelSessionNotifications(peerKey);
    }

    /**
     * 通过参数分发消息 文本消息和图像消息
     * @param msg
     */
    public void send(IMServiceConnector conn,MessageEntity msg) {
        // A fresh local unique id is assigned before dispatch, overwriting any id the caller set,
        // and this happens even when the service is unbound. Only TextMessage and ImageMessage are
        // routed; any other subtype gets a new id but is not sent.
        msg.setMsgId(SequenceNumberMaker.getInstance().makelocalUniqueMsgId());

        if (msg instanceof TextMessage){
            sendText(conn, (TextMessage) msg);
        }
        if (msg instanceof ImageMessage) {
            sendImage(conn, (ImageMessage)msg);
        }
    }

    /**
     * 发送文本消息
     * @param textMessage
     */
    public void sendText(IMServiceConnector conn,TextMessage textMessage) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().sendText(textMessage);
    }


    public void sendLink(IMServiceConnector conn,LinkMessage linkMessage) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().sendLink(linkMessage);
    }


    /**
     * 发送图片
     * @param msgList
     */
    public void sendImage(IMServiceConnector conn,ImageMessage msgList) {
        // Despite the parameter name, this sends one image through sendSingleImage; use sendImages
        // for a list.
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().sendSingleImage(msgList);
    }

    /**
     * Wraps the single file in a one-element list so single and batch file sends share the
     * sendFiles path.
     */
    public void sendFile(IMServiceConnector conn,FileMessage msgList) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        List<FileMessage> fileMessageList=new ArrayList<>();
        fileMessageList.add(msgList);
        service.getMessageManager().sendFiles(fileMessageList);
    }

    public void sendFiles(IMServiceConnector conn,List<FileMessage> msgList) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().sendFiles(msgList);
    }

    /**
     * Both ids are passed as strings, unlike removeMessages, which takes an int receiver and a
     * list of message ids.
     */
    public void deleteMsg(IMServiceConnector conn,String receiverId,String msgIds) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().deleteMsg(receiverId,msgIds);
    }

    /**
     * 发送图片
     * @param msgList
     */
    public void sendImages(IMServiceConnector conn,List<ImageMessage> msgList) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().sendImages(msgList);
    }

    public void sendVoice(IMServiceConnector conn,AudioMessage audioMessage){
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().sendVoice(audioMessage);
    }

    /**
     * Routes to the manager's sendBase, whereas sendMessageNo below routes to its sendMessage;
     * pick by which manager path is needed.
     */
    public void sendMessage(IMServiceConnector conn,MessageEntity text) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().sendBase(text);
    }

    public void sendMessageNo(IMServiceConnector conn,MessageEntity text) {
        IMService service = conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().sendMessage(text);
    }

    /**
     * Hands an existing message back to the message manager for another send attempt; no new id is
     * assigned here, unlike send.
     */
    public void resendMessage(IMServiceConnector conn,MessageEntity msgInfo){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getMessageManager().resendMessage(msgInfo);
    }

    /**
     * Writes straight to the service's database interface, bypassing the message manager and any
     * sending.
     */
    public void insertOrUpdateMessage(IMServiceConnector conn,MessageEntity msgInfo){
        IMService service=conn.getIMService();
        if (service == null)
            return;
        service.getDbInterface().insertOrUpdateMessage(msgInfo);
    }

    /**
     * Returns null when unbound; this overload selects history by pull count and peer, while the
     * next one pages backward from lastMsg by pageSize.
     */
    public List<MessageEntity> loadHistoryMsg(IMServiceConnector conn,int pullTimes, String peerId, PeerEntity peerEntity){
        IMService service = conn.getIMService();
        if (service == null)
            return null;
        return service.getMessageManager().loadHistoryMsg(pullTimes,peerId,peerEntity);
    }

    public List<MessageEntity> loadHistoryMsg(IMServiceConnector conn,MessageEntity lastMsg, int pageSize){
        IMService service = conn.getIMService();
        if (service == null)
            return null;
        return service.getMessageManager().loadHistoryMsg(lastMsg,pageSize);
    }


    /**
     * Looks up a peer with chat type 1. If none is found, a contact is added with all three
     * values. Otherwise only non-empty fields are updated: for a known id with name "newName" and
     * avatar "", only the name changes. Passing null or "" therefore keeps the stored value.
     */
    public void updateContactInfo(IMServiceConnector conn,int id,String name,String avatar){
        IMService service = conn.getIMService();
        if (service == null)
            return;
        if (service.getSessionManager().findPeerEntity(id, name, avatar, 1) == null) {
            IMContactManager.instance().addContactData(id,name,avatar);
        } else {
            if(isValue(name)){
                IMContactManager.instance().updateContactName(id,name);
            }
            if(isValue(avatar)){
                IMContactManager.instance().updateContactAvatar(id,avatar);
            }
        }

    }

    /**
     * The contact data is removed only when the session manager returns no peer entity for this id
     * with chat type 1; otherwise nothing happens.
     */
    public void deleteContactInfo(IMServiceConnector conn,int id,String name,String avatar){
        IMService service = conn.getIMService();
        if (service == null)
            return;
        if(service.getSessionManager().findPeerEntity(id, name, avatar, 1) == null) {
            IMContactManager.instance().deleteContactData(id);
        }
    }

    /**
     * True for any non-null, non-empty string; a whitespace-only string counts as a value.
     */
    private boolean isValue(String sex) {
        if(sex!=null&&!"".equals(sex)){
            return true;
        }
        return false;
    }

    /**
     * 获取通知，没有时新建一个
     */
    public Notification getNotification() {
        if (mNotification == null)
            mNotification = new Notification();
        return mNotification;
    }

    /**
     * 初始化通知渠道和默认通知
     */
    private void initNotification(Context mContext) {
        // On Android O and above the channel must exist before a notification posted on it can
        // show, so it is created before the builder runs. Below O, NotificationCompat ignores the
        // channel id passed to the builder.
        boolean isAndroidO=Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (isAndroidO) {
            String channelId = "com.example.oa";
            NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId,"示例OA", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "com.example.oa");
        mNotification=builder.build();
        // OR adds the default-lights bit without clearing any default bits already set.
        mNotification.defaults |= Notification.DEFAULT_LIGHTS;
    }

    /**
     * Starting the service before binding lets it keep running after the binding component
     * unbinds; both version branches call startService the same way.
     */
    public void init(Context mContext,IMServiceConnector conn){
        Intent intent = new Intent();
        intent.setClass(mContext,IMService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mContext.startService(intent);}
        else {
            mContext.startService(intent);
        }
        // 绑定服务
        connect(mContext,conn);

    }

    /**
     * Same startup as init above, but the given server address is stored as the login server
     * before binding.
     */
    public void init(Context mContext,IMServiceConnector conn,String serverAddress){
        Intent intent = new Intent();
        intent.setClass(mContext,IMService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mContext.startService(intent);}
        else {
            mContext.startService(intent);
        }
        // 绑定服务
        connect(mContext,conn,serverAddress);
    }

    /**
     * Reflects only whether the connector currently holds a bound service, not whether the chat
     * server link is up.
     */
    public boolean isConnected(IMServiceConnector conn) {
        if (conn.getIMService() != null)
            return true;
        else
            return false;
    }

    /**
     * Binds first, then initializes SystemConfigSp and writes the default login server only when
     * no address is cached. An address saved earlier, for example by the three-argument connect,
     * therefore survives.
     */
    public void connect(Context mContext,IMServiceConnector conn) {
        conn.connect(mContext);
        SystemConfigSp.instance().init(mContext);
        //先取缓存的ip
        String loginServer= SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
        if (TextUtils.isEmpty(loginServer)){
            SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER,"http://im.example/msg_server");
        }
    }

    /**
     * Unlike the two-argument form, config is initialized and the address is overwritten
     * unconditionally before binding.
     */
    public void connect(Context mContext, IMServiceConnector conn, String serverAddress) {
        //配置ip
        SystemConfigSp.instance().init(mContext);
        SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER,serverAddress);
        conn.connect(mContext);
    }

    /**
     * Unbinds using the application context derived from the given context.
     */
    public void disconnect(Context mContext,IMServiceConnector conn) {
        conn.disconnect(mContext.getApplicationContext());
    }


    /*==============================================================================
                            Listener
     =============================================================================*/
    //1 建立长连接事件监
    public static ConnectionStatusListener sConnectionListener;
    //2 接收消息事件监听
    public static OnReceiveMessageListener sReceiveMessageListener;
    //3 最近会话
    public static OnSessionListener sSessionListener;
    //4 初始化联系人
    public static OnContactListener sContactListener;
    //5 初始化群
    public static OnGroupListener sGroupListener;
    //6 登录事件监听
    public static OnLoginListener sLoginListener;

    /**
     * Static like the other listeners, so it is shared process-wide and set through
     * showNotification.
     */
    public static OnNotificationListener sNotificationListener;
    /**
     * Despite the s prefix, this is an instance field; because IMClient is a singleton it still
     * behaves as one shared slot, set and read through the instance methods below.
     */
    public OnCreateNotionListener sOnCreateNotionListener;

    public static OnUnreadMessageListener sUnreadListener;

    /**
     * Each setter replaces the previous listener, so only one listener of each kind exists;
     * passing null clears it.
     */
    public static void setConnectionStatusListener(ConnectionStatusListener listener){
        sConnectionListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener){
        sReceiveMessageListener = listener;
    }

    public static void setOnSessionListener(OnSessionListener listener){
        sSessionListener = listener;
    }

    public static void setOnContactListener(OnContactListener listener){
        sContactListener = listener;
    }

    public static void setOnGroupListener(OnGroupListener listener){
        sGroupListener = listener;
    }

    public static void setOnLoginListener(OnLoginListener listener){
        sLoginListener = listener;
    }


    /**
     * Only stores the listener; nothing is shown here, despite the method name.
     */
    public static void showNotification( OnNotificationListener listener){
        sNotificationListener = listener;
    }

    public void setOnCreateNotionListener( OnCreateNotionListener onCreateNotionListener){
        this.sOnCreateNotionListener=onCreateNotionListener;
    }

    public OnCreateNotionListener getOnCreateNotionListener(){
        return sOnCreateNotionListener;
    }

    public static void setOnUnreadMessageListener( OnUnreadMessageListener listener){
        sUnreadListener = listener;
    }

    /**
     * Status codes run from -1 (invalid server) to 3 (network unavailable); getValue exposes the
     * code and getMessage the display text.
     */
    public interface  ConnectionStatusListener{
        public enum ConnectionStatus{
            SERVER_INVALID(-1,"服务器无效"),
            CONNECTING(0,"连接中"),
            CONNECTED(1,"连接成功"),
            DISCONNECTED(2,"断开连接"),
            NETWORK_UNAVAILABLE(3,"网络连接失败");

            private int code;
            private String msg;
            ConnectionStatus(int code, String msg) {
                this.code=code;
                this.msg=msg;
            }
            public int getValue(){
                return this.code;
            }

            public String getMessage(){
                return this.msg;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    /**
     * Two callbacks cover single and batched deliveries; implementers need both to see every
     * incoming message.
     */
    public interface  OnReceiveMessageListener{
        public void onMessageReceived(MessageEntity message);

        public void onMessageReceived(List<MessageEntity> list);
    }

    public interface  OnSessionListener{
        /**
         * Codes 0 to 3 pair each status with display text; SET_TOP marks a change of a session's
         * top flag.
         */
        public enum SessionStatus{
            RECENT_FAILURE(0,"更新失败"),
            RECENT_SUCCESS(1,"更新成功"),
            RECENT_UPDATE(2,"更新"),
            SET_TOP(3,"顶置");

            private final int code;
            private final String msg;
            SessionStatus(final int code,final String msg) {
                this.code=code;
                this.msg=msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }

        public void onSession(SessionStatus status);
    }

    public interface  OnContactListener{
        /**
         * USER_UPDATE (0) and USER_OK (1) are the only states delivered to OnContactListener.
         */
        public enum ContactStatus{
            USER_UPDATE(0,"更新"),
            USER_OK(1,"更新成功");

            private final int code;
            private final String msg;
            ContactStatus(final int code,final String msg) {
                this.code=code;
                this.msg=msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }

        public void onContact(ContactStatus status);
    }

    public interface  OnGroupListener{
        /**
         * Receives the affected GroupEntity rather than a status code.
         */
        public void onGroup(GroupEntity entity);
    }

    public interface  OnLoginListener{

        /**
         * Codes 0 to 10 span login, local (offline) login, PC presence and PC kick results;
         * LOGIN_INNER_FAILED carries an empty message, so callers that display getMessage show
         * nothing for it.
         */
        public enum LoginStatus{
            LOGINING(0,"登陆中"),
            LOGIN_SUCCESS(1,"登陆成功"),
            LOGIN_INNER_FAILED(2,""),
            LOGIN_AUTH_FAILED(3,"认证失败"),
            LOGIN_OUT(4,"退出"),
            LOCAL_LOGIN_SUCCESS(5,"离线登陆成功"),
            LOCAL_LOGIN_MSG_SERVICE(6,"离线登陆后请求服务"),
            PC_ONLINE(7,"PC在线"),
            PC_OFFLINE(8,"PC下线"),
            KICK_PC_SUCCESS(9,"PC踢下线成功"),
            KICK_PC_FAILED(10,"PC踢下线失败");

            private int code;
            private String msg;
            LoginStatus(int code, String msg) {
                this.code=code;
                this.msg=msg;
            }

            public int getValue(){
                return this.code;
            }

            public String getMessage(){
                return this.msg;
            }
        }

        public void onLogin(LoginStatus status);
    }


    public interface  OnNotificationListener{
        /**
         * Receives the session key, nickname, header id and content text to show; building and
         * posting the notification is left to the implementer.
         */
        public void showNotification(String sessionKey,String nickName ,int headId, String cont);
    }

    public interface OnCreateNotionListener{
        /**
         * Lets the app supply the Notification to use for a given content string.
         */
        public Notification getNotification(String content);
    }

    public interface  OnUnreadMessageListener{
        /**
         * Receives the UnreadEntity for the session whose unread state changed.
         */
        public void onUnreadMessage(UnreadEntity unreadEntity);
    }


}
