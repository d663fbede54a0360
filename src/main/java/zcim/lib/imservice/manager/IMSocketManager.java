/*
 * Runs one TCP connection per instance. connect starts a daemon reader thread that opens the
 * socket, publishes it and reads frames until the stream ends; writes of every instance go through
 * one shared single-thread sender, so packets leave in order. sendRequest numbers each packet and
 * registers its listener under that number; the reader sends replies back by number and pushes by
 * ids, while a one-second timer times out overdue listeners. A generation counter, raised by every
 * connect and close, lets late connect threads discard themselves. The message-server instance
 * posts SocketEvent and informs IMLoginManager; file instances post SocketFileEvent.
 */
package zcim.lib.imservice.manager;

import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLite;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import zcim.lib.DB.sp.SystemConfigSp;
import zcim.lib.imservice.callback.Packetlistener;
import zcim.lib.imservice.event.DownEvent;
import zcim.lib.imservice.event.SocketEvent;
import zcim.lib.imservice.event.SocketFileEvent;
import zcim.lib.imservice.support.SequenceNumberMaker;
import zcim.lib.utils.Logger;

/**
 * One TCP connection of the IM protocol. The shared instance() talks to the message server; file
 * transfers make their own instances for a file server (connectMsgFileServer).
 *
 * A frame is a 16-byte header (int32 length of the whole frame, int16 version, int16 flag, int16
 * service id, int16 command id, int16 sequence number, int16 reserved; big-endian) and one protobuf
 * message. A reply carries its request's sequence number and goes to that request's Packetlistener
 * (onTimeout when none came within its time); frames no listener waits for are server pushes and
 * are dispatched by service and command id.
 *
 * Before connecting, the message server's address is asked from the login server: an HTTP GET of
 * the address in SystemConfigSp LOGINSERVER that answers JSON
 * {"code":0,"priorIP":"host","backupIP":"host","port":"8000","msfsPrior":"image store url"}.
 */
public class IMSocketManager {
    private static Logger logger = Logger.getLogger(IMSocketManager.class);
    /** Shared by all connections: writes packets in order, and finds requests that timed out. */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(daemon("im-socket-send"));
    /**
     * Checks each instance's waiting listeners once a second; every instance starts its check when
     * constructed, and disconnectMsgFileServer stops a file instance's check until
     * connectMsgFileServer starts it again.
     */
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("im-socket-timer"));
    private static final IMSocketManager inst = new IMSocketManager(true);

    public static final int HEADER_LENGTH = 16;
    public static final short VERSION = 1;

    public static IMSocketManager instance() {
        return inst;
    }

    /** True for the message server's connection, false for a file server's. */
    private final boolean msgServer;
    /**
     * Requests waiting for a reply, keyed by sequence number; an entry leaves on its reply,
     * timeout, send failure or close, whichever removes it first, so its listener hears one
     * outcome.
     */
    private final Map<Short, Packetlistener> listenerQueue = new ConcurrentHashMap<>();
    private ScheduledFuture<?> timeoutTask;
    private volatile Socket socket;
    private volatile OutputStream out;
    /**
     * Holds the last event passed to triggerEvent; close resets it to NONE on the message-server
     * instance.
     */
    private volatile SocketEvent socketStatus = SocketEvent.NONE;
    private volatile boolean fileConnected = false;
    /** Counts connects and closes; a connect thread whose number is no longer current is stale. */
    private int connectGen;

    /** A connection to a file server. */
    public IMSocketManager() {
        this(false);
    }

    private IMSocketManager(boolean msgServer) {
        this.msgServer = msgServer;
        startTimeoutCheck();
    }

    /**
     * Daemon threads, so the shared sender and timer never keep the process alive on their own.
     */
    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    private synchronized void startTimeoutCheck() {
        if (timeoutTask == null) {
            // With a fixed one-second delay a timeout is noticed up to about a second late: a 5000
            // ms timeout fires between 5000 and about 6000 ms after the request.
            timeoutTask = timer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    checkTimeout();
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    private synchronized void stopTimeoutCheck() {
        if (timeoutTask != null) {
            timeoutTask.cancel(false);
            timeoutTask = null;
        }
    }

    /*----------------------------- message server -----------------------------*/

    public SocketEvent getSocketStatus() {
        return socketStatus;
    }

    public boolean isSocketConnect() {
        return socket != null && socketStatus == SocketEvent.CONNECT_MSG_SERVER_SUCCESS;
    }

    /** Asks the login server for the message server's address, then connects to it. */
    public void reqMsgServerAddrs() {
        // The address is read on the caller's thread; the HTTP call runs on the shared sender, so
        // packet writes queued meanwhile wait for it to end.
        final String loginServer = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
        triggerEvent(SocketEvent.REQING_MSG_SERVER_ADDRS);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(httpGet(loginServer));
                    if (json.optInt("code", -1) != 0) {
                        throw new IOException("login server answered " + json);
                    }
                    // backupIP is used only when the reply has no priorIP key; the same goes for
                    // msfsBackup below.
                    String ip = json.optString("priorIP", json.optString("backupIP"));
                    // A missing or non-numeric port throws and is reported as
                    // REQ_MSG_SERVER_ADDRS_FAILED.
                    int port = Integer.parseInt(json.optString("port"));
                    String msfs = json.optString("msfsPrior", json.optString("msfsBackup"));
                    if (!TextUtils.isEmpty(msfs)) {
                        SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.MSFSSERVER, msfs);
                    }
                    // Stored as "host:port", e.g. "host:8000".
                    SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.MSGSERVER, ip + ":" + port);
                    triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_SUCCESS);
                    // connectMsgServer only starts the reader thread, so the sender thread is not
                    // held during the TCP connect.
                    connectMsgServer(ip, port);
                } catch (Exception e) {
                    logger.e("socket#req msg server addrs failed: %s", e.toString());
                    triggerEvent(SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
                }
            }
        });
    }

    private static String httpGet(String address) throws IOException {
        if (TextUtils.isEmpty(address)) {
            throw new IOException("no login server");
        }
        // Connect and read are each limited to 10 seconds; an HTTP error status makes
        // getInputStream throw, which reqMsgServerAddrs reports as a failure.
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public void connectMsgServer(String ip, int port) {
        triggerEvent(SocketEvent.CONNECTING_MSG_SERVER);
        connect(ip, port);
    }

    public void disconnectMsgServer() {
        close();
    }

    /*----------------------------- file server -----------------------------*/

    public boolean isSocketFileConnect() {
        // fileConnected turns true only after the socket is published and false on close or
        // disconnect, so both parts must hold.
        return socket != null && fileConnected;
    }

    public void connectMsgFileServer(String ip, int port) {
        // Starts the timeout check again if an earlier disconnectMsgFileServer stopped it, so one
        // instance can be reconnected.
        startTimeoutCheck();
        connect(ip, port);
    }

    public void disconnectMsgFileServer() {
        close();
        stopTimeoutCheck();
    }

    public void sendFileRequest(MessageLite requset, int sid, int cid, Packetlistener packetlistener) {
        sendRequest(requset, sid, cid, packetlistener);
    }

    /*----------------------------- common -----------------------------*/

    public void sendRequest(MessageLite requset, int sid, int cid) {
        sendRequest(requset, sid, cid, null);
    }

    /**
     * Sends one packet; packetlistener (may be null) hears its reply. When not connected it hears
     * onFaild at once.
     */
    public void sendRequest(MessageLite requset, final int sid, final int cid, final Packetlistener packetlistener) {
        // A sequence number is taken and the frame built on the caller's thread even when the send
        // then fails; only the write is queued.
        final short seqNo = SequenceNumberMaker.getInstance().make();
        final byte[] frame = encode(requset.toByteArray(), sid, cid, seqNo);
        // out is read once, so a close during this call cannot leave the queued write with a null
        // stream; writing to a closed stream throws, and the listener hears onFaild.
        final OutputStream os = out;
        if (os == null) {
            if (packetlistener != null) {
                packetlistener.onFaild();
            }
            return;
        }
        if (packetlistener != null) {
            // Registered before the write is queued, so a quick reply always finds its listener.
            listenerQueue.put(seqNo, packetlistener);
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes to one stream hold its lock, so two frames never interleave on it.
                    synchronized (os) {
                        os.write(frame);
                        os.flush();
                    }
                } catch (IOException e) {
                    logger.e("socket#send sid %d cid %d failed: %s", sid, cid, e.toString());
                    // The listener is failed only if still registered; if its reply, timeout or a
                    // close already took it, nothing more is reported.
                    Packetlistener listener = listenerQueue.remove(seqNo);
                    if (listener != null) {
                        listener.onFaild();
                    }
                }
            }
        });
    }

    /**
     * A 10-byte body gives a 26-byte frame that begins with length 26, version 1 and flag 0; sid
     * and cid are cut to 16 bits.
     */
    public static byte[] encode(byte[] body, int sid, int cid, short seqNo) {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + body.length);
        buffer.putInt(HEADER_LENGTH + body.length);
        buffer.putShort(VERSION);
        buffer.putShort((short) 0);
        buffer.putShort((short) sid);
        buffer.putShort((short) cid);
        buffer.putShort(seqNo);
        buffer.putShort((short) 0);
        buffer.put(body);
        return buffer.array();
    }

    private void connect(final String ip, final int port) {
        // close raises the generation, and this connect takes the next one: if close makes it 4,
        // this thread holds 5 and is stale once anything raises it again.
        close();
        final int gen;
        synchronized (this) {
            gen = ++connectGen;
        }
        final Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(ip, port), 10000);
                    s.setTcpNoDelay(true);
                } catch (IOException e) {
                    logger.e("socket#connect %s:%d failed: %s", ip, port, e.toString());
                    synchronized (IMSocketManager.this) {
                        // A newer connect or a close happened meanwhile, so this failure is not
                        // reported.
                        if (gen != connectGen) return;
                    }
                    onConnectFailed();
                    return;
                }
                try {
                    // The check and the publishing share the lock used by close, so close either
                    // sees this socket or makes this thread drop it.
                    synchronized (IMSocketManager.this) {
                        if (gen != connectGen) {
                            s.close();
                            return;
                        }
                        socket = s;
                        out = s.getOutputStream();
                        // onConnected runs on the reader thread while the instance lock is held,
                        // before any frame is read.
                        onConnected();
                    }
                    readLoop(s);
                } catch (IOException e) {
                    logger.i("socket#closed: %s", e.toString());
                } finally {
                    // Runs after a read error and at the end of the stream alike, since readInt
                    // then throws EOFException; onClosed ignores a socket that close or a newer
                    // connect has replaced.
                    onClosed(s);
                }
            }
        }, msgServer ? "im-msg-socket" : "im-file-socket");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        while (true) {
            int length = in.readInt();
            // A length below 16 cannot hold the header; the IOException ends the loop and closes
            // the connection. A length of 26 leaves a 10-byte body.
            if (length < HEADER_LENGTH) {
                throw new IOException("bad frame length " + length);
            }
            // Version and flag are read and ignored, as is the reserved field after the sequence
            // number.
            in.readShort();
            in.readShort();
            short sid = in.readShort();
            short cid = in.readShort();
            short seqNo = in.readShort();
            in.readShort();
            byte[] body = new byte[length - HEADER_LENGTH];
            in.readFully(body);
            packetDispatch(sid, cid, seqNo, body);
        }
    }

    private void packetDispatch(int sid, int cid, short seqNo, byte[] body) {
        // Sequence number 0 is never looked up, so such frames are always pushes; a reply whose
        // listener already timed out is also handled as a push.
        Packetlistener listener = seqNo == 0 ? null : listenerQueue.remove(seqNo);
        try {
            if (listener != null) {
                // The listener parses the body itself; any exception it throws is logged below and
                // the read loop goes on.
                listener.onSuccess(CodedInputStream.newInstance(body));
                return;
            }
            CodedInputStream input = CodedInputStream.newInstance(body);
            if (!msgServer) {
                // A file server's push: the next block it wants of an upload.
                if (cid == 1284) {
                    EventBus.getDefault().post(new DownEvent(input));
                }
                return;
            }
            // File instances never reach the managers; only the message server's pushes are
            // dispatched.
            dispatchPush(sid, cid, input);
        } catch (Exception e) {
            logger.e("socket#dispatch sid %d cid %d failed: %s", sid, cid, e.toString());
        }
    }

    /** Hands a message server's push to the manager of its service. */
    private void dispatchPush(int sid, int cid, CodedInputStream input) throws IOException {
        // Services other than 1, 3 and 4 are logged and dropped.
        switch (sid) {
            case 1: // login
                IMLoginManager.instance().onPush(cid, input);
                break;
            case 3: // messages
                IMMessageManager.instance().onPush(cid, input);
                break;
            case 4: // groups
                IMGroupManager.instance().onPush(cid, input);
                break;
            default:
                logger.i("socket#push sid %d cid %d ignored", sid, cid);
        }
    }

    private void checkTimeout() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Short, Packetlistener>> it = listenerQueue.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Short, Packetlistener> entry = it.next();
            Packetlistener listener = entry.getValue();
            // Both times are in milliseconds: a listener created at 1000 with timeout 5000 fires
            // on the first check at or after 6000.
            if (now - listener.getCreateTime() >= listener.getTimeOut()) {
                // Removing by key and value succeeds only if the entry still holds this listener,
                // so a reply that came in meanwhile is not also timed out.
                if (listenerQueue.remove(entry.getKey(), listener)) {
                    try {
                        listener.onTimeout();
                    } catch (Exception e) {
                        logger.e("socket#timeout handler failed: %s", e.toString());
                    }
                }
            }
        }
    }

    /**
     * socketStatus is set before IMLoginManager is told, so isSocketConnect is already true when
     * the login manager hears of the connection.
     */
    private void onConnected() {
        if (msgServer) {
            triggerEvent(SocketEvent.CONNECT_MSG_SERVER_SUCCESS);
            IMLoginManager.instance().onMsgServerConnected();
        } else {
            fileConnected = true;
            EventBus.getDefault().post(SocketFileEvent.CONNECT_MSG_SERVER_SUCCESS);
        }
    }

    private void onConnectFailed() {
        if (msgServer) {
            triggerEvent(SocketEvent.CONNECT_MSG_SERVER_FAILED);
            IMLoginManager.instance().onMsgServerConnectFailed();
        } else {
            EventBus.getDefault().post(SocketFileEvent.CONNECT_MSG_SERVER_FAILED);
        }
    }

    /** The connection ended, by either side. Waiting requests fail. */
    private void onClosed(Socket s) {
        // A socket already cleared by close or replaced by a newer connect is ignored, so a stale
        // reader neither clears the current connection nor sends a disconnect.
        if (socket != s) {
            return;
        }
        socket = null;
        out = null;
        try {
            s.close();
        } catch (IOException ignored) {
        }
        // Waiting listeners fail before the disconnect event, so handlers of that event see no
        // request still pending.
        failWaiting();
        if (msgServer) {
            triggerEvent(SocketEvent.MSG_SERVER_DISCONNECTED);
            IMLoginManager.instance().onMsgServerDisconn();
        } else {
            fileConnected = false;
            EventBus.getDefault().post(SocketFileEvent.MSG_SERVER_DISCONNECTED);
        }
    }

    private void failWaiting() {
        // Each key is removed on its own, so a listener that a reply or timeout took meanwhile is
        // not failed a second time.
        for (Short key : listenerQueue.keySet()) {
            Packetlistener listener = listenerQueue.remove(key);
            if (listener != null) {
                listener.onFaild();
            }
        }
    }

    /** Closes the connection on purpose: no disconnect event follows. */
    private void close() {
        Socket s;
        synchronized (this) {
            // Raising the generation makes any connect thread still at work stale, so it drops its
            // socket.
            connectGen++;
            s = socket;
            socket = null;
            out = null;
        }
        fileConnected = false;
        if (msgServer) {
            socketStatus = SocketEvent.NONE;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            // Without a socket nothing can be waiting, since sendRequest fails at once while out
            // is null.
            failWaiting();
        }
    }

    private void triggerEvent(SocketEvent event) {
        // getSocketStatus reports the last event, e.g. CONNECTING_MSG_SERVER until the connect
        // succeeds or fails.
        socketStatus = event;
        EventBus.getDefault().post(event);
    }
}
