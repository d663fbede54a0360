package zcim.lib.imservice.manager;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zcim.lib.DB.DBInterface;
import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.callback.ReqCallBack;
import zcim.lib.imservice.entity.UnreadEntity;
import zcim.lib.imservice.event.UnreadEvent;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMMessage;
import zcim.lib.protobuf.helper.Java2ProtoBuf;
import zcim.lib.protobuf.helper.ProtoBuf2JavaBean;
import zcim.lib.utils.Logger;

/**
 * Unread counts per session: fetched after a login, raised by each received message, cleared when
 * the user reads a session (which the server is told with a read ack).
 */
public class IMUnreadMsgManager extends IMManager {
    private static Logger logger = Logger.getLogger(IMUnreadMsgManager.class);
    private static IMUnreadMsgManager inst = new IMUnreadMsgManager();

    public static IMUnreadMsgManager instance() {
        return inst;
    }

    private final Map<String, UnreadEntity> unreadMsgMap = new ConcurrentHashMap<>();
    private volatile boolean unreadListReady = false;

    private IMUnreadMsgManager() {
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        unreadListReady = false;
        unreadMsgMap.clear();
    }

    private void triggerEvent(UnreadEvent.Event event, UnreadEntity entity) {
        UnreadEvent unreadEvent = new UnreadEvent(event);
        unreadEvent.entity = entity;
        if (IMClient.sUnreadListener != null && entity != null) {
            IMClient.sUnreadListener.onUnreadMessage(entity);
        }
        EventBus.getDefault().post(unreadEvent);
    }

    public void onNormalLoginOk() {
        unreadMsgMap.clear();
        reqUnreadMsgContactList();
    }

    private void reqUnreadMsgContactList() {
        IMMessage.IMUnreadMsgCntReq req = IMMessage.IMUnreadMsgCntReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId()).build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_MSG_VALUE,
                IMBaseDefine.MessageCmdID.CID_MSG_UNREAD_CNT_REQUEST_VALUE,
                listener(IMMessage.IMUnreadMsgCntRsp.parser(), new Reply<IMMessage.IMUnreadMsgCntRsp>() {
                    @Override
                    public void onReply(IMMessage.IMUnreadMsgCntRsp rsp) {
                        for (IMBaseDefine.UnreadInfo info : rsp.getUnreadinfoListList()) {
                            UnreadEntity unread = ProtoBuf2JavaBean.getUnreadEntity(info);
                            unread.setForbidden(isShielded(unread.getSessionKey()));
                            unreadMsgMap.put(unread.getSessionKey(), unread);
                        }
                        unreadListReady = true;
                        triggerEvent(UnreadEvent.Event.UNREAD_MSG_LIST_OK, null);
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        logger.e("unread#list failed");
                    }
                }));
    }

    private static boolean isShielded(String sessionKey) {
        if (sessionKey.startsWith("2_")) {
            zcim.lib.DB.entity.GroupEntity group = IMGroupManager.instance().findGroup(Integer.parseInt(sessionKey.substring(2)));
            return group != null && group.getStatus() == 1;
        }
        return false;
    }

    public boolean isUnreadListReady() {
        return unreadListReady;
    }

    /** Counts one received message (not the login user's own). */
    public void add(MessageEntity msg) {
        if (msg.getFromId() == IMLoginManager.instance().getLoginId()) {
            return;
        }
        String sessionKey = msg.getSessionKey();
        UnreadEntity unread = unreadMsgMap.get(sessionKey);
        if (unread == null) {
            unread = new UnreadEntity();
            unread.setSessionKey(sessionKey);
            unread.setSessionType(msg.getSessionType());
            unread.setPeerId(msg.getPeerId(false));
            unread.setForbidden(isShielded(sessionKey));
            unreadMsgMap.put(sessionKey, unread);
        }
        unread.setUnReadCnt(unread.getUnReadCnt() + 1);
        unread.setLaststMsgId(msg.getMsgId());
        unread.setLatestMsgData(msg.getMessageDisplay());
        triggerEvent(UnreadEvent.Event.UNREAD_MSG_RECEIVED, unread);
    }

    public void setForbidden(String sessionKey, boolean forbidden) {
        UnreadEntity unread = unreadMsgMap.get(sessionKey);
        if (unread != null) {
            unread.setForbidden(forbidden);
        }
    }

    public UnreadEntity findUnread(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            return null;
        }
        return unreadMsgMap.get(sessionKey);
    }

    public Map<String, UnreadEntity> getUnreadMsgMap() {
        return unreadMsgMap;
    }

    /** The unread messages of all sessions that are not shielded. */
    public int getTotalUnreadCount() {
        int count = 0;
        for (UnreadEntity unread : unreadMsgMap.values()) {
            if (!unread.isForbidden()) {
                count += unread.getUnReadCnt();
            }
        }
        return count;
    }

    /** The user read the session: its count goes and the server is told. */
    public void readUnreadSession(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        UnreadEntity unread = unreadMsgMap.remove(sessionKey);
        if (unread == null) {
            return;
        }
        sendReadAck(unread.getSessionType(), unread.getPeerId(), unread.getLaststMsgId());
        triggerEvent(UnreadEvent.Event.SESSION_READED_UNREAD_MSG, unread);
    }

    /** The user saw a message as it arrived in the open chat. */
    public void ackReadMsg(MessageEntity msg) {
        if (msg == null) {
            return;
        }
        UnreadEntity unread = unreadMsgMap.remove(msg.getSessionKey());
        sendReadAck(msg.getSessionType(), msg.getPeerId(false), msg.getMsgId());
        if (unread != null) {
            triggerEvent(UnreadEvent.Event.SESSION_READED_UNREAD_MSG, unread);
        }
    }

    private void sendReadAck(int sessionType, int sessionId, int msgId) {
        IMMessage.IMMsgDataReadAck ack = IMMessage.IMMsgDataReadAck.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setSessionId(sessionId)
                .setMsgId(msgId)
                .setSessionType(Java2ProtoBuf.getProToSessionType(sessionType))
                .build();
        IMSocketManager.instance().sendRequest(ack, IMBaseDefine.ServiceID.SID_MSG_VALUE,
                IMBaseDefine.MessageCmdID.CID_MSG_READ_ACK_VALUE);
    }

    /**
     * Sends the message's read state (entity.read) to the server, which tells its sender; the
     * stored message gets it too. callBack (may be null) hears "" or onFaild.
     */
    public void changeMsgReadStatus(final MessageEntity entity, final ReqCallBack<String> callBack) {
        IMMessage.IMMsgReadStatusReq req = IMMessage.IMMsgReadStatusReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setSessionType(Java2ProtoBuf.getProToSessionType(entity.getSessionType()))
                .setSessionId(entity.getPeerId(false))
                .setMsgId(entity.getMsgId())
                .setRead(entity.getRead() == null ? "" : entity.getRead())
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_MSG_VALUE,
                IMBaseDefine.MessageCmdID.CID_MSG_READ_STATUS_REQ_VALUE,
                listener(IMMessage.IMMsgReadStatusRsp.parser(), new Reply<IMMessage.IMMsgReadStatusRsp>() {
                    @Override
                    public void onReply(IMMessage.IMMsgReadStatusRsp rsp) {
                        if (rsp.getResultCode() != 0) {
                            onFail(false);
                            return;
                        }
                        if (!DBInterface.instance().isClose()) {
                            MessageEntity stored = DBInterface.instance().getMessageByMsgId(entity.getSessionKey(), entity.getMsgId());
                            if (stored != null) {
                                stored.setRead(entity.getRead());
                                DBInterface.instance().insertOrUpdateMessage(stored);
                            }
                        }
                        if (callBack != null) {
                            callBack.onSuccess("");
                        }
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        if (callBack != null) {
                            callBack.onFaild();
                        }
                    }
                }));
    }

    /** Tells the user's desktop client whether the phone is reading (status 0: in a chat). */
    public void sendNotifyPc(int status) {
        IMMessage.IMNotifyPcReq req = IMMessage.IMNotifyPcReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId()).setStatus(status).build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_MSG_VALUE,
                IMBaseDefine.MessageCmdID.CID_MSG_NOTIFY_PC_VALUE);
    }
}
