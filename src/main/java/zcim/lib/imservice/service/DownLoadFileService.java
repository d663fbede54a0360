/*
 * Downloads one offline file from a file server over a socket, chunk by chunk, and reports each
 * stage as a FileDownEvent on EventBus. start resolves the server host on a background thread,
 * then starts the service with the message, a target directory and a caller code, which
 * onStartCommand keeps in fields before connecting or reusing the socket. A successful connection
 * arrives as a SocketFileEvent and triggers a login request. A zero result clears any leftover
 * temp file and begins pull requests, whose offset grows by the requested size until the server
 * reports the file done. Failure or completion stops the service, and onDestroy disconnects the
 * socket and unregisters from EventBus.
 */
package zcim.lib.imservice.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import zcim.lib.helper.DownloadHelper;
import zcim.lib.imservice.callback.Packetlistener;
import zcim.lib.imservice.entity.FileEntity;
import zcim.lib.imservice.entity.FileMessage;
import zcim.lib.imservice.event.FileDownEvent;
import zcim.lib.imservice.event.SocketFileEvent;
import zcim.lib.imservice.manager.IMLoginManager;
import zcim.lib.imservice.manager.IMSocketManager;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMFile;
import zcim.lib.utils.Logger;

public class DownLoadFileService extends Service {

    private static Logger logger = Logger.getLogger(UpFileService.class);


    private IMSocketManager imLoadFileSocketManager;

    private FileMessage mFileMessage;

    private int msgId = 0;

    /**
     * Caller-supplied value copied into every posted FileDownEvent, so listeners can match events
     * to their request; it is -1 when the intent carries no "code" extra.
     */
    private int code = -1;

    /**
     * Directory prefix that the file name is appended to directly, so it must end with a
     * separator, e.g. "/dl/" + "a.pdf" + ".temp".
     */
    private String path = "";

    /**
     * Set when the last chunk arrives; it decides whether a later socket disconnect is reported as
     * failure or as disconnect-after-success, and it is cleared there.
     */
    private boolean isSucess = false;

    /**
     * The lookup runs off the calling thread because InetAddress.getAllByName can block. If the
     * host cannot be resolved, the service is never started and no event is posted. The resolved
     * IP replaces the host in the entity before the message is put into the intent.
     */
    public static void start(final Activity ctx, final String path, final FileMessage msg, final int code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dns2Ip = dns2Ip(msg.getEntity().getPrior_ip());
                if (TextUtils.isEmpty(dns2Ip)) {
                    return;
                }
                msg.getEntity().setPrior_ip(dns2Ip);
                Intent intentDown = new Intent(ctx, DownLoadFileService.class);
                intentDown.putExtra("zcim.lib.upload.file.intent", msg);
                intentDown.putExtra("path", path);
                intentDown.putExtra("code", code);
                ctx.startService(intentDown);
            }
        }).start();
    }

    public static void stop(Activity ctx) {
        Intent intent = new Intent(ctx, DownLoadFileService.class);
        ctx.stopService(intent);
    }


    /**
     * 根据域名返回IP
     */
    public static String dns2Ip(String url) {
        if (containDigit(url)) {
            return url;
        }

        InetAddress[] result = new InetAddress[0];
        try {
            // Only the first resolved address is used; an unknown host or an empty result falls
            // through to "", which start treats as a reason to abort.
            result = InetAddress.getAllByName(url);
            if (result.length > 0) {
                String ip = result[0].getHostAddress();
                return ip;
            }
        } catch (UnknownHostException e) {
        }
        return "";
    }

    /**
     * Stops at the first digit; an empty string gives false.
     */
    public static boolean containDigit(String s) {
        boolean containDigit = false;
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) >= '0' && s.charAt(i) <= '9') {
                containDigit = true;
                break;
            }
        }
        return containDigit;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        // The manager is only assigned in onStartCommand, so this relies on the service having
        // received a start command.
        imLoadFileSocketManager.disconnectMsgFileServer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Byte position requested by the next pull; reset to 0 after each successful login and
     * advanced by the requested chunk size after each non-final chunk.
     */
    int offset = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new manager is created on every start command. The registration check keeps repeated
        // starts from registering twice.
        imLoadFileSocketManager = new IMSocketManager();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A null intent gives no message to download, so the service stops without posting any
        // event.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        FileMessage fileMessage = (FileMessage) intent.getSerializableExtra("zcim.lib.upload.file.intent");
        path = (String) intent.getStringExtra("path");
        code = intent.getIntExtra("code", -1);
        // The message extra is not null-checked, so a missing extra throws here.
        msgId = fileMessage.getMsgId();
        startDownload(fileMessage, path);

        return super.onStartCommand(intent, flags, startId);
    }

    public void startDownload(FileMessage msgEntity, final String path) {
        this.mFileMessage = msgEntity;
        FileEntity mFileEntity = msgEntity.getEntity();
        // FILE_ING is posted before any network step, so listeners see the in-progress state
        // before success or failure.
        triggerEvent(FileDownEvent.Event.FILE_ING);
        // With a live socket, login starts at once; otherwise the connect result comes back later
        // through onEvent.
        if (imLoadFileSocketManager.isSocketFileConnect()) {
            reqTask();
        } else {
            imLoadFileSocketManager.connectMsgFileServer(
                    mFileEntity.getPrior_ip(),
                    mFileEntity.getPort());
        }
    }


    /**
     * Receives socket state from EventBus. A failed connect posts FILE_FAILED, which also stops
     * the service.
     */
    public void onEvent(SocketFileEvent event) {
        switch (event) {
            case CONNECT_MSG_SERVER_SUCCESS:
                reqTask();
                break;
            case CONNECT_MSG_SERVER_FAILED:
                triggerEvent(FileDownEvent.Event.FILE_FAILED);
                break;
            case MSG_SERVER_DISCONNECTED:
                // A disconnect before the last chunk counts as failure. After success, the flag is
                // reset, a distinct event is posted and the service stops.
                if (!isSucess) {
                    triggerEvent(FileDownEvent.Event.FILE_FAILED);
                } else {
                    isSucess = false;
                    triggerEvent(FileDownEvent.Event.FILE_DWON_SUCCESS_MSG_SERVER_DISCONNECTED);
                    stopSelf();
                }
                break;
        }
    }


    /**
     * Logs in to the file server as an offline downloader for the entity's task id and the current
     * login id; onSuccess gets the reply as a CodedInputStream to parse.
     */
    private void reqTask() {
        IMBaseDefine.ClientFileRole role = IMBaseDefine.ClientFileRole.CLIENT_OFFLINE_DOWNLOAD;
        int loginId = IMLoginManager.instance().getLoginId();
        IMFile.IMFileLoginReq req = IMFile.IMFileLoginReq.newBuilder()
                .setTaskId(mFileMessage.getEntity().getTask_id())
                .setUserId(loginId)
                .setFileRole(role)
                .build();
        //发送请求到服务器和端口FileServer
        imLoadFileSocketManager.sendFileRequest(req, 5, 1281, new Packetlistener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    IMFile.IMFileLoginRsp response = IMFile.IMFileLoginRsp.parseFrom((CodedInputStream) object);
                    //返回0成功
                    if (response.getResultCode() == 0) {
                        //删除旧的文件
                        String fileName = mFileMessage.getEntity().getFile_name();
                        // A name containing a separator, or equal to "..", is rejected before any
                        // path is built from it.
                        if (!isPlainFileName(fileName)) {
                            triggerEvent(FileDownEvent.Event.FILE_FAILED);
                            return;
                        }
                        // The temp file is path + name + ".temp"; it is removed and offset reset
                        // to 0 before the first pull.
                        final File mFileTemp = new File(path + fileName + ".temp");
                        if (mFileTemp.exists()) {
                            mFileTemp.delete();
                        }
                        offset = 0;
                        //正在下载
                        downloadFile(response.getDataSize());
                    } else {
                        triggerEvent(FileDownEvent.Event.FILE_FAILED);
                    }
                } catch (IOException e) {
                    triggerEvent(FileDownEvent.Event.FILE_FAILED);
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(FileDownEvent.Event.FILE_FAILED);
            }

            @Override
            public void onTimeout() {
                triggerEvent(FileDownEvent.Event.FILE_FAILED);
            }
        });
    }

    /**
     * Each successful reply writes the received bytes, then either finishes or issues the next
     * pull from inside the callback. With dataSize 4096, the offsets go 0, 4096, 8192 and so on
     * until the server state is CLIENT_FILE_DONE. The offset grows by the requested size, not by
     * the length received.
     */
    public void downloadFile(final int dataSize) {
        int loginId = IMLoginManager.instance().getLoginId();
        IMFile.IMFilePullDataReq req = IMFile.IMFilePullDataReq.newBuilder()
                .setTaskId(mFileMessage.getEntity().getTask_id())
                .setUserId(loginId)
                .setTransMode(IMBaseDefine.TransferFileType.FILE_TYPE_OFFLINE)
                //首次为0 offset到的时候 以前的偏移量 以请求的个数累计
                .setOffset(offset)
                //每次请求的个数
                .setDataSize(dataSize)
                .build();

        //发送请求到服务器和端口FileServer
        imLoadFileSocketManager.sendFileRequest(req, 5, 1284, new Packetlistener() {

            @Override
            public void onSuccess(Object object) {
                try {
                    IMFile.IMFilePullDataRsp response = IMFile.IMFilePullDataRsp.parseFrom((CodedInputStream) object);
                    //返回0成功
                    if (response.getResultCode() == 0) {
                        // Actual length of this chunk, handed to the helper together with the
                        // bytes.
                        int resLen = response.getFileData().toByteArray().length;
                        boolean isFull = false;
                        // Only the CLIENT_FILE_DONE state ends the loop; isFull also tells the
                        // helper that this chunk is the last.
                        if (response.getState() == IMBaseDefine.ClientFileState.CLIENT_FILE_DONE) {
                            isFull = true;
                        }

                        if (!isPlainFileName(mFileMessage.getEntity().getFile_name())) {
                            triggerEvent(FileDownEvent.Event.FILE_FAILED);
                            return;
                        }
                        DownloadHelper.createFileWithByte(path, response.getFileData().toByteArray(), mFileMessage.getEntity().getFile_name(), resLen, isFull);
                        if (isFull) {
                            isSucess = true;
                            // Status 2 marks a finished download; triggerEvent sets 0 on failure.
                            mFileMessage.getEntity().setStatus(2);
                            triggerEvent(FileDownEvent.Event.FILE_DOWN_SUCCESS);
                            stopSelf();
                        } else {
                            offset += dataSize;
                            downloadFile(dataSize);
                        }
                    } else {
                        triggerEvent(FileDownEvent.Event.FILE_FAILED);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    triggerEvent(FileDownEvent.Event.FILE_FAILED);
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(FileDownEvent.Event.FILE_FAILED);
            }

            @Override
            public void onTimeout() {
                triggerEvent(FileDownEvent.Event.FILE_FAILED);
            }
        });
    }


    /**
     * True when the name has neither '/' nor the platform separator and is not exactly "..":
     * "a.txt" gives true, "x/y" and ".." give false, and null gives true.
     */
    private static boolean isPlainFileName(String name) {
        if (name == null) {
            return true;
        }
        return name.indexOf('/') < 0
                && name.indexOf(File.separatorChar) < 0
                && !name.equals("..");
    }

    /**
     * Every event carries the caller code and the current message, so mFileMessage must already be
     * set by startDownload. On failure, the status is reset to 0 before posting, and the service
     * stops only after the event is posted.
     */
    public void triggerEvent(FileDownEvent.Event event) {
        FileDownEvent fileEvent = new FileDownEvent(event);
        fileEvent.setCode(code);
        if (event == FileDownEvent.Event.FILE_FAILED) {
            mFileMessage.getEntity().setStatus(0);
        }
        fileEvent.setEntity(mFileMessage);
        EventBus.getDefault().post(fileEvent);
        if (event == FileDownEvent.Event.FILE_FAILED) {
            stopSelf();
        }
    }

}
