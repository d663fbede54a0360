/*
 * Runs file downloads for KnowledgeXModel entries through one shared instance, and keeps one
 * Disposable per url so that a running download can be cancelled. startAll reads the stored status
 * and chooses start, resume or restart, and each of these ends in start. start sets the target
 * file, saves status 1 and appends to the file, saving progress and notifying the single
 * registered listener as it goes. pause and delete cancel the download by url. delete then removes
 * the file and the row on a background thread.
 */
package com.briverel.common.helper.db.knowledge

import com.briverel.base.Config
import com.briverel.base.rxhttp.RxHttpHelper
import com.briverel.base.utils.ToastUtils

import io.reactivex.disposables.Disposable

import java.io.File

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

// Download status: 1 downloading, 2 paused, 3 failed, 4 finished
class DownloaderManager {
    companion object{
        private val inst by lazy { DownloaderManager() }
        fun get(): DownloaderManager {
            return inst
        }
    }
    /**
     * Keyed by url, not id, so two models with the same url share one entry.
     */
    private val mDisposable: HashMap<String, Disposable> by lazy { HashMap<String, Disposable>() }
    private var listener:DownloadProgressListener?=null

    /**
     * A new path is made when none is stored or its file is gone, and progress restarts at 0. For
     * example, id 42 and name a.pdf give the download path plus "42_<seconds>_a.pdf". An existing
     * file is kept, so the download appends to it.
     */
    private fun  start(model:KnowledgeXModel){
        if (model.absolutePath.isNullOrEmpty()){
            model.absolutePath=Config.getDownFilePath()+ model.id+"_"+System.currentTimeMillis()/1000+"_"+ model.name
            model.progressSize=0
            model.progress=0
        } else if (!File(model.absolutePath).exists()){
            model.absolutePath=Config.getDownFilePath()+ model.id+"_"+System.currentTimeMillis()/1000+"_"+ model.name
            model.progressSize=0
            model.progress=0
        }
        model.status= 1
        KnowledgeHelper.insertOrReplace(model)

        val url= model.url
        // Integer division by 1024 twice. For example, "5242880" gives 5, which is more than 4, so
        // the flag is true. "5242879" gives 4, so it is false. A size that does not parse counts
        // as 0.
        val b= (model.size.toIntOrNull()?:0)/1024/1024 >4
        val disposable = RxHttpHelper.instance().downloadAsAppend(
                url, File( model.absolutePath),
                b, {
            // Throttles saving and notifying. With a stored progress of 10, an update of 13 is
            // skipped and 14 is saved. 100 is always saved.
            if (it.progress- model.progress>3|| it.progress==100){
                model.progress=it.progress
                model.progressSize=it.currentSize
                KnowledgeHelper.insertOrReplace(model)
                listener?.downloadProgress(model)
            }
        }) {
            // A null result marks the download failed (3). Any other result marks it finished (4).
            mDisposable.remove( model.url)
            if (it==null){
                model.status= 3
                KnowledgeHelper.insertOrReplace(model)
                listener?.downloadProgress(model)

            }else{
                model.status= 4
                KnowledgeHelper.insertOrReplace(model)
                listener?.downloadProgress(model)
            }
        }
        if (disposable != null) mDisposable.put(url,disposable)

    }

    /**
     * Status 1 shows a toast only if a live Disposable exists for the url. Otherwise the download
     * is resumed. Status 4 shows a toast only when the file still exists. Other status values do
     * nothing, and a model with no stored row is started fresh.
     */
    fun startAll(model:KnowledgeXModel){
        val bean= KnowledgeHelper.queryById(model.id)
        if (bean!=null){
            when(bean.status){
                1->{
                    if (mDisposable[model.url]?.isDisposed == false){
                        ToastUtils.showToast("正在下载中")
                    }else{
                        resume(model)
                    }
                }
                2->{
                    resume(model)
                }
                3->{
                    restart(model)
                }
                4->{
                    val file=File(bean.absolutePath)
                    if (file.exists()){
                        ToastUtils.showToast("已经下载完成，请查看下载管理")
                    }else{
                        restart(model)
                    }
                }
            }
        }else{
            start(model)
        }
    }

    /**
     * Clearing absolutePath makes start create a new file name. The old file is not removed here.
     */
    fun restart(model:KnowledgeXModel){
        KnowledgeHelper.deleteById(model.id)
        model.absolutePath=null
        model.status= 1
        model.progressSize=0
        model.progress=0
        start(model)
    }
    /**
     * Works as a resume because start keeps an existing file and its saved progress.
     */
    fun resume(model:KnowledgeXModel){
        start(model)
    }
    /**
     * Saves status 2 and notifies the listener even when no download was running.
     */
    fun pause(model:KnowledgeXModel){
        mDisposable[model.url]?.apply {
            if (!isDisposed){
                dispose()
            }
            mDisposable.remove(model.url)
        }
        model.status=2
        KnowledgeHelper.insertOrReplace(model)
        listener?.downloadProgress(model)
    }

    /**
     * The download is cancelled on the calling thread. The file path comes from the stored row,
     * and the file and row are deleted inside doAsync. listener.delete runs in onComplete, on the
     * UI thread.
     */
    fun delete(model:KnowledgeXModel){
        mDisposable[model.url]?.apply {
            if (!isDisposed){
                dispose()
            }
            mDisposable.remove(model.url)
        }
        doAsync {
            val bean=KnowledgeHelper.queryById(model.id)
            if (bean!=null){
                if (!bean.absolutePath.isNullOrEmpty()){
                    val file= File(bean.absolutePath)
                    if (file.exists()){
                        file.delete()
                    }
                }
            }
            KnowledgeHelper.deleteById(model.id)
            onComplete {
                listener?.delete(model)

            }
        }
    }
    /**
     * Holds only one listener. A new one replaces the previous one.
     */
    fun setProgressListener(listener:DownloadProgressListener){
        this.listener=listener
    }
    fun unRegisterListener(){
        this.listener=null
    }
}
