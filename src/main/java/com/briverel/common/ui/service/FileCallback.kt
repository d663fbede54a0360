/*
 * Writes a downloaded ResponseBody to fileName inside path and reports the outcome through
 * onSuccess or OnFailed. On construction it subscribes to FileLoadModel events on RxBus and
 * forwards each event's progress and total to progress on the main thread. That subscription is
 * disposed on success, on failure or on completion. onNext does the write synchronously on
 * whatever thread delivers the body.
 */
package com.briverel.common.ui.service

import com.briverel.base.Config
import com.briverel.base.https.FileLoadModel
import com.briverel.base.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody

abstract class FileCallback(val fileName: String, val path: String = Config.path) : DisposableObserver<ResponseBody>() {

    var disporsable: Disposable? = null

    override fun onComplete() {
        disporsable?.let { it.dispose() }
    }

    override fun onNext(t: ResponseBody) {
        saveFile(t)
    }

    override fun onError(e: Throwable) {
        OnFailed()
    }

    init {
        disporsable = RxBus.instance().toFlowable(FileLoadModel::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    progress(it.progress, it.total)
                })
    }

    abstract fun progress(progress: Long, total: Long)

    /**
     * Creates the directory if needed, then copies the stream in 2048-byte chunks. Any
     * IOException, including a rejected name, goes to onError and the method returns null. Both
     * streams are closed in finally either way.
     */
    private fun saveFile(response: ResponseBody): File? {
        val buf = ByteArray(2048)
        var len = 0
        var fos: FileOutputStream? = null
        var isT: InputStream? = null
        try {
            isT = response.byteStream()
            val file = File(path)
            if (!file.exists())
                file.mkdirs()
            val outFile = File(file, fileName)
            if (!isInside(File(file, "."), outFile))
                throw IOException("Invalid file name: $fileName")
            fos = FileOutputStream(outFile)
            if (isT != null) {
                // The lambda assigns len and then yields it, so the loop stops at the -1
                // end-of-stream marker.
                while ({ len = isT.read(buf);len }() != -1) {
                    fos.write(buf, 0, len)
                }
            }
            fos.flush()
            onSuccess(outFile)
            return outFile
        } catch (e: IOException) {
            onError(e)
        } finally {
            isT?.close()
            fos?.close()
        }
        return null
    }

    /**
     * Walks up the canonical parents of target and returns true when one of them equals the
     * canonical dir. With dir /d and name ../x, the target resolves to /x, whose only parent /
     * never matches, so saveFile throws.
     */
    private fun isInside(dir: File, target: File): Boolean {
        val base = dir.canonicalFile
        var current: File? = target.canonicalFile.parentFile
        while (current != null) {
            if (current == base) return true
            current = current.parentFile
        }
        return false
    }

    open fun onSuccess(file: File) {
        disporsable?.let { it.dispose() }
    }


    open fun OnFailed() {
        disporsable?.let { it.dispose() }
    }

}
