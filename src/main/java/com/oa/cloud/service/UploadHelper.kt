/*
 * Turns each call into a start-service intent carrying an action number and, when there is one,
 * the upload model, so the service does all the work. Status comes back as RxBus 10003 intents,
 * and listen dispatches them by their status number. Both listener kinds share one bus
 * subscription. The first registerListener call makes it, and unRegisterListener ends it for both
 * kinds.
 */
package com.oa.cloud.service

import android.content.Intent
import com.briverel.base.base.application.BaseApplication
import com.briverel.base.rxbus.RxBus
import com.briverel.common.helper.db.helper.DbHelper
import com.briverel.common.helper.fileup.UploadListener
import com.briverel.common.helper.fileup.UploadModel
import io.reactivex.disposables.Disposable

/**
 * The screens' side of the chunked cloud uploads: each call becomes an action for [UploadService]
 * (0 start, 1 pause, 2 resume, 4 delete, 20 start a list, 21 pause all, 22 delete all), the stored
 * tasks are read from the upload table, and the service's status events (RxBus 10003) go to the
 * registered listener. One listener of each kind is kept; registering again replaces it.
 */
class UploadHelper private constructor() {

    companion object {
        /**
         * Created on first use and kept for the process's lifetime, so listeners stay registered
         * until unRegisterListener.
         */
        private val helper by lazy { UploadHelper() }

        fun instance(): UploadHelper = helper
    }

    private var listener: UploadListener? = null
    /** Told of each upload that completes (status 17). */
    private var completeListener: ((UploadModel?) -> Unit)? = null
    private var disposable: Disposable? = null

    fun start(model: UploadModel) {
        send(0, model)
    }

    fun start(list: List<UploadModel>) {
        val intent = intent(20)
        // The list is copied into an ArrayList for the extra, and the service gets the whole list
        // in one intent.
        intent.putParcelableArrayListExtra("upload_list", ArrayList(list))
        BaseApplication.app.startService(intent)
    }

    fun pause(model: UploadModel) {
        send(1, model)
    }

    fun resume(model: UploadModel) {
        send(2, model)
    }

    fun delete(model: UploadModel) {
        send(4, model)
    }

    fun pauseAll() {
        send(21, null)
    }

    fun deleteAll() {
        send(22, null)
    }

    /** The uploads still to finish, as the table keeps them. */
    fun queryList(): List<UploadModel>? {
        // Returns every row, with no filter or order, after the query finishes on the calling
        // thread.
        return DbHelper.getDaoSession().uploadModelDao.queryBuilder().list()
    }

    fun registerListener(listener: UploadListener) {
        this.listener = listener
        listen()
    }

    fun registerListener(listener: (UploadModel?) -> Unit) {
        completeListener = listener
        listen()
    }

    fun unRegisterListener() {
        listener = null
        // Both listener kinds go at once; disposing and clearing the subscription lets a later
        // registerListener subscribe again.
        completeListener = null
        disposable?.dispose()
        disposable = null
    }

    private fun listen() {
        // A second registration reuses the running subscription, so each status reaches the
        // listeners once.
        if (disposable != null) return
        disposable = RxBus.instance().registerRxBus(10003) { intent: Intent ->
            val model = intent.getParcelableExtra<UploadModel>("upload") ?: return@registerRxBus
            when (intent.getIntExtra("status", 0)) {
                6 -> listener?.start(model)
                7 -> listener?.pause(model)
                16 -> listener?.progress(model)
                17 -> {
                    listener?.complete(model)
                    completeListener?.invoke(model)
                }
                // Errors reach the listener with an empty message.
                18 -> listener?.error(model, "")
                19 -> listener?.delete(model)
            }
        }
    }

    private fun intent(action: Int): Intent {
        val intent = Intent(BaseApplication.app, UploadService::class.java)
        intent.putExtra("action", action)
        return intent
    }

    private fun send(action: Int, model: UploadModel?) {
        val intent = intent(action)
        // Without a model the intent has no upload extra, as for the pause-all and delete-all
        // actions.
        if (model != null) intent.putExtra("upload", model)
        BaseApplication.app.startService(intent)
    }
}
