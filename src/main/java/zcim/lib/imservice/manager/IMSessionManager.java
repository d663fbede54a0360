/*
 * Keeps the user's recent sessions in a concurrent map keyed by "type_peerId", mirrored into the
 * user's database whenever it is open. After login, onNormalLoginOk loads the stored sessions,
 * then fetches the server's list and merges it in, keeping the local row id, the top flag and any
 * local entry that is newer. Each message passes through updateSession(MessageEntity), which
 * creates the session if needed and records the message as latest; deletions go through
 * updateSession(String), which rereads the last stored message. Every change is reported to
 * IMClient's session listener and on EventBus, and getRecentListInfo builds the sorted list.
 */
package zcim.lib.imservice.manager;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zcim.lib.DB.DBInterface;
import zcim.lib.DB.entity.GroupEntity;
import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.SessionEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.entity.RecentInfo;
import zcim.lib.imservice.entity.UnreadEntity;
import zcim.lib.imservice.event.SessionEvent;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMBuddy;
import zcim.lib.protobuf.helper.Java2ProtoBuf;
import zcim.lib.protobuf.helper.ProtoBuf2JavaBean;
import zcim.lib.utils.Logger;

/**
 * The recent sessions: one per peer the user chatted with, with its latest message. Fetched after
 * a login, kept current by each sent and received message, stored in the user's database.
 */
public class IMSessionManager extends IMManager {
    private static Logger logger = Logger.getLogger(IMSessionManager.class);
    private static IMSessionManager inst = new IMSessionManager();

    public static IMSessionManager instance() {
        return inst;
    }

    /**
     * Values are the same objects written to the database, so a change made here persists only
     * after insertOrUpdateSession saves it.
     */
    private final Map<String, SessionEntity> sessionMap = new ConcurrentHashMap<>();
    /**
     * Becomes true on the first successful recent-list reply after start or reset, and a later
     * failure does not set it back.
     */
    private volatile boolean sessionListReady = false;

    private IMSessionManager() {
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        // Both cleared so the next login starts with an empty list that is not yet ready.
        sessionListReady = false;
        sessionMap.clear();
    }

    private void triggerEvent(SessionEvent event) {
        // Set before any listener runs, so a listener reacting to RECENT_SUCCESS already sees
        // isSessionListReady return true.
        if (event == SessionEvent.RECENT_SESSION_LIST_SUCCESS) {
            sessionListReady = true;
        }
        if (IMClient.sSessionListener != null) {
            IMClient.OnSessionListener.SessionStatus status;
            switch (event) {
                case RECENT_SESSION_LIST_SUCCESS:
                    status = IMClient.OnSessionListener.SessionStatus.RECENT_SUCCESS;
                    break;
                case RECENT_SESSION_LIST_FAILURE:
                    status = IMClient.OnSessionListener.SessionStatus.RECENT_FAILURE;
                    break;
                case SET_SESSION_TOP:
                    status = IMClient.OnSessionListener.SessionStatus.SET_TOP;
                    break;
                // Every other event, e.g. RECENT_SESSION_LIST_UPDATE, reaches the listener as
                // RECENT_UPDATE.
                default:
                    status = IMClient.OnSessionListener.SessionStatus.RECENT_UPDATE;
            }
            IMClient.sSessionListener.onSession(status);
        }
        // The EventBus post happens whether or not a listener is set, always after the listener
        // call.
        EventBus.getDefault().post(event);
    }

    public void onNormalLoginOk() {
        // Sessions of an earlier login are dropped first; stored ones show at once, before the
        // server replies, unless the database is closed, when the map stays empty until the reply.
        sessionMap.clear();
        if (!DBInterface.instance().isClose()) {
            for (SessionEntity session : DBInterface.instance().loadAllSession()) {
                sessionMap.put(session.getSessionKey(), session);
            }
        }
        reqGetRecentContacts();
    }

    private void reqGetRecentContacts() {
        IMBuddy.IMRecentContactSessionReq req = IMBuddy.IMRecentContactSessionReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setLatestUpdateTime(0)
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_BUDDY_LIST_VALUE,
                IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_RECENT_CONTACT_SESSION_REQUEST_VALUE,
                listener(IMBuddy.IMRecentContactSessionRsp.parser(), new Reply<IMBuddy.IMRecentContactSessionRsp>() {
                    @Override
                    public void onReply(IMBuddy.IMRecentContactSessionRsp rsp) {
                        List<SessionEntity> list = new ArrayList<>();
                        for (IMBaseDefine.ContactSessionInfo info : rsp.getContactSessionListList()) {
                            SessionEntity session = ProtoBuf2JavaBean.getSessionEntity(info);
                            SessionEntity old = sessionMap.get(session.getSessionKey());
                            if (old != null) {
                                // The row id is kept so the database update hits the existing row,
                                // and the top flag is kept because it is set only locally by
                                // setSessionTop.
                                session.setId(old.getId());
                                session.setIsTop(old.getIsTop());
                                // A local entry updated later wins: with local updated 200 and
                                // server 150 the server entry is skipped, neither put in the map
                                // nor written.
                                if (old.getUpdated() > session.getUpdated()) {
                                    continue;
                                }
                            }
                            sessionMap.put(session.getSessionKey(), session);
                            list.add(session);
                        }
                        if (!DBInterface.instance().isClose()) {
                            // Only the new or replaced entries are written, not the whole map.
                            DBInterface.instance().batchInsertOrUpdateSession(list);
                        }
                        triggerEvent(SessionEvent.RECENT_SESSION_LIST_SUCCESS);
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        // A timeout and any other failure are treated alike; sessions loaded from
                        // the database stay.
                        triggerEvent(SessionEvent.RECENT_SESSION_LIST_FAILURE);
                    }
                }));
    }

    public boolean isSessionListReady() {
        return sessionListReady;
    }

    public SessionEntity findSession(String sessionKey) {
        // A null or empty key returns null without a map lookup.
        if (TextUtils.isEmpty(sessionKey)) {
            return null;
        }
        return sessionMap.get(sessionKey);
    }

    /** The recent sessions: the ones on top first, then the newest. */
    public List<RecentInfo> getRecentListInfo() {
        List<RecentInfo> list = new ArrayList<>();
        for (SessionEntity session : sessionMap.values()) {
            UnreadEntity unread = IMUnreadMsgManager.instance().findUnread(session.getSessionKey());
            RecentInfo info;
            // Peer type 2 means a group, any other a contact; the peer may be null when not loaded
            // yet and goes to RecentInfo as it is.
            if (session.getPeerType() == 2) {
                info = new RecentInfo(session, IMGroupManager.instance().findGroup(session.getPeerId()), unread);
            } else {
                info = new RecentInfo(session, IMContactManager.instance().findContact(session.getPeerId()), unread);
            }
            list.add(info);
        }
        Collections.sort(list, new Comparator<RecentInfo>() {
            @Override
            public int compare(RecentInfo a, RecentInfo b) {
                // Top sessions come first; within each part the newest update time leads, so times
                // 300, 100, 200 come out as 300, 200, 100.
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Integer.compare(b.getUpdateTime(), a.getUpdateTime());
            }
        });
        return list;
    }

    /** The peer of a key "type_peerId": a contact or a group, or null when unknown. */
    public PeerEntity findPeerEntity(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey) || !sessionKey.contains("_")) {
            return null;
        }
        // The key is split only at its first underscore: "2_15" gives type 2 and peer 15; a
        // non-numeric part makes the method return null.
        String[] pair = sessionKey.split("_", 2);
        try {
            // The overload ignores name and avatar, so null is passed for both.
            return findPeerEntity(Integer.parseInt(pair[1]), null, null, Integer.parseInt(pair[0]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A contact (chatType 1) or a group (2) by id, or null when unknown. */
    public PeerEntity findPeerEntity(int peerId, String name, String avatar, int chatType) {
        // Any type other than 2 is looked up as a contact.
        if (chatType == 2) {
            return IMGroupManager.instance().findGroup(peerId);
        }
        return IMContactManager.instance().findContact(peerId);
    }

    /** Asks the server to drop the session from the user's list, then drops it here. */
    public void reqRemoveSession(final RecentInfo recentInfo) {
        IMBuddy.IMRemoveSessionReq req = IMBuddy.IMRemoveSessionReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setSessionId(recentInfo.getPeerId())
                .setSessionType(Java2ProtoBuf.getProToSessionType(recentInfo.getSessionType()))
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_BUDDY_LIST_VALUE,
                IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_REMOVE_SESSION_REQ_VALUE,
                listener(IMBuddy.IMRemoveSessionRsp.parser(), new Reply<IMBuddy.IMRemoveSessionRsp>() {
                    @Override
                    public void onReply(IMBuddy.IMRemoveSessionRsp rsp) {
                        // Only result code 0 removes the session locally; any other code, a
                        // timeout or a failure leaves it in place.
                        if (rsp.getResultCode() == 0) {
                            removeSessionInfo(recentInfo.getSessionKey());
                        }
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        logger.e("session#remove failed");
                    }
                }));
    }

    /** Drops a session here (and its unread count). */
    public void removeSessionInfo(String sessionKey) {
        sessionMap.remove(sessionKey);
        // The session's unread count is cleared too, so no badge remains for a session that is
        // gone.
        IMUnreadMsgManager.instance().readUnreadSession(sessionKey);
        if (!DBInterface.instance().isClose()) {
            DBInterface.instance().deleteSession(sessionKey);
        }
        triggerEvent(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    /** Removes the session's stored messages; the session stays, without a latest message. */
    public void clearSessionMsg(String sessionKey, int chatType) {
        if (!DBInterface.instance().isClose()) {
            DBInterface.instance().deleteMessage(sessionKey);
        }
        // With the messages gone, updateSession(String) finds no last message and blanks the
        // session's latest text, firing an update.
        updateSession(sessionKey);
    }

    public void setSessionTop(int peerId, int chatType, int isTop) {
        // The key is built as "chatType_peerId", e.g. "1_42"; a session not in the map is ignored,
        // so the top flag can't be set before the session exists.
        SessionEntity session = sessionMap.get(chatType + "_" + peerId);
        if (session == null) {
            return;
        }
        session.setIsTop(isTop);
        if (!DBInterface.instance().isClose()) {
            DBInterface.instance().insertOrUpdateSession(session);
        }
        triggerEvent(SessionEvent.SET_SESSION_TOP);
    }

    /** The session of msg gets msg as its latest message. */
    public void updateSession(MessageEntity msg) {
        // updateSessionN does the work; this variant adds the list-update event.
        updateSessionN(msg);
        triggerEvent(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    /** Like updateSession, without telling anyone. */
    public void updateSessionN(MessageEntity msg) {
        // Messages without a session key are ignored.
        if (msg == null || TextUtils.isEmpty(msg.getSessionKey())) {
            return;
        }
        SessionEntity session = sessionMap.get(msg.getSessionKey());
        if (session == null) {
            session = new SessionEntity();
            session.setSessionKey(msg.getSessionKey());
            session.setPeerType(msg.getSessionType());
            // The peer id is the part of the key after the first underscore, "1_42" giving 42; a
            // non-numeric part throws NumberFormatException to the caller.
            session.setPeerId(Integer.parseInt(msg.getSessionKey().substring(msg.getSessionKey().indexOf('_') + 1)));
            session.setCreated(msg.getCreated());
            sessionMap.put(session.getSessionKey(), session);
        }
        session.setLatestMsgId(msg.getMsgId());
        session.setLatestMsgType(msg.getMsgType());
        session.setLatestMsgData(msg.getMessageDisplay());
        session.setTalkId(msg.getFromId());
        // The update time orders the list and is the later of the message's two times: created 100
        // and updated 0 give 100.
        session.setUpdated(Math.max(msg.getUpdated(), msg.getCreated()));
        if (!DBInterface.instance().isClose()) {
            DBInterface.instance().insertOrUpdateSession(session);
        }
    }

    /** The session's latest message is read again from the database (after messages went). */
    public void updateSession(String sessionKey) {
        SessionEntity session = sessionMap.get(sessionKey);
        if (session == null) {
            return;
        }
        // A closed database is treated as if no message were left.
        MessageEntity last = DBInterface.instance().isClose() ? null : DBInterface.instance().queryLstMsgBySessionKey(sessionKey);
        if (last != null) {
            // updateSession(MessageEntity) saves and fires the event itself, hence the immediate
            // return.
            updateSession(last);
            return;
        }
        // Nothing is left: the session stays with an empty text, and its update time is unchanged,
        // so its place in the list stays too.
        session.setLatestMsgData("");
        session.setLatestMsgId(0);
        if (!DBInterface.instance().isClose()) {
            DBInterface.instance().insertOrUpdateSession(session);
        }
        triggerEvent(SessionEvent.RECENT_SESSION_LIST_UPDATE);
    }

    /** After msg was removed or stopped: the session shows the latest message left. */
    public void updateLastMsgSession(MessageEntity msg) {
        if (msg != null) {
            // The message serves only to find the key; the latest message is reread from the
            // database.
            updateSession(msg.getSessionKey());
        }
    }


}
