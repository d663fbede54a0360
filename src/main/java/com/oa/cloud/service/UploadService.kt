/*
 * Receives upload commands through start intents and runs each UploadModel on its own
 * UploadCloudManager, kept in mapThread under the model's unique key. One shared listener turns
 * every manager callback into a status intent posted on RxBus. Pause and delete remove the map
 * entry. When no manager is tracked for a model, the service reports the pause itself, or deletes
 * the database row itself.
 */
package com.oa.cloud.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.briverel.base.rxbus.RxBus
import com.briverel.common.helper.db.helper.DbHelper
import com.briverel.common.helper.fileup.UploadListener
import com.briverel.common.helper.fileup.UploadModel
import java.util.concurrent.ConcurrentHashMap

class UploadService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            val model = it.getParcelableExtra<UploadModel>("upload")
            // A missing "action" extra defaults to 6, which matches no branch in respondAction, so
            // that intent does nothing.
            respondAction(it.getIntExtra("action", 6), model, it.getParcelableArrayListExtra("upload_list"))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun respondAction(action: Int, model: UploadModel?, list: ArrayList<UploadModel>? = null) {
        // Actions 0 and 2 both start a single model, 1 pauses it and 4 deletes it. A single-model
        // action is skipped when the "upload" extra is absent.
        when (action) {
            0 -> model?.let { start(model) }
            1 -> model?.let { pause(model) }
            2 -> model?.let { start(model) }
            4 -> model?.let { delete(model) }

            20 -> start(list)

            21 -> pauseAllTash()
            22 -> deleteAllTask()
        }
    }

    /**
     * An entry exists from start until pause, delete or pauseAllTash removes it.
     */
    private val mapThread by lazy { ConcurrentHashMap<String, UploadCloudManager>() }

    private fun pauseAllTash() {
        mapThread.values.forEach {
            if (null == it.mUploadModel) return@forEach

            val key = getKey(it.mUploadModel!!)
            if (null != mapThread[key]) {
                mapThread[key]?.pause()
            } else {
                listener.pause(model = it.mUploadModel!!)
            }
        }
        // After the clear, later actions fall through to the else branches, which report through
        // the listener directly.
        mapThread.clear()
    }

    private fun start(list: ArrayList<UploadModel>?) {
        list.orEmpty().forEach {
            start(it)
        }
    }

    /**
     * Each callback becomes one bus post with a status code, for example progress posts 16 and
     * error posts 18. The error message is dropped.
     */
    private val listener by lazy {
        object : UploadListener {
            override fun delete(model: UploadModel) {
                sendMessage(19, model)
            }

            override fun start(model: UploadModel) {
                sendMessage(6, model)
            }

            override fun pause(model: UploadModel) {
                sendMessage(7, model)
            }

            override fun progress(model: UploadModel) {
                sendMessage(16, model)
            }

            override fun complete(model: UploadModel) {
                sendMessage(17, model)

            }

            override fun error(model: UploadModel, msg: String?) {
                sendMessage(18, model)
            }


        }
    }

    fun delete(model: UploadModel) {
        val key = getKey(model)
        if (null != mapThread[key]) {
            mapThread[key]?.delete(model)
            mapThread.remove(key)
        } else {
            DbHelper.getDaoSession().uploadModelDao.delete(model)
            listener.delete(model)
        }
    }

    private fun deleteAllTask() {
        mapThread.values.forEach {
            if (null == it.mUploadModel) return@forEach

            delete(it.mUploadModel!!)
        }
        // The tracked tasks are already out of mapThread, so each stored row takes delete's else
        // branch: the row is removed and status 19 is posted.
        DbHelper.getDaoSession().uploadModelDao.queryBuilder()?.list()?.forEach {
            delete(it)
        }
    }

    private fun pause(model: UploadModel) {
        val key = getKey(model)
        if (null != mapThread[key]) {
            mapThread[key]?.pause()
            mapThread.remove(key)
        } else {
            listener.pause(model)
        }
    }

    private fun resume(model: UploadModel) {
        val key = getKey(model)
        if (null != mapThread[key]) {
            mapThread[key]?.pause()
        } else {
            listener.pause(model)
        }
    }

    // Assigns a timestamp-based unique id to models that have none yet
    private fun getKey(model: UploadModel?): String {
        if (null == model?.unique || model.unique.isNullOrEmpty()) {
            model?.unique = System.currentTimeMillis().toString()
        }
        return model?.unique.orEmpty()
    }

    private fun start(model: UploadModel) {
        val key = getKey(model)
        // Any manager already stored under the same key is replaced, and the listener is attached
        // before start is called.
        mapThread[key] = UploadCloudManager.instance()
        mapThread[key]?.setUploadListener(listener)

        mapThread[key]?.start(model)
    }

    private fun sendMessage(upStatus: Int, model: UploadModel) {
        val intent = Intent()
        intent.putExtra("status", upStatus)
        intent.putExtra("upload", model)
        // Subscribers on bus code 10003 read the code from "status" and the model from "upload".
        RxBus.instance().post(10003, intent)
    }
}
