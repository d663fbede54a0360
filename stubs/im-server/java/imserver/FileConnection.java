package imserver;

import com.google.protobuf.ByteString;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMFile;

/**
 * One client's connection to the file server. After IMFileLoginReq with an upload task the server
 * pulls the file block by block (IMFilePullDataReq pushed, each IMFilePullDataRsp answered with the
 * next pull, CLIENT_FILE_DONE at the end); with a download task the client pulls the blocks.
 */
final class FileConnection implements Runnable {
    /** Bytes per block. */
    static final int BLOCK = 32 * 1024;
    private static final int SID_FILE = 5;

    private final ImServer server;
    private final Socket socket;
    private OutputStream out;

    FileConnection(ImServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                Frame f = Frame.read(in);
                switch (f.cid) {
                    case IMBaseDefine.FileCmdID.CID_FILE_LOGIN_REQ_VALUE:
                        login(f, IMFile.IMFileLoginReq.parseFrom(f.body));
                        break;
                    case IMBaseDefine.FileCmdID.CID_FILE_PULL_DATA_RSP_VALUE:
                        received(f, IMFile.IMFilePullDataRsp.parseFrom(f.body));
                        break;
                    case IMBaseDefine.FileCmdID.CID_FILE_PULL_DATA_REQ_VALUE:
                        pull(f, IMFile.IMFilePullDataReq.parseFrom(f.body));
                        break;
                    default:
                        server.log("file: unknown cid " + f.cid);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Data.FileTask task(String taskId) {
        synchronized (server.data) {
            return server.data.files.get(taskId);
        }
    }

    private void login(Frame f, IMFile.IMFileLoginReq req) throws IOException {
        Data.FileTask task = task(req.getTaskId());
        boolean upload = req.getFileRole() == IMBaseDefine.ClientFileRole.CLIENT_OFFLINE_UPLOAD;
        boolean ok = task != null && (upload ? !task.done : task.done);
        IMFile.IMFileLoginRsp.Builder rsp = IMFile.IMFileLoginRsp.newBuilder()
                .setResultCode(ok ? 0 : 1)
                .setTaskId(req.getTaskId())
                .setDataSize(BLOCK)
                .setFileSize(task == null ? 0 : task.size);
        Frame.write(out, SID_FILE, IMBaseDefine.FileCmdID.CID_FILE_LOGIN_RES_VALUE, f.seq, rsp.build().toByteArray());
        if (ok && upload) {
            Frame.write(out, SID_FILE, IMBaseDefine.FileCmdID.CID_FILE_PULL_DATA_REQ_VALUE, (short) 0,
                    nextPull(task).toByteArray());
        }
    }

    /** The pull for the next missing block, or CLIENT_FILE_DONE. */
    private static IMFile.IMFilePullDataReq nextPull(Data.FileTask task) {
        IMFile.IMFilePullDataReq.Builder pull = IMFile.IMFilePullDataReq.newBuilder()
                .setTaskId(task.taskId)
                .setUserId(task.from)
                .setTransMode(IMBaseDefine.TransferFileType.FILE_TYPE_OFFLINE)
                .setOffset(task.received)
                .setDataSize(Math.min(BLOCK, task.size - task.received));
        if (task.received >= task.size) {
            task.done = true;
            pull.setState(IMBaseDefine.ClientFileState.CLIENT_FILE_DONE);
        } else {
            pull.setState(IMBaseDefine.ClientFileState.CLIENT_FILE_PEER_READY);
        }
        return pull.build();
    }

    private void received(Frame f, IMFile.IMFilePullDataRsp rsp) throws IOException {
        Data.FileTask task = task(rsp.getTaskId());
        if (task == null || task.done) {
            return;
        }
        byte[] block = rsp.getFileData().toByteArray();
        int offset = rsp.getOffset();
        int length = Math.min(block.length, task.size - offset);
        if (rsp.getResultCode() == 0 && offset == task.received && length > 0) {
            System.arraycopy(block, 0, task.data, offset, length);
            task.received += length;
        }
        Frame.write(out, SID_FILE, IMBaseDefine.FileCmdID.CID_FILE_PULL_DATA_REQ_VALUE, f.seq, nextPull(task).toByteArray());
    }

    private void pull(Frame f, IMFile.IMFilePullDataReq req) throws IOException {
        Data.FileTask task = task(req.getTaskId());
        IMFile.IMFilePullDataRsp.Builder rsp = IMFile.IMFilePullDataRsp.newBuilder().setTaskId(req.getTaskId()).setUserId(req.getUserId());
        if (task == null || !task.done || req.getOffset() > task.size) {
            rsp.setResultCode(1);
        } else {
            int offset = req.getOffset();
            int length = Math.min(req.getDataSize(), task.size - offset);
            rsp.setResultCode(0)
                    .setOffset(offset)
                    .setFileData(ByteString.copyFrom(task.data, offset, length))
                    .setState(offset + length >= task.size ? IMBaseDefine.ClientFileState.CLIENT_FILE_DONE
                            : IMBaseDefine.ClientFileState.CLIENT_FILE_PEER_READY);
        }
        Frame.write(out, SID_FILE, IMBaseDefine.FileCmdID.CID_FILE_PULL_DATA_RSP_VALUE, f.seq, rsp.build().toByteArray());
    }
}
