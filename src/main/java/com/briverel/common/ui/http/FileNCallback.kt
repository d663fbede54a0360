/*
 * A Retrofit callback that writes a downloaded body to a file named fileName under Config.path,
 * and passes FileLoadModel events from RxBus to progress on the main thread. The subscription
 * starts at construction and is disposed in onSuccess or OnFailed, so subclasses that override
 * these should call super. onResponse hands the body to saveFile, which reports success only after
 * the whole stream is written and flushed.
 */
package com.briverel.common.ui.http

import com.briverel.base.Config
import com.briverel.base.https.FileLoadModel
import com.briverel.base.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class FileNCallback( val fileName: String) : Callback<ResponseBody> {

    var disporsable: Disposable? = null

    init {
        // Events are filtered only by type, not by file name, so each live instance receives every
        // FileLoadModel posted to the bus.
        disporsable = RxBus.instance()
            .toFlowable(FileLoadModel::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                progress(it.progress, it.total)
            }
    }

    abstract fun progress(progress: Long, total: Long)
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        OnFailed()
    }

    /**
     * If the body is null or saving the file fails, OnFailed runs.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val body = response.body()
        if (body == null) {
            OnFailed()
            return
        }
        try {
            saveFile(body)
        } catch (e: IOException) {
            // Only an IOException from saveFile is caught here; other exception types propagate.
            OnFailed()
        }
    }

    open fun onSuccess(file: File) {
        disporsable?.dispose()
    }

    open fun OnFailed() {
        disporsable?.dispose()
    }

    private fun saveFile(response: ResponseBody): File {
        var inputStream: InputStream? = null
        val buf = ByteArray(2048)
        var len = 0
        var fos: FileOutputStream? = null
        try {
            inputStream = response.byteStream()
            val dir = File(Config.path)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, fileName)
            fos = FileOutputStream(file)
            if (inputStream != null) {
                len = inputStream.read(buf)
                while (len != -1) {
                    fos.write(buf, 0, len)
                    len = inputStream.read(buf)
                }
            }
            fos.flush()
            // This runs before the finally block closes the streams, so a close failure can still
            // call OnFailed after onSuccess.
            onSuccess(file)
            return file
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                OnFailed()
            }
            try {
                fos?.close()
            } catch (e: IOException) {
                OnFailed()
            }
        }
    }
}
