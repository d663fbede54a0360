/*
 * Uploads one file message to a file server from inside an Android service. onStartCommand hands
 * the FileMessage to upload, which either resends it directly when it already has a task id and
 * URL, or asks the message server for a task and an address, then logs in to the file server on a
 * separate socket through reqTask. From then on each pull request arriving as a DownEvent goes to
 * UpFileIng, which reads the asked-for range from a local path or a content URI and answers it,
 * until the server reports the file done. mFileMessage, isSucess, isDone and bytes are shared
 * across these callbacks, and every outcome is posted as a sticky FileEvent.
 */
package zcim.lib.imservice.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import zcim.lib.DB.DBInterface;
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
import zcim.lib.utils.Logger;

public class UpFileService extends Service {
	private static Logger logger = Logger.getLogger(UpFileService.class);
	private IMSocketManager imSocketManager = IMSocketManager.instance();
	private IMMessageManager imMessageManager = IMMessageManager.instance();
	private DBInterface dbInterface = DBInterface.instance();
	/**
	 * Holds the chunk read for the current pull request; reqTask clears it before each file-server
	 * login.
	 */
	private byte[] bytes;
	private int msgId = 0;
	/**
	 * Dedicated connection to the file server, created in onCreate and kept for the life of this
	 * service instance; the task request itself goes over the shared imSocketManager singleton.
	 */
	private IMSocketManager imUpFileSocketManager;
	/**
	 * Set once the file-server connection is up, so a later disconnect after the transfer completes
	 * counts as upload success rather than failure.
	 */
	private boolean isSucess = false;
	/**
	 * Becomes true only when the server reports CLIENT_FILE_DONE; on disconnect it decides between
	 * the success and failure events.
	 */
	private boolean isDone = false;
	private FileMessage mFileMessage;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		imUpFileSocketManager = new IMSocketManager();
	}

	@Override
	public void onDestroy() {
		// Balances the registration made in onStartCommand.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent does no work, and only this start id is stopped.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// onStartCommand runs for every start, so registration is guarded to happen only once per
		// instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The extra under this key must be a FileMessage; fromFileJson is called before its
		// message id is read.
		FileMessage fileMsg = (FileMessage) intent
				.getSerializableExtra("zcim.lib.upload.file.intent");
		fileMsg.fromFileJson();
		msgId = fileMsg.getMsgId();
		upload(fileMsg);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Each pull request from the file server goes to UpFileIng, which reads and sends the
	 * asked-for chunk.
	 */
	public void onEvent(DownEvent event) {
		UpFileIng(event.codedInputStream);

	}

	public void onEvent(SocketFileEvent event) {
		switch (event) {
		case CONNECT_MSG_SERVER_SUCCESS:// 连接上
			isSucess = true;
			reqTask();
			break;
		case CONNECT_MSG_SERVER_FAILED:
			FileEntity mFileEntity = mFileMessage.getEntity();
			// Clearing the task id and writing it back through setValue means a later upload of
			// this message fails the task-id-and-URL check and requests a new task.
			mFileEntity.setTask_id(null);
			mFileMessage.setEntity(mFileEntity);
			mFileMessage.setValue();
			triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
			break;
		// Not yet connected means failure with the task id cleared; connected but not done means
		// failure; done means success with the server disconnected, and the service stops.
		case MSG_SERVER_DISCONNECTED:// 中断连接
			if (!isSucess) {
				FileEntity mFileEntity1 = mFileMessage.getEntity();
				mFileEntity1.setTask_id(null);
				mFileMessage.setEntity(mFileEntity1);
				mFileMessage.setValue();
				triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
			} else if (!isDone) {
				isSucess = false;
				triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
			} else {
				isSucess = false;
				triggerEvent(FileEvent.Event.FILE_UPLOAD_SUCCESS_MSG_SERVER_DISCONNECTED);
				stopSelf();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the message in mFileMessage for every later callback, then either resends or starts a
	 * new transfer.
	 */
	public void upload(FileMessage fileMsg) {
		mFileMessage = fileMsg;

		FileEntity mFileEntity = fileMsg.fromFileJson();
		// A message that already has both a task id and a URL is sent as a normal message through
		// sendBase, with no upload.
		if (!TextUtils.isEmpty(mFileEntity.getTask_id())
				&& !TextUtils.isEmpty(mFileEntity.getUrl())) {
			imMessageManager.sendBase(fileMsg);
			stopSelf();

			return;
		}

		// The in-progress event is posted before the task request, so listeners see progress even
		// if the request fails.
		triggerEvent(FileEvent.Event.FILE_UPLOAD_ING);
		IMFile.IMFileReq fileReq = IMFile.IMFileReq.newBuilder()
				.setFromUserId(fileMsg.getFromId())
				.setToSessionId(fileMsg.getToId())// 接收者id
				.setSessionType(
						Java2ProtoBuf.getProToSessionType(fileMsg
								.getSessionType()))
				.setFileName(fileMsg.getEntity().getFile_name())
				.setFileSize(fileMsg.getEntity().getFile_size()).setTransMode(
						IMBaseDefine.TransferFileType.FILE_TYPE_OFFLINE).build();
		imSocketManager.sendRequest(fileReq, 5,
				1286, new Packetlistener() {
					@Override
					public void onSuccess(Object response) {
						try {
							CodedInputStream res = (CodedInputStream) response;
							IMFile.IMFileRsp fileRsp = IMFile.IMFileRsp
									.parseFrom(res);
							// A nonzero result code or an empty address list fails the upload.
							if (fileRsp.getResultCode() == 0) {
								List<IMBaseDefine.IpAddr> ipAddres = fileRsp
										.getIpAddrListList();
								if (ipAddres.size() > 0) {
									IMBaseDefine.IpAddr addr = ipAddres.get(0);
									String ip = addr.getIp();
									// The host name is resolved here; an empty result fails the
									// upload before any connection is tried.
									String prior_ip = dns2Ip(ip);
									if (TextUtils.isEmpty(prior_ip)) {
										triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
										return;
									}
									FileEntity mFileEntity = mFileMessage
											.getEntity();
									// The server's task id is saved on the entity, and reqTask and
									// every pull response send it back.
									mFileEntity.setSaveTaskId(fileRsp
											.getTaskId());
									mFileEntity.setPrior_ip(prior_ip);
									mFileEntity.setPort(addr.getPort());

									mFileMessage.setEntity(mFileEntity);
									mFileMessage.setValue();
									// An open file socket is reused at once; otherwise the connect
									// result arrives later as a SocketFileEvent, and the success
									// case calls reqTask.
									if (imUpFileSocketManager
											.isSocketFileConnect()) {
										isSucess = true;
										reqTask();
									} else {
										imUpFileSocketManager
												.connectMsgFileServer(
														mFileEntity
																.getPrior_ip(),
														mFileEntity.getPort());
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
	 * Returns the textual address of the first resolved host, or an empty string when the name is
	 * unknown or resolves to nothing.
	 */
	public String dns2Ip(String domain) {
		try {
			InetAddress[] ias = InetAddress.getAllByName(domain);
			if (ias.length > 0) {
				return ias[0].getHostAddress();
			}
		} catch (UnknownHostException e) {
		}

		return "";
	}

	/**
	 * Posts the event as sticky, so subscribers that register later still receive the latest
	 * state, with mFileMessage attached.
	 */
	public void triggerEvent(FileEvent.Event event) {
		FileEvent fileEvent = new FileEvent(event);
		fileEvent.setEntity(mFileMessage);
		EventBus.getDefault().postSticky(fileEvent);
		if (event == FileEvent.Event.FILE_UPLOAD_FAILED) {// 不重试
			stopSelf();
		}
	}

	/**
	 * Logs in to the file server as an offline uploader with the saved task id. A zero result code
	 * does nothing here; the transfer continues only when pull requests arrive through
	 * onEvent(DownEvent).
	 */
	private void reqTask() {

		bytes = null;
		isDone = false;

		final IMBaseDefine.ClientFileRole fileRole = IMBaseDefine.ClientFileRole.CLIENT_OFFLINE_UPLOAD;
		int userId = IMLoginManager.instance().getLoginId();

		IMFile.IMFileLoginReq offlineFileLoginReq = IMFile.IMFileLoginReq
				.newBuilder()
				.setTaskId(mFileMessage.getEntity().getSaveTaskId()).setUserId(
						userId).setFileRole(fileRole).build();
		imUpFileSocketManager.sendFileRequest(offlineFileLoginReq,
				5, 1281,
				new Packetlistener() {
					@Override
					public void onSuccess(Object response) {
						try {
							CodedInputStream codedis = (CodedInputStream) response;
							IMFile.IMFileLoginRsp offlineFileLoginRes = IMFile.IMFileLoginRsp
									.parseFrom(codedis);
							if (offlineFileLoginRes.getResultCode() != 0) {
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
	 * Reads the whole file into memory in 1024-byte reads; any exception reaches the caller.
	 */
	public static byte[] readStream(String imagepath) throws Exception {
		FileInputStream fs = new FileInputStream(imagepath);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = fs.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		fs.close();
		return outStream.toByteArray();
	}

	/**
	 * Wraps readStrea and turns any exception into a null result.
	 */
	public byte[] readStream(Uri imagepath) {
		try {
			return readStrea(imagepath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when the resolver gives no descriptor. The size check runs after each write of
	 * up to 1024 bytes, so a capped result can pass 52428800 bytes by up to 1023.
	 */
	public byte[] readStrea(Uri imagepath) throws Exception {
		ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
				.openFileDescriptor(imagepath, "r");
		if (parcelFileDescriptor != null) {
			FileDescriptor fileDescriptor = parcelFileDescriptor
					.getFileDescriptor();
			InputStream isBm = new FileInputStream(fileDescriptor);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while (-1 != (len = isBm.read(buffer))) {
				outputStream.write(buffer, 0, len);
				// 超过 50MB 时停止读取
				if (outputStream.size() > 52428800) {
					outputStream.close();
					parcelFileDescriptor.close();
					isBm.close();
					return outputStream.toByteArray();
				}
			}
			outputStream.close();
			parcelFileDescriptor.close();
			isBm.close();
			return outputStream.toByteArray();
		} else {
			return null;
		}
	}

	/**
	 * Handles one pull request. Each response to a sent chunk is itself parsed as the next pull
	 * request by calling this method again, so the transfer runs as a chain of calls until the
	 * done state or a failure.
	 */
	public void UpFileIng(final CodedInputStream codedis) {
		try {
			IMFile.IMFilePullDataReq pullImageReq = IMFile.IMFilePullDataReq
					.parseFrom(codedis);

			// isDone is set before the socket is closed, so the disconnect event that follows
			// takes the success branch. The entity, serialized to JSON, becomes the message
			// content.
			if (pullImageReq.getState() == IMBaseDefine.ClientFileState.CLIENT_FILE_DONE) {
				FileEntity entity = mFileMessage.getEntity();
				entity.saveTaskId();
				Gson gson = new Gson();
				String content = gson.toJson(mFileMessage.getEntity());
				mFileMessage.setContent(content);
				triggerEvent(FileEvent.Event.FILE_UPLOAD_SUCCESS);
				isDone = true;
				imUpFileSocketManager.disconnectMsgFileServer();// 成功
																// 主动关闭连接
				stopSelf();
				return;
			}

			if (mFileMessage == null)
				return;
			int start = pullImageReq.getOffset();
			FileEntity fileEntity = mFileMessage.getEntity();
			mFileMessage.getEntity().getFile_size();
			int fetchSize = pullImageReq.getDataSize();
			// 读取文件
			String uri = mFileMessage.getEntity().getPath();
			// An existing real path is read first. Otherwise a path that is not a real path is
			// tried as a content URI, falling back to the real path when that yields nothing.
			if (isFilePathExists(fileEntity.getRealPath())) {
				bytes = getBlock(fileEntity.getRealPath(), start, fetchSize);

			} else {
				if (!FileUtil.isRealPath(uri)) {
					bytes = getBlock(Uri.parse(uri), start, fetchSize);
					if (bytes == null) {
						bytes = getBlock(fileEntity.getRealPath(), start,
								fetchSize);
					}

				} else {
					bytes = getBlock(fileEntity.getRealPath(), start, fetchSize);
				}
			}

			// A null chunk, from an unreadable source or an offset at or past the end, makes
			// copyFrom throw, and the catch below turns that into a failure.
			ByteString datas = ByteString.copyFrom(bytes);
			int userId = IMLoginManager.instance().getLoginId();
			// The answer echoes the requested offset and the saved task id, so the server can
			// place the chunk.
			IMFile.IMFilePullDataRsp pullImageRsp = IMFile.IMFilePullDataRsp
					.newBuilder()
					.setTaskId(mFileMessage.getEntity().getSaveTaskId())
					.setResultCode(0).setUserId(userId).setOffset(start).setFileData(datas)
					.build();
			imUpFileSocketManager.sendFileRequest(pullImageRsp,
					5, 1285,
					new Packetlistener() {
						@Override
						public void onSuccess(Object response) {
							UpFileIng((CodedInputStream) response);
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
		} catch (Exception e) {
			e.printStackTrace();
			triggerEvent(FileEvent.Event.FILE_UPLOAD_FAILED);
		}
	}

	/**
	 * Splits a file into blocks of the given size, and the block count rounds up: 2500 available
	 * bytes with size 1024 gives 3 blocks of 1024, 1024 and 452. Returns null for an empty path or
	 * on IOException.
	 */
	public synchronized List<byte[]> getBlockList(String path, int size) {

		if (TextUtils.isEmpty(path))
			return null;

		int blocksize = size;// 每块大小设置
		FileInputStream fis = null;
		List<byte[]> list;
		try {
			list = new ArrayList<>();
			fis = new FileInputStream(path);
			long remainder = fis.available();
			// The count comes from available(), so it reflects what the stream reports at open
			// time.
			int p = (remainder % blocksize == 0L) ? (int) remainder / blocksize
					: (int) remainder / blocksize + 1;

			for (int i = 0; i < p; i++) {
				byte[] by = new byte[blocksize];
				fis.skip(0);// 不跳过

				int k = fis.read(by);
				if (k != -1) {
					if (k == blocksize) {
						list.add(by);
					} else {
						byte[] ass = new byte[k];
						System.arraycopy(by, 0, ass, 0, k);
						list.add(ass);
					}
				}
			}
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
				}
		}

		return list;
	}

	/**
	 * Same splitting as the path version, read from a content URI; returns null when no descriptor
	 * is given or on any IOException.
	 */
	public synchronized List<byte[]> getBlockList(Uri uri, int size) {
		int blocksize = size;// 每块大小设置
		InputStream fis = null;
		ParcelFileDescriptor parcelFileDescriptor = null;
		try {
			parcelFileDescriptor = getContentResolver().openFileDescriptor(uri,
					"r");
			if (parcelFileDescriptor == null) {
				return null;
			}
			FileDescriptor fileDescriptor = parcelFileDescriptor
					.getFileDescriptor();

			fis = new FileInputStream(fileDescriptor);
			List<byte[]> list;
			try {
				list = new ArrayList<>();
				long remainder = fis.available();
				int p = (remainder % blocksize == 0L) ? (int) remainder / blocksize
						: (int) remainder / blocksize + 1;

				for (int i = 0; i < p; i++) {
					byte[] by = new byte[blocksize];
					fis.skip(0);// 不跳过

					int k = fis.read(by);
					if (k != -1) {
						if (k == blocksize) {
							list.add(by);
						} else {
							byte[] ass = new byte[k];
							System.arraycopy(by, 0, ass, 0, k);
							list.add(ass);
						}
					}
				}
				fis.close();
				parcelFileDescriptor.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();

				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fis != null)
					try {
						fis.close();
						parcelFileDescriptor.close();
					} catch (IOException e) {
					}
			}

			return list;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (fis != null)
				try {
					fis.close();
					parcelFileDescriptor.close();
				} catch (IOException ioEx) {
				}
			return null;
		}

	}

	// 分块读文件，取指定的position和size
	public byte[] getBlock(String filename, int position, int size) {
		if (TextUtils.isEmpty(filename))
			return null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filename);
			byte[] block = readBlock(fis, position, size);
			if (block != null) {
				return block;
			}
		} catch (IOException e) {
			e.printStackTrace();

			return null;
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
				}
		}

		return null;
	}

	// 从 position 处读取最多 size 字节，按实际读到的数据分配内存
	private static byte[] readBlock(InputStream in, int position, int size)
			throws IOException {
		// Negative position or size gives null. It skips to position, then reads until size bytes
		// are collected or the stream ends, at most 8192 bytes per read: position 1000, size 20000
		// on a 5000-byte file returns 4000 bytes.
		if (position < 0 || size < 0)
			return null;
		in.skip(position);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[Math.min(size, 8192)];
		int remaining = size;
		while (remaining > 0) {
			int k = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (k == -1)
				break;
			out.write(buffer, 0, k);
			remaining -= k;
		}
		// Asking for bytes but getting none, as at end of file, gives null; a size of zero gives
		// an empty array instead.
		if (size > 0 && out.size() == 0)
			return null;
		return out.toByteArray();
	}

	/**
	 * Same positioned read as the path version, through a descriptor from the content resolver;
	 * null when none is given or on IOException.
	 */
	public byte[] getBlock(Uri uri, int position, int size) {
		int blocksize = size;// 每块大小设置
		InputStream fis = null;

		ParcelFileDescriptor parcelFileDescriptor = null;
		try {
			parcelFileDescriptor = getContentResolver().openFileDescriptor(uri,
					"r");
			if (parcelFileDescriptor == null) {
				return null;
			}
			FileDescriptor fileDescriptor = parcelFileDescriptor
					.getFileDescriptor();
			try {
				fis = new FileInputStream(fileDescriptor);
				byte[] block = readBlock(fis, position, blocksize);
				if (block != null) {
					return block;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();

				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fis != null)
					try {
						fis.close();
						parcelFileDescriptor.close();
					} catch (IOException e) {
					}
			}

			return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns false for a null or empty path without touching the file system.
	 */
	public static boolean isFilePathExists(String realPath) {
		if (TextUtils.isEmpty(realPath))
			return false;
		else {
			File file = new File(realPath);
			if (file.exists())
				return true;
			else
				return false;

		}
	}

}
