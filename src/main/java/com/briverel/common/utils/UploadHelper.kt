/*
 * post and postFile turn paths or picked media into a map of part names to uris and hand it to
 * RxHttpHelper, then report once through the callback. The other actions start the upload service
 * by class name with an intent. The service's status intents come back on RxBus and are routed to
 * mListener. The single lazy instance subscribes for them in its init block, so no status is heard
 * before instance() is first called.
 */
package com.briverel.common.utils

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.application.BaseApplication
import com.briverel.base.https.ReqCallBack
import com.briverel.base.rxbus.RxBus
import com.briverel.base.rxhttp.RxHttpHelper
import com.briverel.common.helper.db.helper.DbHelper
import com.briverel.common.helper.fileup.UploadListener
import com.briverel.common.helper.fileup.UploadModel
import com.briverel.common.ui.model.FileModel
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.net.URLEncoder

/**
 * Uploads: form files and pictures go to the upload endpoint at once (post, postFile) and come
 * back as FileModels; cloud-disk uploads run in the cloud's upload service (start, pause, resume,
 * delete), kept in the UploadModel table, and their changes reach the one registered listener.
 */
class UploadHelper private constructor() {
    companion object {
        /** Service action codes and the status codes it posts on RxBus 10003. */
        private const val SERVICE = "com.oa.cloud.service.UploadService"
        private const val CODE = 10003

        private val inst by lazy { UploadHelper() }

        fun instance(): UploadHelper = inst
    }

    private var mListener: UploadListener? = null

    init {
        // An intent with no "upload" model, or one that arrives while no listener is set, is
        // dropped. A missing "status" reads as -1 and matches no branch, as does any code not
        // listed.
        RxBus.instance().registerRxBus<Intent>(CODE) { intent ->
            val model = intent?.getParcelableExtra<UploadModel>("upload") ?: return@registerRxBus
            val listener = mListener ?: return@registerRxBus
            when (intent.getIntExtra("status", -1)) {
                6 -> listener.start(model)
                7 -> listener.pause(model)
                16 -> listener.progress(model)
                17 -> listener.complete(model)
                // Errors always reach the listener with an empty message.
                18 -> listener.error(model, "")
                19 -> listener.delete(model)
            }
        }
    }

    /** Uploads files by their paths on the device; callback gets the uploaded files (null on failure) and true. */
    fun post(act: AbsActivity, paths: List<String?>?, callback: (List<FileModel>?, Boolean) -> Unit) {
        val map = HashMap<String, Uri>()
        // Null and empty paths are removed before indexing, so indexes count only the kept files:
        // ["", "/x/a b.jpg"] gives the key "file0; filename=a+b.jpg".
        paths?.filter { !it.isNullOrEmpty() }?.forEachIndexed { index, path ->
            val file = File(path!!)
            map[key(index, file.name)] = Uri.fromFile(file)
        }
        upload(act, map, callback)
    }

    /** Uploads picked files (their path, a content or file uri); callback as for post. */
    fun postFile(act: AbsActivity, list: List<LocalMedia>?, callback: (List<FileModel>?, Boolean) -> Unit) {
        val map = HashMap<String, Uri>()
        list?.forEachIndexed { index, media ->
            val name = if (TextUtils.isEmpty(media.fileName)) media.path.substringAfterLast("/") else media.fileName
            map[key(index, name)] = Uri.parse(media.path)
        }
        upload(act, map, callback)
    }

    /** The part name carries the index and the encoded file name, as UploadDialog sends them. */
    private fun key(index: Int, name: String): String = "file$index; filename=" + URLEncoder.encode(name, "UTF-8")

    private fun upload(act: AbsActivity, map: HashMap<String, Uri>, callback: (List<FileModel>?, Boolean) -> Unit) {
        // An empty map, from null, empty or all-blank input, reports (null, true) at once and
        // sends no request.
        if (map.isEmpty()) {
            callback(null, true)
            return
        }
        RxHttpHelper.instance().upload(act, map, {}, object : ReqCallBack<MutableList<FileModel>>() {
            // Keeps the callback to one call: once OnSuccess has reported the list, onCompleted
            // does not report again. If onCompleted comes with no success before it, the callback
            // gets null.
            private var done = false
            override fun OnSuccess(list: MutableList<FileModel>?) {
                done = true
                callback(list, true)
            }

            override fun onCompleted() {
                super.onCompleted()
                if (!done) callback(null, true)
                done = true
            }
        })
    }

    /** Sends an action to the cloud's upload service. */
    private fun action(action: Int, model: UploadModel? = null, list: ArrayList<UploadModel>? = null) {
        // setClassName with a Context uses that context's package, so the service is named only by
        // its class string here.
        val intent = Intent().setClassName(BaseApplication.app, SERVICE)
        intent.putExtra("action", action)
        // Extras are added only when given, so pauseAll and deleteAll send the action code alone.
        if (model != null) intent.putExtra("upload", model)
        if (list != null) intent.putParcelableArrayListExtra("upload_list", list)
        BaseApplication.app.startService(intent)
    }

    fun start(model: UploadModel) = action(0, model)

    /**
     * The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
     * type.
     */
    fun start(list: List<UploadModel>) = action(20, list = ArrayList(list))

    fun pause(model: UploadModel) = action(1, model)

    fun resume(model: UploadModel) = action(2, model)

    fun delete(model: UploadModel) = action(4, model)

    fun pauseAll() = action(21)

    fun deleteAll() = action(22)

    /** The uploads kept in the table (not finished). */
    fun queryList(): MutableList<UploadModel>? = DbHelper.getDaoSession()?.uploadModelDao?.queryBuilder()?.list()

    /** The one listener of upload changes; a later one replaces it. */
    fun registerListener(listener: UploadListener) {
        mListener = listener
    }

    /** Calls complete with each upload that finishes. */
    fun registerListener(complete: (UploadModel?) -> Unit) {
        // Every event except complete is ignored. Like the other overload, this replaces any
        // listener set before.
        mListener = object : UploadListener {
            override fun start(model: UploadModel) {}
            override fun progress(model: UploadModel) {}
            override fun complete(model: UploadModel) = complete(model)
            override fun pause(model: UploadModel) {}
            override fun error(model: UploadModel, msg: String?) {}
            override fun delete(model: UploadModel) {}
        }
    }

    fun unRegisterListener() {
        // After this call, status intents still arrive but are dropped.
        mListener = null
    }
}
