/*
 * Downloads the file a FileEntity points to into a chosen directory, on the IntentService worker
 * thread. start packs the entity, a result code and an optional directory into the Intent.
 * onHandleIntent unpacks them, skips entities that carry a task id, splits the URL into a base and
 * a relative part, and asks HttpProvider for the body. FileCallback then writes the body to disk,
 * and the overrides here report the outcome on the main thread through RxBus under the given code.
 */
package com.briverel.common.ui.service

import android.app.IntentService
import android.content.Intent
import android.net.Uri
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.https.HttpProvider
import com.briverel.base.rxbus.RxBus
import com.briverel.common.utils.IntentUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable
import okhttp3.ResponseBody
import zcim.lib.imservice.entity.FileEntity

class DownloadService : IntentService("DownloadService") {

    companion object {

        /**
         * code defaults to -1, which suppresses the RxBus post on success. A null path falls back
         * to Config.path when the intent is handled.
         */
        fun start(ctx: AbsActivity, model: FileEntity, code: Int = -1, path: String? = null) {
            val intent = Intent(ctx, DownloadService::class.java)
            intent.putExtra("model", model as Serializable)
            intent.putExtra("code", code)
            intent.putExtra("path", path)
            ctx.startService(intent)
        }

    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val entity = intent.getSerializableExtra("model") as FileEntity
            val code = intent.getIntExtra("code", -1)
            val path = intent.getStringExtra("path") ?: Config.path
            // A task id means the download is already handled elsewhere
            if (!entity.task_id.isNullOrEmpty()) {
                return
            }
            // For host/dir/f.pdf?k=v, head becomes host/dir/ and end becomes f.pdf?k=v. head is
            // the base handed to the download client.
            var url = entity.url ?: ""
            var head = url.substringBeforeLast("/")
            head = "$head/"
            var end = entity.url?.substringAfterLast("/") ?: ""
            var uri = Uri.parse(entity.url ?: "")
            var keys = uri.queryParameterNames
            // With a query, the relative path drops the query and head, giving f.pdf, and each key
            // goes into the map with its value, or an empty string when the value is absent.
            // Without a query, end is passed as it stands.
            var observable: Observable<ResponseBody> = if (keys.isNotEmpty()) {
                url = entity.url?.substringBeforeLast("?") ?: ""
                url = url.replace(head, "")
                var map = HashMap<String, Any>()
                for (key in keys) {
                    map[key] = uri.getQueryParameter(key) ?: ""
                }
                HttpProvider.createDownloadService(head).loadFile(url, map)
            } else {
                HttpProvider.createDownloadService(head).loadFile(end)
            }

            // The request and the file write run on the io scheduler. RxBus posts and opening
            // the file happen on the main thread.
            observable.observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : FileCallback(entity.file_name ?: "", path) {
                        // Runs for request failures and for IOExceptions raised while saving. It
                        // posts, under code, a File built from Config.path and the entity's file
                        // name.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            AndroidSchedulers.mainThread().scheduleDirect {
                                RxBus.instance().post(code, File(Config.path + entity.file_name))
                            }
                        }

                        override fun progress(progress: Long, total: Long) {

                        }

                        // super.onSuccess first disposes the progress subscription. The
                        // main-thread block then posts the file only when code is not -1, and
                        // opens it with IntentUtils only when code is 63.
                        override fun onSuccess(file: File) {
                            super.onSuccess(file)
                            AndroidSchedulers.mainThread().scheduleDirect {
                                if (code != -1)
                                    RxBus.instance().post(code, file)
                                if (code == 63) {
                                    IntentUtils.openFile(this@DownloadService, file)
                                }
                            }
                        }

                    })
        }
    }

}
