/*
 * Uploads a local file to a personal or department cloud folder in fixed-size chunks, persisting
 * progress so an interrupted upload can resume. start builds the shared request parameters and
 * works out the chunk count, then upFile sends one chunk and calls itself from the success
 * callback for the next. Each step goes through insert, which stores the status on mUploadModel,
 * saves or deletes its database row and notifies the listener. The request disposables are
 * collected so that pause and delete can cancel the chain in flight.
 */
package com.oa.cloud.service

import android.net.Uri
import android.text.TextUtils

import com.oa.cloud.model.BlockModel
import com.oa.cloud.model.CloudDiskModel
import com.briverel.base.base.application.BaseApplication
import com.briverel.base.https.HttpProvider
import com.briverel.base.https.ReqCallBack
import com.briverel.base.https.UpFileParam
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.db.helper.DbHelper
import com.briverel.common.helper.fileup.UploadListener
import com.briverel.common.helper.fileup.UploadModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.LoginHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.FileInputStream
import java.io.IOException

import zcim.lib.utils.FileUtil

class UploadCloudManager {


    companion object {
        const val CONNECT_TIMEOUT = 15L
        /**
         * Each call returns a new manager, so upload state is kept per instance, not shared.
         */
        fun instance(): UploadCloudManager {
            return UploadCloudManager()
        }
    }

    /**
     * Created lazily by addDisposable; after dispose() it stays disposed, and anything added later
     * to it is disposed at once.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    private var mFileInputStream: FileInputStream? = null
    private var curProgress = 0L
    private var listener: UploadListener? = null
    var mUploadModel: UploadModel? = null
    private var upStatus = 6
    private var chunks:Int = 1

    fun dispose() {
        mCompositeDisposable?.dispose()
    }

    private fun addDisposable(disposable: Disposable) {
        if (null == mCompositeDisposable) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable?.add(disposable)
    }

    /**
     * A null model is ignored; otherwise the upload is marked as started (status 6) before the
     * first request is sent.
     */
    fun start(uploadModel: UploadModel?) {
        if (uploadModel == null) return
        mUploadModel = uploadModel
        val model = BaseUtils.fromJson(uploadModel.info,CloudDiskModel::class.java)
        val type = uploadModel.type
        val param = UpFileParam()
        // Type 2 sends to the department endpoint with the user's orgName; any other type uses the
        // personal endpoint.
        if (type == 2) {  //部门
            val user = LoginHelper.instance().user
            param.putParam("orgName", user?.orgName)
        }
        val url = if (type == 2)
            "v1/boot/common/front/departmentCloud/upload"
        else
            "v1/boot/common/front/userCloud/upload"
        // When info does not parse into a folder, the file goes to parentId "0" in the user's own
        // bucket.
        if (model == null) {
            param.putParam("parentId", "0")
            param.putParam("bucketName", LoginHelper.instance().user.myCloud)
        } else {
            param.putParam("parentId", model.id ?: "")
            param.putParam("bucketName", model.bucketName ?: "")
        }
        param.putParam("userId", LoginHelper.instance().id)
        param.putParam("type", 2)
        val fileId = model?.id ?: "0"
        insert(null, 6)
        ToastUtils.showToast((uploadModel.fileName ?: "") + "文件开始上传 进度可在传输列表内查看")

        val contentLength = uploadModel.contentLength.toLong()  //总长度
        val y = contentLength % 5242880 //余数
        val trim = contentLength / 5242880 //整数
        // For example, contentLength 12,000,000 gives trim 2 and remainder 1,514,240, so chunks is
        // 3; an exact multiple adds no extra chunk.
        chunks = if (y != 0L) {
            (trim + 1).toInt()
        } else trim.toInt()
        // On resume, uploadLength is the byte offset; 10,485,760 bytes already sent gives chunk 3,
        // and 0 gives chunk 1.
        val position = uploadModel.uploadLength
        val len = (uploadModel.uploadLength / 5242880).toInt() + 1
        upFile(len, uploadModel, fileId, url, param, position, uploadModel.guid)
    }

    /**
     * The same param object is reused for every chunk, so each call overwrites chunk, guid and the
     * file body in place.
     */
    private fun upFile(len: Int, uploadModel: UploadModel, fileId: String, url: String, param: UpFileParam, offset: Long,guid:String? = null) {
        val fileName = uploadModel.fileName
        param.putParam("chunk", len)
        param.putParam("chunked", 1)
        // The first upload has no guid; later chunks send the one the server returned, which
        // insert also stores for resume.
        if(guid!=null){
            param.putParam("guid", guid)
        }
        param.putParam("fileName", fileName)
        param.putParam("chunksSize", uploadModel.contentLength)
        param.putParam("chunks", chunks)
        val bytes = CommonUtils.getFileBlockBytes(uploadModel.realPath,uploadModel.path,offset)
        if(bytes!=null) {
            param.putParam("chunkSize", bytes.size)
            param.putFile("file", bytes, fileName)
        }
        // The disposable is registered so pause or delete can cancel the pending request.
        val disposable = HttpProvider.upFile(url, param, object : ReqCallBack<BlockModel>() {
            override fun OnFailed(error_code: Int) {
                super.OnFailed(error_code)
                insert(null, 18)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                insert(null, 18, errMsg = e?.message ?: "")
            }

            override fun OnSuccess(model: BlockModel?) {
                // The next chunk number is the server's chunk plus one, and the server's chunkSize
                // becomes the next read offset and the stored uploadLength.
                val currentProgressLen = (model?.chunk ?: 1)+1
                val uploadLength = (model?.chunkSize ?: 1L)
                // The upload finishes when the returned chunk equals chunks; a null model also
                // counts as finished, because both sides are then null.
                if (model?.chunk == model?.chunks ) {
                    insert(uploadLength, 17)
                    ToastUtils.showToast((uploadModel.fileName?:"")+ "文件上传成功")
                } else {
                    val progress = (currentProgressLen * 100L) / (model?.chunks?:1)
                    insert(uploadLength, 16,model?.guid)
                    upFile(currentProgressLen, uploadModel, fileId, url, param,uploadLength,model?.guid)
                }
            }
        })
        addDisposable(disposable)
    }

    private fun getFileInputStream(realPath: String, path: String): FileInputStream? {
        var fs: FileInputStream? = null
        if (!FileUtil.isRealPath(path)) {
            val parcelFileDescriptor = BaseApplication.app.getContentResolver().openFileDescriptor(Uri.parse(path), "r")
            if (parcelFileDescriptor != null) {
                val fileDescriptor = parcelFileDescriptor.getFileDescriptor()
                fs = FileInputStream(fileDescriptor)
            }
            parcelFileDescriptor?.close()
        }
        if (fs == null && !TextUtils.isEmpty(realPath)) {
            fs = FileInputStream(realPath)
        }
        return fs
    }

    /**
     * Skips to offset, reads up to len bytes and trims the array to the bytes actually read; it
     * returns null at end of stream or on an IOException.
     */
    private fun getBlock(fs: FileInputStream?, offset: Long, len: Int): ByteArray? {
        if (fs == null) return null
        var bytes = ByteArray(len)
        try {
            fs.skip(offset)
            val bytesRead = fs.read(bytes)
            if (bytesRead == -1) {
                return null
            }
            if (bytesRead != len) {
                val newByte = ByteArray(bytesRead)
                System.arraycopy(bytes, 0, newByte, 0, bytesRead)
                bytes = newByte
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        return bytes
    }

    /**
     * Saves status 7 and notifies the listener before cancelling, so the stored uploadLength still
     * marks where to resume.
     */
    fun pause() {
        insert(null, 7)
        dispose()
    }

    /**
     * The listener is told only when a model was given; the database row is removed in either
     * case.
     */
    fun delete(uploadModel: UploadModel?) {
        dispose()
        deleteDB(uploadModel)
        if (uploadModel != null) {
            listener?.delete(uploadModel)
        }
    }

    fun setUploadListener(listener: UploadListener? = null) {
        this.listener = listener
    }

    /**
     * Status 17 removes the row because a finished upload needs no resume data; every other status
     * saves it, and the listener call matches the status (6 start, 7 pause, 16 progress, 17
     * complete, 18 error).
     */
    fun insert(uploadLength: Long?, upStatus: Int, guid:String?=null,errMsg:String?=null):UploadModel?{
        mUploadModel?.setUpStatus(upStatus)
        if (uploadLength!= null) {
            mUploadModel?.setUploadLength(uploadLength)
        }
        if (guid!= null) {
            mUploadModel?.setGuid(guid)
        }
        when {
            upStatus==17-> deleteDB(mUploadModel)
            else -> save(mUploadModel)
        }
        when (upStatus) {
            6-> listener?.start(mUploadModel)
            7->listener?.pause(mUploadModel)
            16-> listener?.progress(mUploadModel)
            17->listener?.complete(mUploadModel)
            18->listener?.error(mUploadModel,errMsg)
        }
        return mUploadModel
    }

    fun save(mUploadModel: UploadModel?) {
        if (mUploadModel == null) return
        val uploadModelDao = DbHelper.getDaoSession().uploadModelDao
        uploadModelDao?.save(mUploadModel)
    }

    fun deleteDB(mUploadModel: UploadModel?) {
        if (mUploadModel == null) return
        val uploadModelDao = DbHelper.getDaoSession().uploadModelDao
        uploadModelDao?.delete(mUploadModel)
    }
}
