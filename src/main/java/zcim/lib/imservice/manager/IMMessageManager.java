/*
 * Runs the message lifecycle between the UI, the database, the session list and the socket. Every
 * send path marks the message as sending, stores it to get its local id and refreshes its session.
 * The message then either goes out through sendMessage or is handed to an upload service, whose
 * EventBus result comes back to an onEvent handler that sends it. Incoming pushes enter through
 * onPush, and history comes through loadHistoryMsg and reqHistoryMsg. Each database step is
 * skipped while the database is closed, so messages still flow but are not saved. onStartIMManager
 * must have run first, because uploads start services through ctx and the onEvent handlers fire
 * only after registration.
 */
package zcim.lib.imservice.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zcim.lib.DB.DBInterface;
import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.callback.ReqCallBack;
import zcim.lib.imservice.entity.AudioMessage;
import zcim.lib.imservice.entity.FileMessage;
import zcim.lib.imservice.entity.ImageMessage;
import zcim.lib.imservice.entity.LinkMessage;
import zcim.lib.imservice.entity.TextMessage;
import zcim.lib.imservice.event.FileEvent;
import zcim.lib.imservice.event.MessageEvent;
import zcim.lib.imservice.event.PriorityEvent;
import zcim.lib.imservice.event.PushEvent;
import zcim.lib.imservice.event.ReadEvent;
import zcim.lib.imservice.service.LoadImageService;
import zcim.lib.imservice.service.UpFileNewService;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMMessage;
import zcim.lib.protobuf.helper.Java2ProtoBuf;
import zcim.lib.protobuf.helper.ProtoBuf2JavaBean;
import zcim.lib.utils.Logger;

/**
 * Sending and receiving messages. A sent message is stored with status 1 (sending) and becomes 3
 * with the server's id when the server acknowledges it, or 2 (failed); MessageEvent ACK_* tells
 * which. Images are uploaded to the image store first (LoadImageService), files to the file server
 * (UpFileNewService). A received message is stored, counted as unread, put in its session and
 * posted as PriorityEvent (for the open chat) and then PushEvent.
 */
public class IMMessageManager extends IMManager {
    private static Logger logger = Logger.getLogger(IMMessageManager.class);
    /**
     * Built when the class loads; because the constructor is private, instance() is the only way
     * to reach it.
     */
    private static IMMessageManager inst = new IMMessageManager();
    /** Messages per history page. */
    private static final int MSG_CNT_PER_PAGE = 18;

    public static IMMessageManager instance() {
        return inst;
    }

    /** True while a file is being uploaded. */
    private volatile boolean isUpFile = false;

    private IMMessageManager() {
    }

    @Override
    public void doOnStart() {
        // EventBus rejects a second registration of the same subscriber, so this check lets
        // onStartIMManager run more than once without that error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void reset() {
        // Only the upload flag is cleared; the EventBus registration stays, so the onEvent
        // handlers keep receiving events after reset.
        isUpFile = false;
    }

    public boolean isUpFile() {
        return isUpFile;
    }

    private static void triggerEvent(MessageEvent.Event event, MessageEntity msg) {
        EventBus.getDefault().post(new MessageEvent(event, msg));
    }

    private static boolean dbReady() {
        // Every database step in this class is guarded by this check and skipped while DBInterface
        // is closed, rather than failing.
        return !DBInterface.instance().isClose();
    }

    /*------------------------------- sending -------------------------------*/

    /** Stores msg as sending, shows it in its session and sends it. */
    public void sendBase(MessageEntity msg) {
        sendBase(msg, null);
    }

    /** As sendBase; callBack (may be null) hears the acknowledged message or onFaild. */
    public void sendBase(MessageEntity msg, ReqCallBack<MessageEntity> callBack) {
        // Status 1 is set before the insert, so the stored row and the session preview both show
        // the message as sending. The returned row id is kept on msg, so the later updates in the
        // ack or failure paths go through the same object with that id.
        msg.setStatus(1);
        if (dbReady()) {
            long id = DBInterface.instance().insertOrUpdateMessage(msg);
            msg.setId(id);
        }
        IMSessionManager.instance().updateSession(msg);
        sendMessage(msg, callBack);
    }

    public void sendText(TextMessage textMessage) {
        sendBase(textMessage);
    }

    public void sendLink(LinkMessage linkMessage) {
        sendBase(linkMessage);
    }

    public void sendVoice(AudioMessage audioMessage) {
        sendBase(audioMessage);
    }

    /** Sends a stored message again. */
    public void resendMessage(MessageEntity msg) {
        // Images and files go back through their own paths, which set status 1 again and upload
        // again; an image that already has a url skips the upload. Other kinds get fresh created
        // and updated times before being stored and sent again.
        if (msg instanceof ImageMessage) {
            sendSingleImage((ImageMessage) msg);
        } else if (msg instanceof FileMessage) {
            List<FileMessage> list = new ArrayList<>();
            list.add((FileMessage) msg);
            sendFiles(list);
        } else {
            // Seconds rather than milliseconds, to match the int createTime that sendMessage puts
            // into IMMsgData: for example, 12345678 ms becomes 12345.
            msg.setCreated((int) (System.currentTimeMillis() / 1000));
            msg.setUpdated(msg.getCreated());
            sendBase(msg);
        }
    }

    /** Sends msg without storing it. */
    public void sendMessage(MessageEntity msg) {
        sendMessage(msg, null);
    }

    private void sendMessage(final MessageEntity msg, final ReqCallBack<MessageEntity> callBack) {
        // A null content becomes an empty array because ByteString.copyFrom throws on a null
        // array; the message is still sent, with empty data.
        byte[] sendContent = msg.getSendContent();
        // The msgId sent here is whatever msg holds before the ack; onReply replaces it with the
        // server's id.
        IMMessage.IMMsgData msgData = IMMessage.IMMsgData.newBuilder()
                .setFromUserId(msg.getFromId())
                .setToSessionId(msg.getToId())
                .setMsgId(msg.getMsgId())
                .setCreateTime(msg.getCreated())
                .setMsgType(Java2ProtoBuf.getProtoMsgType(msg.getMsgType()))
                .setMsgData(ByteString.copyFrom(sendContent == null ? new byte[0] : sendContent))
                .build();
        IMSocketManager.instance().sendRequest(msgData, IMBaseDefine.ServiceID.SID_MSG_VALUE,
                IMBaseDefine.MessageCmdID.CID_MSG_DATA_VALUE,
                listener(IMMessage.IMMsgDataAck.parser(), new Reply<IMMessage.IMMsgDataAck>() {
                    @Override
                    public void onReply(IMMessage.IMMsgDataAck ack) {
                        // A non-zero result code ends in ACK_SEND_MESSAGE_FAILURE_RELATION through
                        // failed(), and msgId keeps its pre-send value.
                        if (ack.getResultCode() != 0) {
                            failed(msg, MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE_RELATION, callBack);
                            return;
                        }
                        // The server id and status 3 are set before storing and before the session
                        // update, so the row, the session, callBack and the ACK_SEND_MESSAGE_OK
                        // listeners all see the acknowledged state. callBack runs before the event
                        // is posted.
                        msg.setMsgId(ack.getMsgId());
                        msg.setStatus(3);
                        if (dbReady()) {
                            long id = DBInterface.instance().insertOrUpdateMessage(msg);
                            msg.setId(id);
                        }
                        IMSessionManager.instance().updateSession(msg);
                        if (callBack != null) {
                            callBack.onSuccess(msg);
                        }
                        triggerEvent(MessageEvent.Event.ACK_SEND_MESSAGE_OK, msg);
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        // A timeout maps to ACK_SEND_MESSAGE_TIME_OUT. A failed send, or a reply
                        // that did not parse, maps to ACK_SEND_MESSAGE_FAILURE.
                        failed(msg, timeout ? MessageEvent.Event.ACK_SEND_MESSAGE_TIME_OUT
                                : MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, callBack);
                    }
                }));
    }

    private void failed(MessageEntity msg, MessageEvent.Event event, ReqCallBack<MessageEntity> callBack) {
        // Shared end of every failed send: status 2 is stored without taking a new row id, the
        // session is refreshed through updateSessionN, then callBack hears onFaild, and the given
        // event is posted last.
        msg.setStatus(2);
        if (dbReady()) {
            DBInterface.instance().insertOrUpdateMessage(msg);
        }
        IMSessionManager.instance().updateSessionN(msg);
        if (callBack != null) {
            callBack.onFaild();
        }
        triggerEvent(event, msg);
    }

    public void sendImages(List<ImageMessage> msgList) {
        // A null list is ignored, and an empty list does nothing; each image then goes its own
        // way, with or without an upload.
        if (msgList == null) {
            return;
        }
        for (ImageMessage msg : msgList) {
            sendSingleImage(msg);
        }
    }

    /** An image with a url is sent at once; otherwise it is uploaded to the image store first. */
    public void sendSingleImage(ImageMessage msg) {
        // The image is stored and shown as sending even when it still needs uploading, so the chat
        // shows it while LoadImageService works.
        msg.setStatus(1);
        if (dbReady()) {
            long id = DBInterface.instance().insertOrUpdateMessage(msg);
            msg.setId(id);
        }
        IMSessionManager.instance().updateSession(msg);
        // A non-empty url means no upload is needed, as on a resend after a finished upload, so
        // the message goes out directly and no callback is attached.
        if (!TextUtils.isEmpty(msg.getUrl())) {
            sendMessage(msg);
            return;
        }
        // The message goes to LoadImageService as an Intent extra under the upload-image key; the
        // outcome comes back as a MessageEvent handled by onEvent below.
        Intent intent = new Intent(ctx, LoadImageService.class);
        intent.putExtra("zcim.lib.upload.image.intent", msg);
        ctx.startService(intent);
    }

    /** The image store's answer (from LoadImageService). */
    public void onEvent(MessageEvent event) {
        // Only the two image-upload events are acted on. Every other MessageEvent, including those
        // this class posts itself through triggerEvent, falls to default.
        MessageEntity msg = event.getMessageEntity();
        switch (event.getEvent()) {
            case IMAGE_UPLOAD_SUCCESS:
                // On success, the message carried by the event is stored before it is sent.
                // HANDLER_IMAGE_UPLOAD_SUCCESS is posted first, while the status is still 1, and
                // the ack later moves it to 3.
                if (dbReady()) {
                    DBInterface.instance().insertOrUpdateMessage(msg);
                }
                triggerEvent(MessageEvent.Event.HANDLER_IMAGE_UPLOAD_SUCCESS, msg);
                sendMessage(msg);
                break;
            case IMAGE_UPLOAD_FAILD:
                // Mirrors failed() without a callback and with the HANDLER_ event in place of an
                // ACK_ one, so image upload failures can be told apart from send failures.
                msg.setStatus(2);
                if (dbReady()) {
                    DBInterface.instance().insertOrUpdateMessage(msg);
                }
                IMSessionManager.instance().updateSessionN(msg);
                triggerEvent(MessageEvent.Event.HANDLER_IMAGE_UPLOAD_FAILD, msg);
                break;
            default:
                break;
        }
    }

    /** Each file is stored as sending and uploaded to the file server, then sent. */
    public void sendFiles(List<FileMessage> msgList) {
        if (msgList == null) {
            return;
        }
        for (FileMessage msg : msgList) {
            msg.setStatus(1);
            if (dbReady()) {
                long id = DBInterface.instance().insertOrUpdateMessage(msg);
                msg.setId(id);
            }
            IMSessionManager.instance().updateSession(msg);
            // One flag covers the whole batch; whichever FILE_UPLOAD_SUCCESS or FILE_UPLOAD_FAILED
            // arrives first clears it.
            isUpFile = true;
            Intent intent = new Intent(ctx, UpFileNewService.class);
            intent.putExtra("zcim.lib.upload.file.intent", msg);
            ctx.startService(intent);
        }
    }

    /** Stops a file's upload; it stays failed. */
    public void stopUpFile(MessageEntity msg) {
        // Only FileMessage uploads can be stopped; any other message is ignored.
        if (!(msg instanceof FileMessage)) {
            return;
        }
        isUpFile = false;
        Intent intent = new Intent(ctx, UpFileNewService.class);
        intent.putExtra("zcim.lib.upload.file.intent", msg);
        // The status extra of 1, on the same upload-file key that sendFiles uses, is what sets
        // this request apart from an upload request.
        intent.putExtra("zcim.lib.upload.file.status", 1);
        ctx.startService(intent);
        // Unlike failed(), this only stores status 2: the session is not refreshed and no
        // MessageEvent is posted.
        msg.setStatus(2);
        if (dbReady()) {
            DBInterface.instance().insertOrUpdateMessage(msg);
        }
    }

    /** A file upload's outcome: the uploaded file's message is sent, a failed one marked failed. */
    public void onEvent(FileEvent event) {
        FileMessage msg = event.getEntity();
        switch (event.getEvent()) {
            case FILE_UPLOAD_SUCCESS:
                // The flag is cleared before the null check, so even an event without an entity
                // ends the upload state.
                isUpFile = false;
                if (msg == null) {
                    return;
                }
                // removeStickyEvent drops the event if it was posted sticky, so a subscriber
                // registering later does not receive the same outcome again.
                EventBus.getDefault().removeStickyEvent(event);
                if (dbReady()) {
                    DBInterface.instance().insertOrUpdateMessage(msg);
                }
                // The stored message keeps status 1 until the server's ack moves it to 3, or
                // failed() moves it to 2.
                sendMessage(msg);
                break;
            case FILE_UPLOAD_FAILED:
                isUpFile = false;
                if (msg == null) {
                    return;
                }
                EventBus.getDefault().removeStickyEvent(event);
                // A failed file upload reports ACK_SEND_MESSAGE_FAILURE, the same event as a
                // failed send, and has no callback.
                failed(msg, MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, null);
                break;
            default:
                break;
        }
    }

    /*------------------------------- receiving -------------------------------*/

    public void onPush(int cid, CodedInputStream input) throws IOException {
        // Other command ids are ignored. A parse error is thrown to the caller as IOException
        // before any state changes.
        switch (cid) {
            case IMBaseDefine.MessageCmdID.CID_MSG_DATA_VALUE:
                onRecvMessage(IMMessage.IMMsgData.parseFrom(input));
                break;
            case IMBaseDefine.MessageCmdID.CID_MSG_READ_STATUS_NOTIFY_VALUE:
                onReadStatusNotify(IMMessage.IMMsgReadStatusNotify.parseFrom(input));
                break;
            default:
                break;
        }
    }

    private void onRecvMessage(IMMessage.IMMsgData msgData) {
        // The push is rebuilt as MsgInfo, so received, history and by-id messages all convert
        // through the same ProtoBuf2JavaBean.getMessageEntity. The sender's user id becomes
        // fromSessionId.
        IMBaseDefine.MsgInfo msgInfo = IMBaseDefine.MsgInfo.newBuilder()
                .setMsgId(msgData.getMsgId())
                .setFromSessionId(msgData.getFromUserId())
                .setCreateTime(msgData.getCreateTime())
                .setMsgType(msgData.getMsgType())
                .setMsgData(msgData.getMsgData())
                .setToSessionId(msgData.getToSessionId())
                .build();
        // True when the pushed message came from the logged-in user's own id.
        boolean isSend = msgData.getFromUserId() == IMLoginManager.instance().getLoginId();
        MessageEntity msg = ProtoBuf2JavaBean.getMessageEntity(msgInfo, msgData.getToSessionId(), isSend);
        // A message that cannot be converted is dropped before it is stored, counted, shown or
        // announced.
        if (msg == null) {
            return;
        }
        if (dbReady()) {
            long id = DBInterface.instance().insertOrUpdateMessage(msg);
            msg.setId(id);
        }
        // Storing comes first so the unread count, the session and the listeners all get msg with
        // its row id. The external listener is told before the EventBus events and the
        // notification.
        IMUnreadMsgManager.instance().add(msg);
        IMSessionManager.instance().updateSession(msg);
        if (IMClient.sReceiveMessageListener != null) {
            IMClient.sReceiveMessageListener.onMessageReceived(msg);
        }
        PriorityEvent priorityEvent = new PriorityEvent();
        priorityEvent.event = PriorityEvent.Event.MSG_RECEIVED_MESSAGE;
        priorityEvent.object = msg;
        EventBus.getDefault().post(priorityEvent);
        EventBus.getDefault().post(new PushEvent(PushEvent.Event.MSG_RECEIVED_MESSAGE, msg));
        IMNotificationManager.instance().onRecvMessage(msg);
    }

    /** A peer read one of the user's messages. */
    private void onReadStatusNotify(IMMessage.IMMsgReadStatusNotify notify) {
        MessageEntity readEntity = new MessageEntity();
        // Rebuilds the stored session key as the type number, an underscore and the session id;
        // for example, type 1 and session 42 give "1_42". The lookup below finds the row only if
        // stored keys follow this form.
        readEntity.setSessionKey(notify.getSessionType().getNumber() + "_" + notify.getSessionId());
        readEntity.setMsgId(notify.getMsgId());
        readEntity.setRead(notify.getRead());
        // When the row exists, it is updated and the formatted copy goes into ReadEvent. Otherwise
        // the bare entity, holding only the key, msgId and read state, fills both arguments.
        MessageEntity stored = null;
        if (dbReady()) {
            stored = DBInterface.instance().getMessageByMsgId(readEntity.getSessionKey(), notify.getMsgId());
            if (stored != null) {
                stored.setRead(notify.getRead());
                DBInterface.instance().insertOrUpdateMessage(stored);
                stored = DBInterface.instance().formatMessage(stored);
            }
        }
        EventBus.getDefault().post(new ReadEvent(readEntity, stored != null ? stored : readEntity));
    }

    /*------------------------------- history -------------------------------*/

    /**
     * The newest pullTimes pages of a session from the database. For the first page the server is
     * also asked; when its answer is stored HISTORY_MSG_OBTAIN is posted.
     */
    public List<MessageEntity> loadHistoryMsg(int pullTimes, String sessionKey, PeerEntity peerEntity) {
        if (!dbReady()) {
            return new ArrayList<>();
        }
        // Where the other overload passes a message's msgId - 1 and created time, this passes the
        // largest int values, so the read starts from the top. The limit grows with pullTimes: 3
        // gives 54 rows, and 0 or below counts as 1, giving 18.
        List<MessageEntity> list = DBInterface.instance().getHistoryMsg(sessionKey, Integer.MAX_VALUE - 1,
                Integer.MAX_VALUE, Math.max(pullTimes, 1) * MSG_CNT_PER_PAGE);
        // Only the first page, with a known peer, asks the server, starting from msgIdBegin 0. The
        // reply arrives later, so the list returned now holds only what was already stored.
        if (pullTimes <= 1 && peerEntity != null) {
            reqHistoryMsg(peerEntity.getType(), peerEntity.getPeerId(), 0, MSG_CNT_PER_PAGE);
        }
        return list;
    }

    /** The page of messages before lastMsg, from the database. */
    public List<MessageEntity> loadHistoryMsg(MessageEntity lastMsg, int pullTimes) {
        if (!dbReady()) {
            return new ArrayList<>();
        }
        // The page below lastMsg: for a lastMsg with msgId 100, the call passes 99 together with
        // lastMsg's created time.
        return DBInterface.instance().getHistoryMsg(lastMsg.getSessionKey(), lastMsg.getMsgId() - 1,
                lastMsg.getCreated(), MSG_CNT_PER_PAGE);
    }

    private void reqHistoryMsg(final int sessionType, final int peerId, int msgIdBegin, int count) {
        IMMessage.IMGetMsgListReq req = IMMessage.IMGetMsgListReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setSessionType(Java2ProtoBuf.getProToSessionType(sessionType))
                .setSessionId(peerId)
                .setMsgIdBegin(msgIdBegin)
                .setMsgCnt(count)
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_MSG_VALUE,
                IMBaseDefine.MessageCmdID.CID_MSG_LIST_REQUEST_VALUE,
                listener(IMMessage.IMGetMsgListRsp.parser(), new Reply<IMMessage.IMGetMsgListRsp>() {
                    @Override
                    public void onReply(IMMessage.IMGetMsgListRsp rsp) {
                        List<MessageEntity> list = toEntities(rsp.getMsgListList(), sessionType, peerId);
                        // An empty reply, or a closed database, stores nothing and posts no event.
                        if (list.isEmpty() || !dbReady()) {
                            return;
                        }
                        for (MessageEntity msg : list) {
                            // Only messages not yet stored under the same session key and msgId
                            // are inserted, so existing rows keep their local status and read
                            // state. HISTORY_MSG_OBTAIN is posted with a null message even when
                            // every message was already present.
                            MessageEntity stored = DBInterface.instance().getMessageByMsgId(msg.getSessionKey(), msg.getMsgId());
                            if (stored == null) {
                                DBInterface.instance().insertOrUpdateMessage(msg);
                            }
                        }
                        triggerEvent(MessageEvent.Event.HISTORY_MSG_OBTAIN, null);
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        logger.e("message#history failed");
                    }
                }));
    }

    /** Server messages of one session as entities. */
    private static List<MessageEntity> toEntities(List<IMBaseDefine.MsgInfo> infos, int sessionType, int peerId) {
        int loginId = IMLoginManager.instance().getLoginId();
        List<MessageEntity> list = new ArrayList<>();
        for (IMBaseDefine.MsgInfo info : infos) {
            boolean isSend = info.getFromSessionId() == loginId;
            // For session type 2, every message gets the peer as toId. Otherwise toId is the other
            // side: for login 7 and peer 9, a message from 7 gets toId 9 and one from 9 gets toId
            // 7.
            int toId = sessionType == 2 ? peerId : (isSend ? peerId : loginId);
            MessageEntity msg;
            try {
                // An entry that throws while converting, or converts to null, is skipped, so one
                // bad message does not cost the rest of the list.
                msg = ProtoBuf2JavaBean.getMessageEntity(info, toId, isSend);
            } catch (RuntimeException e) {
                continue;
            }
            if (msg != null) {
                // The read state is copied only when the server sent the field; otherwise the
                // entity keeps what conversion gave it.
                if (info.hasRead()) {
                    msg.setRead(info.getRead());
                }
                list.add(msg);
            }
        }
        return list;
    }

    /** Messages of a session fetched by id (e.g. those of a forwarded chat record). */
    public void reqMsgByIds(final int sessionId, final int sessionType, int userId, List<Integer> msgIds,
                            final ReqCallBack<List<MessageEntity>> callBack) {
        // userId comes from the caller rather than the login. The fetched messages go only to
        // callBack and are neither stored nor announced.
        IMMessage.IMGetMsgByIdReq req = IMMessage.IMGetMsgByIdReq.newBuilder()
                .setUserId(userId)
                .setSessionType(Java2ProtoBuf.getProToSessionType(sessionType))
                .setSessionId(sessionId)
                .addAllMsgIdList(msgIds)
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_MSG_VALUE,
                IMBaseDefine.MessageCmdID.CID_MSG_GET_BY_MSG_ID_REQ_VALUE,
                listener(IMMessage.IMGetMsgByIdRsp.parser(), new Reply<IMMessage.IMGetMsgByIdRsp>() {
                    @Override
                    public void onReply(IMMessage.IMGetMsgByIdRsp rsp) {
                        if (callBack != null) {
                            callBack.onSuccess(toEntities(rsp.getMsgListList(), sessionType, sessionId));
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

    /** Removes stored messages of a session (comma-separated msgIds). */
    public void deleteMsg(String sessionKey, String msgIds) {
        // A closed database or an empty id string leaves the stored messages untouched.
        if (dbReady() && !TextUtils.isEmpty(msgIds)) {
            DBInterface.instance().deleteMessages(sessionKey, msgIds);
        }
    }

    /**
     * Asks the server to remove messages of a session for the user (all when msgIds is null or
     * empty); callBack (may be null) hears "" or onFaild.
     */
    public void removeMessages(int peerId, int sessionType, List<Integer> msgIds, final ReqCallBack<String> callBack) {
        IMMessage.IMDeleteMsgReq.Builder req = IMMessage.IMDeleteMsgReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setSessionType(Java2ProtoBuf.getProToSessionType(sessionType))
                .setSessionId(peerId);
        // An empty list goes out the same way as null, with no ids.
        if (msgIds != null) {
            req.addAllMsgIdList(msgIds);
        }
        IMSocketManager.instance().sendRequest(req.build(), IMBaseDefine.ServiceID.SID_MSG_VALUE,
                IMBaseDefine.MessageCmdID.CID_MSG_DELETE_REQ_VALUE,
                listener(IMMessage.IMDeleteMsgRsp.parser(), new Reply<IMMessage.IMDeleteMsgRsp>() {
                    @Override
                    public void onReply(IMMessage.IMDeleteMsgRsp rsp) {
                        if (callBack == null) {
                            return;
                        }
                        // Only the server's result code decides success. Stored rows are not
                        // touched here and must be removed separately through deleteMsg.
                        if (rsp.getResultCode() == 0) {
                            callBack.onSuccess("");
                        } else {
                            callBack.onFaild();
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
}
