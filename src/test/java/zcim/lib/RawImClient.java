package zcim.lib;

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
 * A second IM client for tests: speaks the protocol on its own socket (the app's client is a
 * singleton). Every frame it receives is queued.
 */
class RawImClient {
    static final class Frame {
        final int cid;
        final short seq;
        final byte[] body;

        Frame(int cid, short seq, byte[] body) {
            this.cid = cid;
            this.seq = seq;
            this.body = body;
        }
    }

    private final Socket socket;
    private final OutputStream out;
    private final BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();
    private short seq = 1000;

    RawImClient(String host, int port) throws IOException {
        socket = new Socket(host, port);
        out = socket.getOutputStream();
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    int length = in.readInt();
                    in.readShort();
                    in.readShort();
                    in.readShort();
                    int cid = in.readShort();
                    short s = in.readShort();
                    in.readShort();
                    byte[] body = new byte[length - IMSocketManager.HEADER_LENGTH];
                    in.readFully(body);
                    frames.add(new Frame(cid, s, body));
                }
            } catch (IOException e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    void send(MessageLite msg, int sid, int cid) throws IOException {
        out.write(IMSocketManager.encode(msg.toByteArray(), sid, cid, seq++));
        out.flush();
    }

    /** The next frame with command cid (others are dropped). */
    Frame await(int cid) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Frame f = frames.poll(200, TimeUnit.MILLISECONDS);
            if (f != null && f.cid == cid) {
                return f;
            }
        }
        throw new AssertionError("no frame " + cid);
    }

    IMLogin.IMLoginRes login(String mobile, String code) throws Exception {
        send(IMLogin.IMLoginReq.newBuilder().setUserName(mobile).setPassword(code)
                .setOnlineStatus(IMBaseDefine.UserStatType.USER_STATUS_ONLINE)
                .setClientType(IMBaseDefine.ClientType.CLIENT_TYPE_ANDROID).build(), 1, 257);
        return IMLogin.IMLoginRes.parseFrom(await(258).body);
    }

    /** Sends a single-chat text and returns the server's ack. */
    IMMessage.IMMsgDataAck sendText(int from, int to, String text) throws Exception {
        send(IMMessage.IMMsgData.newBuilder().setFromUserId(from).setToSessionId(to).setMsgId(90000001)
                .setCreateTime((int) (System.currentTimeMillis() / 1000))
                .setMsgType(IMBaseDefine.MsgType.MSG_TYPE_SINGLE_TEXT)
                .setMsgData(ByteString.copyFrom(Security.getInstance().EncryptMsg(text))).build(), 3, 769);
        return IMMessage.IMMsgDataAck.parseFrom(await(770).body);
    }

    /** The next message pushed to this client. */
    IMMessage.IMMsgData awaitMessage() throws Exception {
        return IMMessage.IMMsgData.parseFrom(await(769).body);
    }

    static String text(IMMessage.IMMsgData data) {
        return new String(Security.getInstance().DecryptMsg(data.getMsgData().toStringUtf8()));
    }

    void close() throws IOException {
        socket.close();
    }
}
