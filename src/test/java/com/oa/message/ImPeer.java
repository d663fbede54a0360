/*
 * Gives tests a second IM user on its own socket. The constructor connects and starts a daemon
 * reader thread, which splits the stream into frames and queues each body with its command id. It
 * then sends a login request and blocks until the login response arrives, which gives it its user
 * id. send and await share the seq counter and the frame queue. sendText waits for the server's
 * reply frame, and awaitMessage waits for the next pushed message frame.
 */
package com.oa.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.mogujie.tt.Security;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zcim.lib.imservice.manager.IMSocketManager;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMLogin;
import zcim.lib.protobuf.IMMessage;

/**
 * The other side of a chat in tests: a second user signed in to the IM server stand-in on its own
 * socket (the app's client is a singleton), speaking the protocol directly.
 */
final class ImPeer implements AutoCloseable {
    private final Socket socket;
    private final OutputStream out;
    /** Received frames: command id and body. */
    private final BlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
    /**
     * This is read from the login response and used as the sender of every text.
     */
    private final int userId;
    /**
     * Each sent frame takes the current value, and then the counter goes up by one.
     */
    private short seq = 2000;
    /**
     * Each text gets a new message id, counting up from this value.
     */
    private int msgId = 91000000;

    /** Connects to the message server and signs in with the mobile number and code. */
    ImPeer(int msgPort, String mobile, String code) throws Exception {
        socket = new Socket("127.0.0.1", msgPort);
        out = socket.getOutputStream();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    // The length counts the whole frame, header included. Of the six shorts after
                    // it, only the fourth (the command id) is kept, and the body size is length
                    // minus HEADER_LENGTH.
                    int length = in.readInt();
                    in.readShort();
                    in.readShort();
                    in.readShort();
                    int cid = in.readShort();
                    in.readShort();
                    in.readShort();
                    byte[] body = new byte[length - IMSocketManager.HEADER_LENGTH];
                    in.readFully(body);
                    frames.add(new Object[]{cid, body});
                }
            } catch (IOException e) {
                // closed
            }
        });
        // As a daemon, the reader cannot keep the JVM alive. close ends it, because the blocked
        // read then throws an IOException.
        reader.setDaemon(true);
        reader.start();
        // This login goes out as service 1, command 257. The constructor does not return until a
        // frame with command 258 arrives and parses as IMLoginRes.
        send(IMLogin.IMLoginReq.newBuilder().setUserName(mobile).setPassword(code)
                .setOnlineStatus(IMBaseDefine.UserStatType.USER_STATUS_ONLINE)
                .setClientType(IMBaseDefine.ClientType.CLIENT_TYPE_ANDROID).build(), 1, 257);
        // If no login response arrives within 10 seconds, await throws AssertionError, so the
        // constructor fails instead of hanging.
        userId = IMLogin.IMLoginRes.parseFrom(await(258)).getUserInfo().getUserId();
    }

    private void send(MessageLite msg, int sid, int cid) throws IOException {
        // encode builds header and body with the current seq; seq++ hands over that value and then
        // increments it.
        out.write(IMSocketManager.encode(msg.toByteArray(), sid, cid, seq++));
        out.flush();
    }

    /** The body of the next frame with command cid (others are dropped). */
    private byte[] await(int cid) throws InterruptedException {
        // Polling in 200 ms steps lets the loop check the 10-second deadline even when no frames
        // arrive.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Object[] f = frames.poll(200, TimeUnit.MILLISECONDS);
            // Frames with other command ids are discarded for good, so a later await can never see
            // them.
            if (f != null && (Integer) f[0] == cid) return (byte[]) f[1];
        }
        throw new AssertionError("no frame " + cid);
    }

    /** Sends a text to a user (single chat) or to a group. */
    void sendText(int to, boolean group, String text) throws Exception {
        // createTime is seconds since the epoch, cast to int. The text is encrypted with Security
        // before it is wrapped in a ByteString.
        send(IMMessage.IMMsgData.newBuilder().setFromUserId(userId).setToSessionId(to).setMsgId(msgId++)
                .setCreateTime((int) (System.currentTimeMillis() / 1000))
                .setMsgType(group ? IMBaseDefine.MsgType.MSG_TYPE_GROUP_TEXT : IMBaseDefine.MsgType.MSG_TYPE_SINGLE_TEXT)
                .setMsgData(ByteString.copyFrom(Security.getInstance().EncryptMsg(text))).build(), 3, 769);
        // Waiting for frame 770 after sending 769 means the server has handled the text before
        // sendText returns.
        await(770);
    }

    /** The next message pushed to this user: its sender, session and decrypted text. */
    IMMessage.IMMsgData awaitMessage() throws Exception {
        // Only frames with command 769 count; any other frame queued ahead of it is dropped.
        return IMMessage.IMMsgData.parseFrom(await(769));
    }

    static String text(IMMessage.IMMsgData data) {
        // The body is read as UTF-8 and decrypted with Security, the reverse of the step in
        // sendText.
        return new String(Security.getInstance().DecryptMsg(data.getMsgData().toStringUtf8()));
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
