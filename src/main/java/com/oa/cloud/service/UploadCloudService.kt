/*
 * Treats each start request as its own task. onStartCommand writes the media as a transfer row,
 * listens on the row's bus key for pause or cancel, and sends one multipart upload. Whichever of
 * reply, failure, error, pause or cancel arrives first ends the task through finish. Each task's
 * listener and request share an inner CompositeDisposable held in the service-wide one, and the
 * service stops itself once no task is left.
 */
package com.oa.cloud.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.https.HttpProvider
import com.briverel.base.https.ReqCallBack
import com.briverel.base.https.UpFileParam
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.db.upload.TransferHelper
import com.briverel.common.helper.db.upload.TransferModel
import com.briverel.common.utils.LoginHelper
import com.luck.picture.lib.entity.LocalMedia
import com.oa.cloud.model.CloudDiskModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Uploads one file to a cloud folder in one request, the upload side of [DownloadCloudService]:
 * the task is a row of the transfer table (type 1; status 0 running, 1 paused, 2 failed), RxBus
 * (row id + 1) * 1000 pauses it (non-zero) or cancels it (0), and 57 with 1 tells the upload list
 * of each change. Done, the row goes and the caller gets the reply under its own code.
 */
class UploadCloudService : Service() {

    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Cleared before each start so insert builds a fresh row; each task keeps its own row in a
     * local, so a later start leaves an earlier task's row alone.
     */
    private var mTransferModel: TransferModel? = null

    private fun addDisposable(disposable: Disposable) {
        if (mCompositeDisposable == null) mCompositeDisposable = CompositeDisposable()
        mCompositeDisposable?.add(disposable)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            val model = it.getParcelableExtra<CloudDiskModel>("model")
            val cloudType = it.getIntExtra("cloudType", 1)
            val media = it.getParcelableExtra<LocalMedia>("media") ?: return@let
            val code = it.getIntExtra("code", -1)

            // The media's id is the row to continue; a new media (id 0) gets a new row.
            mTransferModel = null
            val row = insert(model, cloudType, media, 0)
            // For a row with id 4 the key is (4 + 1) * 1000 = 5000.
            val id = row?.id?.toInt() ?: -1
            val key = (id + 1) * 1000
            val task = CompositeDisposable()
            addDisposable(task)
            // Whatever is posted, finish runs afterwards and disposes the upload request along
            // with this listener, so a paused or cancelled upload stops sending.
            task.add(RxBus.instance().registerRxBus(key) { type: Int? ->
                if (type != 0) {
                    update(row, 1)
                } else {
                    row?.let { r -> TransferHelper.instance().delete(r) }
                    RxBus.instance().post(57, 1)
                }
                finish(task)
            })

            val param = UpFileParam()
            // Only department uploads (cloudType 2) add orgName and use the department endpoint;
            // every other value takes the personal one.
            if (cloudType == 2) {
                param.putParam("orgName", LoginHelper.instance().user?.orgName)
            }
            val url = if (cloudType == 2) "v1/boot/common/front/departmentCloud/upload"
            else "v1/boot/common/front/userCloud/upload"
            // With no folder, the file goes to parentId "0" and the logged-in user's myCloud
            // bucket; a folder's missing id or bucket is sent as an empty string.
            if (model == null) {
                param.putParam("parentId", "0")
                param.putParam("bucketName", LoginHelper.instance().user?.myCloud)
            } else {
                param.putParam("parentId", model.id ?: "")
                param.putParam("bucketName", model.bucketName ?: "")
            }
            param.putParam("userId", LoginHelper.instance().id)
            param.putParam("fileName", media.fileName)
            param.putParam("type", 2)
            // An empty realPath falls back to path.
            val path = if (TextUtils.isEmpty(media.realPath)) media.path else media.realPath
            param.putFile("file", path, media.fileName)

            task.add(HttpProvider.upFile(url, param, object : ReqCallBack<String?>() {
                // The reply text goes out under the caller's code, empty when null; the row is
                // removed and the list told only if a row was written.
                override fun OnSuccess(t: String?) {
                    row?.let { r ->
                        TransferHelper.instance().delete(r)
                        RxBus.instance().post(57, 1)
                    }
                    RxBus.instance().post(code, t ?: "")
                    finish(task)
                }

                // This code parameter is the failure code and hides the caller's code inside this
                // method; the row stays with status 2 so the list shows it as failed.
                override fun OnFailed(code: Int) {
                    super.OnFailed(code)
                    update(row, 2)
                    finish(task)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    update(row, 2)
                    finish(task)
                }
            }))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /** The first call builds the row and later calls update it. */
    private fun insert(model: CloudDiskModel?, cloudType: Int, media: LocalMedia, status: Int): TransferModel? {
        // Only the first call after the reset fills the row from the media; a media id above 0
        // becomes the row id.
        if (mTransferModel == null) {
            mTransferModel = TransferModel()
            if (media.id > 0) mTransferModel?.id = media.id
            mTransferModel?.fileName = media.fileName
            mTransferModel?.total = media.size.toInt()
            mTransferModel?.path = media.path
            mTransferModel?.realPath = media.realPath
            mTransferModel?.type = 1
            mTransferModel?.url = ""
            mTransferModel?.cloudInfo = BaseUtils.toJson(model)
            mTransferModel?.cloudType = cloudType
        }
        mTransferModel?.status = status
        TransferHelper.instance().insert(mTransferModel)
        RxBus.instance().post(57, 1)
        return mTransferModel
    }

    private fun update(row: TransferModel?, status: Int) {
        if (row == null) return
        row.status = status
        TransferHelper.instance().insert(row)
        RxBus.instance().post(57, 1)
    }

    /**
     * CompositeDisposable.remove also disposes the task, ending its request and bus listener; the
     * service stops only when the last running task has ended, so a second upload keeps it alive.
     */
    private fun finish(task: CompositeDisposable) {
        mCompositeDisposable?.remove(task)
        if ((mCompositeDisposable?.size() ?: 0) == 0) stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    companion object {
        fun start(ctx: AbsActivity, model: CloudDiskModel?, cloudType: Int, media: LocalMedia, code: Int) {
            val intent = Intent(ctx, UploadCloudService::class.java)
            intent.putExtra("model", model)
            intent.putExtra("cloudType", cloudType)
            intent.putExtra("media", media)
            intent.putExtra("code", code)
            ctx.startService(intent)
        }
    }
}
