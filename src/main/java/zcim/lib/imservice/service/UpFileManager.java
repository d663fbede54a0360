/*
 * Uploads one file message to a file server in pieces and reports progress as sticky FileEvent
 * posts on the EventBus. The constructor starts upload, which either resends an already uploaded
 * message or asks the main socket for a task and a file server address. Once a separate file
 * socket is connected, reqTask logs in to that task. From then on, each pull request goes through
 * upFile, whether it comes as a DownEvent or as the reply to the previous data send; upFile reads
 * the asked range and sends it back. The chain ends on a done state or a failure, and both end
 * events unregister this object from the bus.
 */
package zcim.lib.imservice.service;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import zcim.lib.helper.DeviceInfoUtils;
import zcim.lib.imservice.callback.Packetlistener;
import zcim.lib.imservice.entity.FileEntity;
import zcim.lib.imservice.entity.FileMessage;
import zcim.lib.imservice.event.DownEvent;
import zcim.lib.imservice.event.FileEvent;
import zcim.lib.imservice.event.SocketFileEvent;
import zcim.lib.imservice.manager.IMLoginManager;
import zcim.lib.imservice.manager.IMMessageManager;
import zcim.lib.imservice.manager.IMSocketManager;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMFile;
import zcim.lib.protobuf.helper.Java2ProtoBuf;
import zcim.lib.utils.FileUtil;

public class UpFileManager {

    private IMMessageManager imMessageManager = IMMessageManager.instance();
    private FileMessage mFileMessage;
    /**
     * Set when the file socket is already connected as the task arrives, or when the server
     * reports the file done; while it is false, a file socket disconnect is handled as a failed
     * upload.
     */
    private boolean isSucess = false;
    private Context context;
    private IMSocketManager imSocketManager = IMSocketManager.instance();
    /**
     * A connection to the file server that this manager creates for itself, separate from the
     * shared main socket in imSocketManager.
     */
    private IMSocketManager imUpFileSocketManager;
    /**
     * Set by disconnectMsgFileServer before it disconnects, so every FileEvent posted afterwards
     * carries no message.
     */
    private boolean isStop = false;
    /**
     * Registers before upload runs, so socket and data events caused by the upload reach this
     * instance; the upload starts here, with no separate start call.
     */
    public UpFileManager(Context mContext, FileMessage mFileMessage){
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        this.mFileMessage=mFileMessage;
        this.context=mContext;
        imUpFileSocketManager = new IMSocketManager();
        upload(mFileMessage);
    }
    public void onEvent(SocketFileEvent socketFileEvent){
        // Seconds since the epoch, stored as both created and updated time when a failure is
        // recorded.
        int time = (int) (System.currentTimeMillis() / 1000L);
        switch (socketFileEvent){
            case CONNECT_MSG_SERVER_SUCCESS:
                reqTask();
                break;
            // A failed connect clears the task id and saves the message with fresh times before
            // the failure is posted.
            case CONNECT_MSG_SERVER_FAILED:
                FileEntity entity = mFileMessage.getEntity();
                entity.setTask_id(null);
                mFileMessage.setUpdated(time);
                mFileMessage.setCreated(time);
                mFileMessage.setEntity(entity);
                mFileMessage.setValue();
                triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
                break;
            case MSG_SERVER_DISCONNECTED:
                // Once isSucess is set, a disconnect posts nothing; before that it is handled like
                // a failed connect.
                if(!isSucess){
                    FileEntity entity1 = mFileMessage.getEntity();
                    entity1.setTask_id(null);
                    mFileMessage.setUpdated(time);
                    mFileMessage.setCreated(time);
                    mFileMessage.setEntity(entity1);
                    mFileMessage.setValue();
                    triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
                }
                break;
        }
    }
    /**
     * Posting sticky lets a subscriber that registers later still get the latest FileEvent. FAILED
     * and SUCCESS are final: this manager unregisters, so no further socket or data events reach
     * it.
     */
    public void triggerEvent(FileEvent.Event event) {
        FileEvent fileEvent = new FileEvent(event);
        if (!isStop) {
            fileEvent.setEntity(mFileMessage);
        }
        EventBus.getDefault().postSticky(fileEvent);
        if (event == FileEvent.Event.FILE_UPLOAD_FAILED ||
                event == FileEvent.Event.FILE_UPLOAD_SUCCESS) {
            OnDestroy();
        }
    }
    /**
     * The service calls this to stop an upload; isStop is set before the disconnect, so any later
     * event is posted without the message.
     */
    public void disconnectMsgFileServer(){
        if(imUpFileSocketManager!=null){
            isStop=true;
            imUpFileSocketManager.disconnectMsgFileServer();
        }
    }
    /**
     * Logs this client in to the saved task on the file socket as an offline uploader. A zero
     * result posts nothing, and the upload then waits for a pull request, which upFile handles; a
     * nonzero result, a parse error, a failure or a timeout fails the upload.
     */
    private void reqTask() {
        if (imUpFileSocketManager == null) {
            triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
            return;
        }
        // Clears the block left over from an earlier round before a new task login.
        bytes=null;
        IMBaseDefine.ClientFileRole clientFileRole = IMBaseDefine.ClientFileRole.CLIENT_OFFLINE_UPLOAD;
        int userId = IMLoginManager.instance().getLoginId();
        IMFile.IMFileLoginReq imFileLoginReq = IMFile.IMFileLoginReq.newBuilder()
                .setTaskId(mFileMessage.getEntity().getSaveTaskId())
                .setUserId(userId)
                .setFileRole(clientFileRole).build();
        // Sent on the file socket, not on the main socket that upload uses for the task request.
        this.imUpFileSocketManager.sendFileRequest(imFileLoginReq, 5, 1281,new Packetlistener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    IMFile.IMFileLoginRsp imFileLoginRsp = IMFile.IMFileLoginRsp.parseFrom((CodedInputStream) object);
                    if (imFileLoginRsp.getResultCode() != 0) {
                        triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
                    }
                } catch (IOException e) {
                   triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
            }

            @Override
            public void onTimeout() {
                triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
            }
        });
    }

    /**
     * Each DownEvent's stream is handled as a pull request in upFile.
     */
    public void onEvent(DownEvent downEvent){
        upFile(downEvent.codedInputStream);
    }

    /**
     * If the parsed entity already has both a task id and a URL, no transfer is needed: the
     * manager unregisters, closes its file socket and sends the message as an ordinary one.
     * Otherwise it posts FILE_UPLOAD_ING and asks the main socket for an offline transfer task for
     * this file's name and size.
     */
    public void upload(FileMessage entity) {
        this.mFileMessage=entity;
        FileEntity fileEntity=entity.fromFileJson();
        if(!TextUtils.isEmpty(fileEntity.getTask_id())&&!TextUtils.isEmpty(fileEntity.getUrl())){
            OnDestroy();
            imUpFileSocketManager.disconnectMsgFileServer();
            imMessageManager.sendBase(entity);
            return;
        }
        triggerEvent(FileEvent.Event.FILE_UPLOAD_ING);
        IMFile.IMFileReq imFileReq = IMFile.IMFileReq.newBuilder()
                .setFromUserId(entity.getFromId())
                .setToSessionId(entity.getToId())
                .setSessionType(Java2ProtoBuf.getProToSessionType(entity.getSessionType()))
                .setFileName(entity.getEntity().getFile_name())
                .setFileSize(entity.getEntity().getFile_size())
                .setTransMode(IMBaseDefine.TransferFileType.FILE_TYPE_OFFLINE)
                .build();
        // Only the first address in the reply is used; its host is resolved with dns2Ip, and an
        // empty result fails the upload. The task id, host and port are saved into the entity
        // before connecting, so reqTask and upFile can read them.
        imSocketManager.sendRequest(imFileReq, 5,1286, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    IMFile.IMFileRsp imFileRsp = IMFile.IMFileRsp.parseFrom((CodedInputStream) response);
                    if (imFileRsp.getResultCode() == 0) {
                        List<IMBaseDefine.IpAddr> ipAddrs = imFileRsp.getIpAddrListList();
                        int size = ipAddrs.size();
                        if (size > 0) {
                            IMBaseDefine.IpAddr ipAddr = ipAddrs.get(0);
                            String ip = DeviceInfoUtils.dns2Ip(ipAddr.getIp());
                            if (TextUtils.isEmpty(ip)) {
                                triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
                                return;
                            }
                            FileEntity entity = mFileMessage.getEntity();
                            entity.setSaveTaskId(imFileRsp.getTaskId());
                            entity.setPrior_ip(ipAddr.getIp());
                            entity.setPort(ipAddr.getPort());
                            mFileMessage.setEntity(entity);
                            mFileMessage.setValue();
                            // If the file socket is already up, no connect event will follow, so
                            // the task login is sent directly; otherwise the
                            // CONNECT_MSG_SERVER_SUCCESS event calls reqTask.
                            if (imUpFileSocketManager.isSocketFileConnect()) {
                                isSucess = true;
                                reqTask();
                            } else {
                                imUpFileSocketManager.connectMsgFileServer(ip, entity.getPort());
                            }
                        } else {
                            triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
                        }
                    } else {
                        triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
                    }
                } catch (IOException e) {
                    triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
                }
            }
            @Override
            public void onFaild() {
                triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
            }
            @Override
            public void onTimeout() {
                triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
            }
        });
    }

    /**
     * Only unregisters from the bus; the file socket is left as it is.
     */
    public void OnDestroy(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles one pull request. A done state finishes the upload; any other state reads dataSize
     * bytes at offset and sends them back with the same offset. The reply to that send is parsed
     * by calling upFile again, so the transfer runs as a chain of requests and replies until the
     * done state or a failure.
     */
    public void upFile(CodedInputStream codedInputStream){
        try {
            IMFile.IMFilePullDataReq imFilePullEntity = IMFile.IMFilePullDataReq.parseFrom(codedInputStream);
            // On done, saveTaskId is called on the entity and the entity is written into the
            // content as JSON before SUCCESS is posted.
            if (imFilePullEntity.getState() == IMBaseDefine.ClientFileState.CLIENT_FILE_DONE) {
                isSucess = true;
                mFileMessage.getEntity().saveTaskId();
                mFileMessage.setContent(new Gson().toJson(mFileMessage.getEntity()));
                triggerEvent(FileEvent.Event.FILE_UPLOAD_SUCCESS);
                return;
            }
            if(mFileMessage==null)
                return;
            int offset = imFilePullEntity.getOffset();
            FileEntity fileEntity = mFileMessage.getEntity();
            mFileMessage.getEntity().getFile_size();
            int datasize=imFilePullEntity.getDataSize();
            String path=mFileMessage.getEntity().getPath();
            // Sources are tried in this order. An existing file at the real path is read first,
            // falling back to path as a content Uri if that read gives nothing. Without such a
            // file, path is read as a file path if FileUtil accepts it, else as a Uri. Only when
            // path is empty is the real path tried, as a path or as a Uri.
            if(isFilePathExists(fileEntity.getRealPath())) {
                 bytes=getBlock(fileEntity.getRealPath(), offset, datasize);
                 if(bytes==null&&!TextUtils.isEmpty(path)){
                     bytes=getBlock(Uri.parse(path), offset, datasize);

                 }
             }else{
                if(FileUtil.isRealPath(path)){
                    bytes=getBlock(path, offset, datasize);
                }else if(!TextUtils.isEmpty(path)){
                    bytes=getBlock(Uri.parse(path), offset, datasize);
                }else {
                    if(FileUtil.isRealPath(fileEntity.getRealPath())){
                        bytes=getBlock(fileEntity.getRealPath(), offset, datasize);
                    }else{
                        bytes=getBlock(Uri.parse(fileEntity.getRealPath()), offset, datasize);
                    }
                }
            }
            // If no source gave bytes, copyFrom throws on the null array and the generic catch
            // below posts FILE_UPLOAD_FAILED.
            ByteString byteString = ByteString.copyFrom(bytes);
            int userId = IMLoginManager.instance().getLoginId();
            IMFile.IMFilePullDataRsp imFilePullDataRsp = IMFile.IMFilePullDataRsp.newBuilder()
                    .setTaskId(mFileMessage.getEntity().getSaveTaskId())
                    .setResultCode(0)
                    .setUserId(userId)
                    .setOffset(offset)
                    .setFileData(byteString).build();
            imUpFileSocketManager.sendFileRequest(imFilePullDataRsp, 5,1285, new Packetlistener() {
                @Override
                public void onSuccess(Object response) {
                    upFile((CodedInputStream)response);
                }

                @Override
                public void onFaild() {
                    triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
                }

                @Override
                public void onTimeout() {
                    triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
        } catch (Exception e){
            e.printStackTrace();
            triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
        }

    }
    /**
     * False for a null or empty path; otherwise it tells whether anything exists there, file or
     * directory.
     */
    public static boolean isFilePathExists(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        File file = new File(filePath);
        if(file.exists()){
            return true;
        }
        return false;
    }
    /**
     * The last block read for a pull request; reqTask resets it to null.
     */
    private byte[] bytes;


    /**
     * Returns null for an empty path or for an IOException while opening or reading; a stream that
     * was opened is closed in finally.
     */
    public byte[] getBlock(String filePath, int offset, int blockSize) {
        if(TextUtils.isEmpty(filePath))
            return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            return readBlock(fis, offset, blockSize);
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {}
            }
        }
        return null;
    }
    /**
     * Opens the content Uri read-only through the context's ContentResolver. A missing file or a
     * read error gives null, and the stream and descriptor are closed in finally.
     */
    public  byte[] getBlock(Uri uri, int offset, int blockSize) {
        FileInputStream fis = null;
        ParcelFileDescriptor pfDescriptor = null;
        try {
            pfDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if(pfDescriptor == null){
                return null;
            }
            fis = new FileInputStream(pfDescriptor.getFileDescriptor());
            return readBlock(fis, offset, blockSize);
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(fis != null){
                try {
                    fis.close();
                    pfDescriptor.close();
                } catch (IOException e) {}
            }
        }
        return null;
    }

    /**
     * Skips to offset, then reads up to blockSize bytes in chunks of at most 8192, stopping early
     * at end of stream, so a block near the end can be short. For a blockSize of 20000 the reads
     * ask for 8192, 8192 and 3616 bytes. Negative arguments, or nothing read for a positive size,
     * give null; a blockSize of 0 gives an empty array.
     */
    private static byte[] readBlock(FileInputStream fis, int offset, int blockSize) throws IOException {
        if (offset < 0 || blockSize < 0) {
            return null;
        }
        fis.skip(offset);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[Math.min(blockSize, 8192)];
        int remaining = blockSize;
        while (remaining > 0) {
            int size = fis.read(buffer, 0, Math.min(buffer.length, remaining));
            if (size == -1) {
                break;
            }
            out.write(buffer, 0, size);
            remaining -= size;
        }
        if (out.size() == 0 && blockSize > 0) {
            return null;
        }
        return out.toByteArray();
    }

}
